// Stand-in for the speechkit RecognitionType.
package com.nuance.speechkit;

public enum RecognitionType {
    DICTATION
}
