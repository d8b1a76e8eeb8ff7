/*
 * Describes the iFlytek platform to the aggregator: its type, its analytics key, an SDK version
 * string and three adapter classes. It also starts the speech utility that the adapters call
 * before creating ads. One lazily created instance is shared. While the static flag stays set,
 * initSdk does not create the utility again; when it does, it uses the activity held by
 * ZYParamOnline.
 */
package com.telnodex.zyadaggregate.zyagifly;

import com.iflytek.cloud.SpeechUtility;
import com.telnodex.zyadaggregate.ZYAGAdPlatform;
import com.telnodex.zylib.ZYParamOnline;

import java.util.ArrayList;

public class ZYAGPlatformIfly extends ZYAGAdPlatform {

    private static ZYAGPlatformIfly _instance;

    public static ZYAGPlatformIfly instance() {
        if (_instance == null) {
            _instance = new ZYAGPlatformIfly();
        }
        return _instance;
    }

    @Override
    public String typeEnumName() {
        return "ZYAGAdPlatformTypeIfly";
    }

    @Override
    public int typeId() {
        return 11;
    }

    @Override
    public String analyticsName() {
        return "ifly";
    }

    @Override
    public String sdkVersion() {
        return "3.1.0";
    }

    @Override
    public ArrayList<Class> getAdapterClasses() {
        // A new list is built on each call.
        ArrayList<Class> adapters = new ArrayList<>();
        adapters.add(ZYAGIflyBannerAdapter.class);
        adapters.add(ZYAGIflyIntertitialAdapter.class);
        adapters.add(ZYAGIflySplashAdapter.class);

        return adapters;
    }

    public static boolean isInitSdk = false;
    public void initSdk(String appid)
    {

        // Once the flag is set, later calls are ignored, including calls with a different app id.
        if (isInitSdk == false) {
            SpeechUtility.createUtility(ZYParamOnline.getInstance().getActivity(), "appid"+appid);
            isInitSdk = true;
        }

    }


}
