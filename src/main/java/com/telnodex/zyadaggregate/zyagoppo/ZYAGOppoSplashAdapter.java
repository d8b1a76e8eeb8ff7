package com.telnodex.zyadaggregate.zyagoppo;

import com.telnodex.zyadaggregate.ZYAGAdPlatformSplashAdapter;

/**
 * Splash adapter listed among the OPPO adapter classes; like the iFly one, its methods do nothing
 * and isAdAvailable always returns false.
 */
public class ZYAGOppoSplashAdapter extends ZYAGAdPlatformSplashAdapter {

    @Override
    public void loadAd() {

    }

    @Override
    public boolean isAdAvailable() {
        return false;
    }

    @Override
    public void showAd() {

    }

    @Override
    public void unload() {

    }
}
