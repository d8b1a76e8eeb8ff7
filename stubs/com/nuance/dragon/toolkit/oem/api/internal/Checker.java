// Stand-in for the dragon toolkit's Checker.
package com.nuance.dragon.toolkit.oem.api.internal;

public class Checker {
    public static void checkState(Object source, boolean state) {
        if (!state) {
            throw new IllegalStateException(source.getClass().getName() + ": illegal state");
        }
    }
}
