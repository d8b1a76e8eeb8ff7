/*
 * Each check collects the permissions not yet granted. It returns true when that list is empty;
 * otherwise it asks for just the missing ones and returns false. The answer comes later through
 * the activity's onRequestPermissionsResult, so false means the caller has to wait rather than go
 * on.
 */
package zykj.com.translate.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限检查：已授予返回 true，否则申请并返回 false
 */
public class PermisionUtils {

    public static boolean vertifyCamera(Activity activity) {
        return verify(activity, Manifest.permission.CAMERA);
    }

    public static boolean verifyStoragePermissions(Activity activity) {
        return verify(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static boolean vertifySoundRecording(Activity activity) {
        return verify(activity, Manifest.permission.RECORD_AUDIO);
    }

    /** 启动时一次申请所需权限 */
    public static void checkAndRequestPermission(Activity activity) {
        // The result is ignored; at startup the request is only made, not waited for.
        verify(activity, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    private static boolean verify(Activity activity, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        // All checks use request code 1, so the activity cannot tell from the code which check
        // asked.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 1);
        return false;
    }
}
