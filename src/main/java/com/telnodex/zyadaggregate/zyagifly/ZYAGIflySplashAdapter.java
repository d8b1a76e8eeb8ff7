/*
 * Splash adapter whose methods are all empty, so loading does nothing and isAdAvailable always
 * returns false.
 */
package com.telnodex.zyadaggregate.zyagifly;

import com.telnodex.zyadaggregate.ZYAGAdPlatformSplashAdapter;

public class ZYAGIflySplashAdapter extends ZYAGAdPlatformSplashAdapter {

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
