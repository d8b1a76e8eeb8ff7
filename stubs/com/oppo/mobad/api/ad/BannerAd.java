// Stand-in for the OPPO ad SDK's BannerAd: loadAd puts a plain "AD" placeholder into its view and reports ready then shown (failed for an empty id); a tap reports a click. Callbacks come on the main thread.
package com.oppo.mobad.api.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.oppo.mobad.api.listener.IBannerAdListener;

import standin.AdPlaceholder;

public class BannerAd {
    private final String posId;
    private final FrameLayout adView;
    private IBannerAdListener listener;

    public BannerAd(Activity activity, String posId) {
        this.posId = posId;
        adView = new FrameLayout(activity);
    }

    public void setAdListener(IBannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdPlaceholder.load(() -> listener != null, TextUtils.isEmpty(posId), () -> listener.onAdFailed("no ad"),
                () -> AdPlaceholder.banner(adView.getContext(), adView, v -> listener.onAdClick(), listener::onAdReady, listener::onAdShow));
    }

    public View getAdView() {
        return adView;
    }

    public void destroyAd() {
        adView.removeAllViews();
    }
}
