// Stand-in for the OPPO ad SDK's MobAdManager: nothing to set up locally.
package com.oppo.mobad.api;

import android.content.Context;

public class MobAdManager {
    private static MobAdManager instance;

    public static MobAdManager getInstance() {
        if (instance == null) {
            instance = new MobAdManager();
        }
        return instance;
    }

    public void init(Context context, String appId, InitParams params) {
    }
}
