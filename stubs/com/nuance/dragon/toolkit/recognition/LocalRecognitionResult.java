// Stand-in for the dragon toolkit's LocalRecognitionResult (a return type only).
package com.nuance.dragon.toolkit.recognition;

public class LocalRecognitionResult {
}
