// Stand-in for the speechkit RecognitionType.
package com.ixnotec.speechkit;

public enum RecognitionType {
    DICTATION
}
