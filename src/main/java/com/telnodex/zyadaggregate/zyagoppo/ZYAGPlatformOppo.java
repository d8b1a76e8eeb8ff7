/*
 * Describes the Oppo ad platform to the aggregator as a singleton created lazily on first use. It
 * lists the banner, interstitial and splash adapter classes, returns fixed identifiers and the
 * analytics name, and runs the one-time Oppo SDK setup that each Oppo adapter calls at the start
 * of loadAd.
 */
package com.telnodex.zyadaggregate.zyagoppo;

import com.oppo.mobad.api.InitParams;
import com.oppo.mobad.api.MobAdManager;
import com.telnodex.zyadaggregate.ZYAGAdPlatform;
import com.telnodex.zylib.ZYParamOnline;

import java.util.ArrayList;

public class ZYAGPlatformOppo extends ZYAGAdPlatform {
    /**
     * A static flag shared by all callers. Once it is set, later initSdk calls do nothing, even
     * when they pass a different appId.
     */
    public static boolean isInitSdk = false;
    private static ZYAGPlatformOppo _instance;

    public static ZYAGPlatformOppo instance() {
        if (null == _instance) {
            _instance = new ZYAGPlatformOppo();
        }
        return _instance;
    }

    private ZYAGPlatformOppo() {
    }

    @Override
    public ArrayList<Class> getAdapterClasses() {
        ArrayList<Class> adapters = new ArrayList<>();
        adapters.add(ZYAGOppoBannerAdapter.class);
        adapters.add(ZYAGOppoInterstitialAdapter.class);
        adapters.add(ZYAGOppoSplashAdapter.class);

        return adapters;
    }

    /**
     * Sets up MobAdManager with debug mode on, using the activity held by ZYParamOnline. Only the
     * first call's appId takes effect.
     */
    public void initSdk(String appId) {
        if(!isInitSdk) {
            InitParams initParams = new InitParams.Builder()
                    .setDebug(true)
                    .build();
            MobAdManager.getInstance().init(ZYParamOnline.getInstance().getActivity(), appId, initParams);
            isInitSdk = true;
        }
    }

    @Override
    public int typeId() {
        return 201;
    }

    @Override
    public String typeEnumName() {
        return "ZYAGAdPlatformTypeOppo";
    }

    @Override
    public String analyticsName() {
        return "oppo";
    }

    @Override
    public String sdkVersion() {
        return null;
    }

}
