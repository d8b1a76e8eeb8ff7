/*
 * Reads and writes strings in one private preferences file; putString uses apply, so the value is
 * visible in memory at once and written to disk in the background.
 */
package zykj.com.translate.utils;

import android.content.Context;

/**
 * SharedPreferences 字符串存取
 */
public class SPUtils {
    /**
     * Every key used by the app lives in this one file, for example "newsUid" and "baiduAppId".
     */
    private static final String NAME = "translate";

    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    /** null when the key was never saved */
    public static String getString(Context context, String key) {
        return getString(context, key, null);
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
