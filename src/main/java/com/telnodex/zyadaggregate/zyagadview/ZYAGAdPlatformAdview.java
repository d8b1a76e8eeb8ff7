/*
 * Describes one ad platform to the aggregator. It is a lazily created singleton that lists the
 * banner, interstitial and splash adapter classes, reports fixed identity values, and starts the
 * platform SDK. Each adapter calls initSdk with its configured app id before it builds its SDK
 * manager, and the static isInitSdk flag is the state they all share.
 */
package com.telnodex.zyadaggregate.zyagadview;

import com.kuaiyou.loader.InitSDKManager;
import com.kuaiyou.loader.loaderInterface.InitSDKInterface;
import com.telnodex.zyadaggregate.ZYAGAdPlatform;
import com.telnodex.zylib.ZYParamOnline;

import java.util.ArrayList;

public class ZYAGAdPlatformAdview extends ZYAGAdPlatform {
    private static ZYAGAdPlatformAdview _instance;
    /**
     * Set true only by the SDK's success callback and false by its failure callback; it is static,
     * so every adapter sees the same value.
     */
    public static boolean isInitSdk;

    public static ZYAGAdPlatformAdview instance() {
        if (_instance == null)
            _instance = new ZYAGAdPlatformAdview();

        return _instance;
    }

    private ZYAGAdPlatformAdview() {
    }

    @Override
    public ArrayList<Class> getAdapterClasses() {
        ArrayList<Class> list = new ArrayList<>();
        list.add(ZYAGAdviewBannerAdapter.class);
        list.add(ZYAGAdviewIntertitialAdapter.class);
        list.add(ZYAGAdviewSplashAdapter.class);
        return list;
    }


    public void initSdk(String appId) {
        // The guard skips init only after success has been reported, so a call made while an
        // earlier init is still pending, or after a failure, starts init again.
        if (!isInitSdk) {
            InitSDKManager.getInstance().init(ZYParamOnline.getInstance().getActivity(), appId, new InitSDKInterface() {
                @Override
                public void initSuccessed() {
                    isInitSdk = true;
                }

                @Override
                public void initFailed(String error) {
                    isInitSdk = false;
                }

                @Override
                public void updateStatus(int current) {

                }
            });
        }
    }

    @Override
    public String analyticsName() {
        return "adview";
    }

    @Override
    public int typeId() {
        return 7;
    }

    @Override
    public String typeEnumName() {
        return "ZYAGAdPlatformTypeAdview";
    }

    @Override
    public String sdkVersion() {
        return "3.7.8";
    }
}
