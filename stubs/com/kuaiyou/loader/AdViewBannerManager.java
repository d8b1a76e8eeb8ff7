// Stand-in for the AdView SDK's AdViewBannerManager: requests at once; its layout gets a plain "AD" placeholder and the listener hears received then displayed (failed for an empty id); a tap reports a click. Callbacks come on the main thread.
package com.kuaiyou.loader;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kuaiyou.loader.loaderInterface.AdViewBannerListener;

import standin.AdPlaceholder;

public class AdViewBannerManager {
    public static final int BANNER_SMART = 5;
    private final FrameLayout layout;
    private AdViewBannerListener listener;

    public AdViewBannerManager(final Context context, final String appId, int size, boolean canClose) {
        layout = new FrameLayout(context);
        AdPlaceholder.load(() -> listener != null, TextUtils.isEmpty(appId), () -> listener.onAdFailedReceived("no ad"),
                () -> AdPlaceholder.banner(context, layout, v -> listener.onAdClicked(), listener::onAdReceived, listener::onAdDisplayed));
    }

    /** the placeholder has no close button, animation or rotation: these are taken and not needed */
    public void setShowCloseBtn(boolean show) {
    }

    public void setRefreshTime(int seconds) {
    }

    public void setOpenAnim(boolean open) {
    }

    public void setOnAdViewListener(AdViewBannerListener listener) {
        this.listener = listener;
    }

    public ViewGroup getAdViewLayout() {
        return layout;
    }
}
