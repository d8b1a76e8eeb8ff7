// Stand-in for the OPPO ad SDK's PackageUtils.
package com.oppo.cmn.an.syssvc.pkg;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

public class PackageUtils {
    public static Drawable getAppIcon(Context context, String packageName) {
        try {
            PackageManager manager = context.getPackageManager();
            return manager.getApplicationInfo(packageName, 0).loadIcon(manager);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
