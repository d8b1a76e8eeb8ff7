// Stand-in for the dragon toolkit's CloudRecognitionError (a return type only).
package com.nuance.dragon.toolkit.cloudservices.recognizer;

public class CloudRecognitionError {
}
