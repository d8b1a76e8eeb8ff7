// Stand-in for the Tencent GDT SDK's BannerView: loadAD shows a plain "AD" placeholder and reports received then exposed (onNoAD for an empty id); a tap reports a click. Callbacks come on the main thread.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

import standin.AdPlaceholder;

public class BannerView extends FrameLayout {
    private final String appId;
    private final String posId;
    private BannerADListener listener;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
        this.appId = appId;
        this.posId = posId;
    }

    /** the stand-in shows one ad: there is nothing to rotate */
    public void setRefresh(int seconds) {
    }

    public void setADListener(BannerADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        AdPlaceholder.load(() -> listener != null, TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId),
                () -> listener.onNoAD(new AdError("no ad")), () -> AdPlaceholder.banner(getContext(), this, v -> {
                    if (listener != null) {
                        listener.onADClicked();
                    }
                }, listener::onADReceiv, () -> {
                    if (listener != null) {
                        listener.onADExposure();
                    }
                }));
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
