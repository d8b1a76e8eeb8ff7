/*
 * Base for one ad platform. Subclasses report its identity, analytics name and SDK version and
 * list its adapter classes, and getAdapterClass picks from that list the class serving a zone
 * type.
 */
package com.telnodex.zyadaggregate;

import java.util.ArrayList;

/**
 * 广告平台基类
 */
public abstract class ZYAGAdPlatform {

    public abstract ArrayList<Class> getAdapterClasses();

    public abstract int typeId();

    public abstract String typeEnumName();

    public abstract String analyticsName();

    public abstract String sdkVersion();

    // 按广告位类型取适配器（按适配器种类挑选，与列表顺序无关）
    public Class getAdapterClass(ZYAdAggregate.ZoneType zoneType) {
        Class kind = null;
        if (zoneType == ZYAdAggregate.ZoneType.Banner) {
            kind = ZYAGAdPlatformBannerAdapter.class;
        } else if (zoneType == ZYAdAggregate.ZoneType.Interstitial) {
            kind = ZYAGAdPlatformInterstitialAdapter.class;
        } else if (zoneType == ZYAdAggregate.ZoneType.Splash) {
            kind = ZYAGAdPlatformSplashAdapter.class;
        }
        if (kind == null) {
            return null;
        }

        // The first listed class that is the zone's adapter kind or a subclass of it wins. Zone
        // types other than Banner, Interstitial and Splash, or no matching class, give null.
        for (Class adapterClass : getAdapterClasses()) {
            if (kind.isAssignableFrom(adapterClass)) {
                return adapterClass;
            }
        }
        return null;
    }
}
