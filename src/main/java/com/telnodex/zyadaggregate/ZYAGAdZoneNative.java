/*
 * A native zone that never has anything to do: loading and showing are no-ops and no ad is ever
 * available.
 */
package com.telnodex.zyadaggregate;

/** 原生广告（没有平台提供原生适配器）
 */
public class ZYAGAdZoneNative extends ZYAGAdZone {

    @Override
    protected void loadAd(ZYAGAdPlatformConfig platformConfig) {
    }

    @Override
    public boolean isAdAvailable() {
        return false;
    }

    @Override
    public void showAd() {
    }
}
