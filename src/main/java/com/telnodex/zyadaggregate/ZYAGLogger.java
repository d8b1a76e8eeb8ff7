/*
 * Thin wrappers that send debug and error text to the Android log under the tag "ZYAG".
 */
package com.telnodex.zyadaggregate;

public class ZYAGLogger {
    public static void Log(String log) {
        android.util.Log.d("ZYAG", log);
    }

    public static void LogError(String errorText) {
        android.util.Log.e("ZYAG", errorText);
    }

}
