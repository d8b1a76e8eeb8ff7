// Stand-in for the dragon toolkit's InterpretException.
package com.nuance.dragon.toolkit.recognition;

public class InterpretException extends Exception {
}
