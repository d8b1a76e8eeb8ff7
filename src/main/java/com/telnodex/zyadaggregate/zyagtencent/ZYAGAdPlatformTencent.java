/*
 * Describes the Tencent ad platform to the aggregator as a singleton created lazily on first use.
 * It lists the banner, interstitial and splash adapter classes and returns fixed identifiers, the
 * analytics name and an SDK version string. It runs no SDK setup of its own; each Tencent adapter
 * passes the appId straight to the SDK objects it creates.
 */
package com.telnodex.zyadaggregate.zyagtencent;

import com.telnodex.zyadaggregate.ZYAGAdPlatform;

import java.util.ArrayList;

public class ZYAGAdPlatformTencent extends ZYAGAdPlatform {

    private static ZYAGAdPlatformTencent _instance;

    public static ZYAGAdPlatformTencent instance() {
        if (null == _instance) {
            _instance = new ZYAGAdPlatformTencent();
        }
        return _instance;
    }

    private ZYAGAdPlatformTencent() {
    }

    @Override
    public ArrayList<Class> getAdapterClasses() {
        ArrayList<Class> adapters = new ArrayList<>();
        adapters.add(ZYAGTencentBannerAdapter.class);
        adapters.add(ZYAGTencentInterstitialAdapter.class);
        adapters.add(ZYAGTencentSplashAdapter.class);
        return adapters;
    }

    @Override
    public int typeId() {
        return 4;
    }

    @Override
    public String typeEnumName() {
        return "ZYAGAdPlatformTypeTencent";
    }

    @Override
    public String analyticsName() {
        return "tencent";
    }

    @Override
    public String sdkVersion() {
        return "4.18";
    }

}
