/*
 * Base of every platform adapter. It holds a config, a delegate to report to and the hosting
 * Activity, each null until its setter is called. Subclasses supply loading, unloading, the
 * availability check and showing.
 */
package com.telnodex.zyadaggregate;

import android.app.Activity;

/**
 * 平台广告适配器基类
 */
public abstract class ZYAGAdPlatformAdapter {

    private ZYAGAdPlatformConfig _config;
    private IZYAGAdPlatformAdapterDelegate _delegate;
    private Activity _containerActivity;

    public void setConfig(ZYAGAdPlatformConfig config) {
        _config = config;
    }

    public ZYAGAdPlatformConfig getConfig() {
        return _config;
    }

    public void setDelegate(IZYAGAdPlatformAdapterDelegate delegate) {
        _delegate = delegate;
    }

    public IZYAGAdPlatformAdapterDelegate getDelegate() {
        return _delegate;
    }

    public void setContainerActivity(Activity activity) {
        _containerActivity = activity;
    }

    public Activity getContainerActivity() {
        return _containerActivity;
    }

    public abstract void loadAd();

    public abstract void unload();

    public abstract boolean isAdAvailable();

    public abstract void showAd();
}
