// Stand-in for the dragon toolkit's Logger: writes to the Android log.
package com.nuance.dragon.toolkit.oem.api;

import android.util.Log;

public class Logger {
    private static final String TAG = "DragonToolkit";

    public static void debug(Object source, String msg) {
        Log.d(TAG, msg);
    }

    public static void error(Object source, String msg) {
        Log.e(TAG, msg);
    }

    public static void error(Object source, String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }
}
