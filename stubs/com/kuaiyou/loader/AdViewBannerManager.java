// Stand-in for the AdView SDK's AdViewBannerManager: requests at once; its layout gets a plain "AD" placeholder and the listener hears received then displayed (failed for an empty id); a tap reports a click. Callbacks come on the main thread.
package com.kuaiyou.loader;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kuaiyou.loader.loaderInterface.AdViewBannerListener;

public class AdViewBannerManager {
    public static final int BANNER_SMART = 5;
    private final FrameLayout layout;
    private AdViewBannerListener listener;

    public AdViewBannerManager(final Context context, final String appId, int size, boolean canClose) {
        layout = new FrameLayout(context);
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(appId)) {
                    listener.onAdFailedReceived("no ad");
                    return;
                }
                TextView ad = new TextView(context);
                ad.setText("AD");
                ad.setGravity(Gravity.CENTER);
                ad.setBackgroundColor(Color.rgb(255, 224, 130));
                ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClicked();
                    }
                });
                layout.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150));
                listener.onAdReceived();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdDisplayed();
                    }
                });
            }
        });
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
