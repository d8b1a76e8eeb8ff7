package zykj.com.translate.activity;

import android.app.Activity;

/**
 * Plugin hand-off of a host Activity (YkwhActivity). This app carries no plugin code, so the host
 * hands the screen straight back, as a back press would, and closes.
 */
public class PluginLoader {

    public static void handleBackPressed(Activity activity) {
        activity.finish();
    }
}
