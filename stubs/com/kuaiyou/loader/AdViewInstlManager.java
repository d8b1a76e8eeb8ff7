// Stand-in for the AdView SDK's AdViewInstlManager: requests at once (received and ready, or failed for an empty id); showInstl puts a plain full-window "AD" placeholder over the activity and reports displayed; a tap reports a click and closes it. Callbacks come on the main thread.
package com.kuaiyou.loader;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.kuaiyou.loader.loaderInterface.AdViewInstlListener;

import standin.AdPlaceholder;

public class AdViewInstlManager {
    private AdViewInstlListener listener;
    private View adView;

    public AdViewInstlManager(Context context, final String appId, boolean canClose) {
        AdPlaceholder.load(() -> listener != null, TextUtils.isEmpty(appId), () -> listener.onAdFailedReceived("no ad"), () -> {
            listener.onAdReceived();
            listener.onAdReady();
        });
    }

    public void setOnAdViewListener(AdViewInstlListener listener) {
        this.listener = listener;
    }

    public void showInstl(Activity activity) {
        adView = AdPlaceholder.overlay(activity, this::destroy, () -> {
            listener.onAdClicked();
            listener.onAdClosed();
        }, () -> listener.onAdDisplayed());
    }

    public void destroy() {
        AdPlaceholder.remove(adView);
        adView = null;
    }
}
