// Stand-in for the OPPO ad SDK's InterstitialAd: loadAd reports ready (failed for an empty id); showAd puts a plain full-window "AD" placeholder over the activity and reports shown; a tap reports a click and closes it. Callbacks come on the main thread.
package com.oppo.mobad.api.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.oppo.mobad.api.listener.IInterstitialAdListener;

import standin.AdPlaceholder;

public class InterstitialAd {
    private final Activity activity;
    private final String posId;
    private IInterstitialAdListener listener;
    private View adView;

    public InterstitialAd(Activity activity, String posId) {
        this.activity = activity;
        this.posId = posId;
    }

    public void setAdListener(IInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdPlaceholder.load(() -> listener != null, TextUtils.isEmpty(posId), () -> listener.onAdFailed("no ad"), () -> listener.onAdReady());
    }

    public void showAd() {
        adView = AdPlaceholder.overlay(activity, this::destroyAd, () -> {
            listener.onAdClick();
            listener.onAdClose();
        }, () -> listener.onAdShow());
    }

    public void destroyAd() {
        AdPlaceholder.remove(adView);
        adView = null;
    }
}
