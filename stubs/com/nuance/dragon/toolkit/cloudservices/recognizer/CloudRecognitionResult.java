// Stand-in for the dragon toolkit's CloudRecognitionResult (a return type only).
package com.nuance.dragon.toolkit.cloudservices.recognizer;

public class CloudRecognitionResult {
}
