// Stand-in for the AdView SDK's InitSDKManager: init succeeds on the main thread unless the app id is empty.
package com.kuaiyou.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.kuaiyou.loader.loaderInterface.InitSDKInterface;

public class InitSDKManager {
    private static InitSDKManager instance;

    public static InitSDKManager getInstance() {
        if (instance == null) {
            instance = new InitSDKManager();
        }
        return instance;
    }

    public void init(Context context, final String appId, final InitSDKInterface callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId)) {
                    callback.initFailed("empty app id");
                } else {
                    callback.initSuccessed();
                }
            }
        });
    }
}
