// Stand-in for the dragon toolkit's InterpretException.
package com.ixnotec.dragon.toolkit.recognition;

public class InterpretException extends Exception {
}
