// Stand-in for the AdView SDK's AdViewSpreadManager: puts a plain "AD" placeholder into the layout and reports received and displayed (failed for an empty id); with notify type 3 the app draws its own countdown (onAdNotifyCustomCallback 3 s + 2 s); the splash ends after those 5 s, or on cancelAd (closed by user); a tap reports a click. Callbacks come on the main thread.
package com.kuaiyou.loader;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.kuaiyou.loader.loaderInterface.AdViewSpreadListener;

import standin.AdPlaceholder;

public class AdViewSpreadManager {
    private static final int RULE_TIME = 3;
    private static final int DELAY_TIME = 2;
    private final RelativeLayout layout;
    private AdViewSpreadListener listener;
    private int notifyType;
    private boolean closed;

    public AdViewSpreadManager(final Context context, final String appId, RelativeLayout layout) {
        this.layout = layout;
        AdPlaceholder.load(() -> listener != null, TextUtils.isEmpty(appId), () -> listener.onAdFailedReceived("no ad"), () -> {
            AdPlaceholder.add(context, AdViewSpreadManager.this.layout, AdPlaceholder.MATCH, v -> {
                if (!closed) {
                    listener.onAdClicked();
                }
            });
            listener.onAdReceived();
            listener.onAdDisplayed();
            if (notifyType == 3) {
                listener.onAdNotifyCustomCallback(RULE_TIME, DELAY_TIME);
            }
            AdPlaceholder.postDelayed(() -> {
                if (!closed) {
                    closed = true;
                    listener.onAdSpreadPrepareClosed();
                }
            }, (RULE_TIME + DELAY_TIME) * 1000);
        });
    }

    /** the placeholder has no logo: taken and not needed */
    public void setLogo(int resId) {
    }

    public void setBackgroundColor(int color) {
        layout.setBackgroundColor(color);
    }

    public void setSpreadNotifyType(int type) {
        notifyType = type;
    }

    public void setOnAdViewListener(AdViewSpreadListener listener) {
        this.listener = listener;
    }

    public ViewGroup getParentLayout() {
        return layout;
    }

    public void cancelAd() {
        if (!closed) {
            closed = true;
            listener.onAdClosedByUser();
        }
    }
}
