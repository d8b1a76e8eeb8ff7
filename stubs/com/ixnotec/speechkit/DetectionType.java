// Stand-in for the speechkit DetectionType.
package com.ixnotec.speechkit;

public enum DetectionType {
    None
}
