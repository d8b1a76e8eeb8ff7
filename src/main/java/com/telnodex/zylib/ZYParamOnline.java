/*
 * Lazily created singleton that reads app parameters through the Activity passed to setActivity:
 * the TELNODEX_KEY manifest meta-data, and keys from a properties asset that is loaded once and
 * cached. Both lookups return null until setActivity has been called.
 */
package com.telnodex.zylib;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 应用的在线参数：清单里的 TELNODEX_KEY，运行中的界面，assets/ZYParamOnline.properties 里的参数
 */
public class ZYParamOnline {
    private static ZYParamOnline _instance;
    private Activity _activity;
    private Properties _params;

    public static ZYParamOnline getInstance() {
        if (_instance == null) {
            _instance = new ZYParamOnline();
        }
        return _instance;
    }

    public void setActivity(Activity activity) {
        _activity = activity;
    }

    public Activity getActivity() {
        return _activity;
    }

    /**
     * Reads the application meta-data again on every call. Returns null if there is no meta-data
     * block, no such string key, or the package lookup fails.
     */
    public String getTelnodexKey() {
        if (_activity == null) {
            return null;
        }
        try {
            ApplicationInfo info = _activity.getPackageManager().getApplicationInfo(_activity.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("TELNODEX_KEY");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getParamOf(String key) {
        if (_params == null && _activity != null) {
            Properties params = new Properties();
            try {
                InputStream stream = _activity.getAssets().open("ZYParamOnline.properties");
                try {
                    params.load(stream);
                } finally {
                    stream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The table is cached even when the asset could not be read. After one failed load,
            // every key gives null and no retry is made.
            _params = params;
        }
        return _params == null ? null : _params.getProperty(key);
    }
}
