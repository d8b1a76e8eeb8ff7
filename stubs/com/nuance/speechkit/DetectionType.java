// Stand-in for the speechkit DetectionType.
package com.nuance.speechkit;

public enum DetectionType {
    None
}
