// Stand-in for the Tencent GDT SDK's InterstitialAD: loadAD reports received (onNoAD for an empty id); show puts a plain full-window "AD" placeholder over the activity and reports opened and exposed; a tap on it reports a click and closes it. Callbacks come on the main thread.
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.qq.e.comm.util.AdError;

import standin.AdPlaceholder;

public class InterstitialAD {
    private final String appId;
    private final String posId;
    private InterstitialADListener listener;
    private View adView;

    public InterstitialAD(Activity activity, String appId, String posId) {
        this.appId = appId;
        this.posId = posId;
    }

    public void setADListener(InterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        AdPlaceholder.load(() -> listener != null, TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId),
                () -> listener.onNoAD(new AdError("no ad")), () -> listener.onADReceive());
    }

    public void show(Activity activity) {
        adView = AdPlaceholder.overlay(activity, this::destroy, () -> {
            listener.onADClicked();
            listener.onADClosed();
        }, () -> {
            listener.onADOpened();
            listener.onADExposure();
        });
    }

    public void destroy() {
        AdPlaceholder.remove(adView);
        adView = null;
    }
}
