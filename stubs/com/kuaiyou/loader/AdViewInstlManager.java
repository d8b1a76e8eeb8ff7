// Stand-in for the AdView SDK's AdViewInstlManager: requests at once (received and ready, or failed for an empty id); showInstl puts a plain full-window "AD" placeholder over the activity and reports displayed; a tap reports a click and closes it. Callbacks come on the main thread.
package com.kuaiyou.loader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kuaiyou.loader.loaderInterface.AdViewInstlListener;

public class AdViewInstlManager {
    private AdViewInstlListener listener;
    private TextView adView;

    public AdViewInstlManager(Context context, final String appId, boolean canClose) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(appId)) {
                    listener.onAdFailedReceived("no ad");
                } else {
                    listener.onAdReceived();
                    listener.onAdReady();
                }
            }
        });
    }

    public void setOnAdViewListener(AdViewInstlListener listener) {
        this.listener = listener;
    }

    public void showInstl(Activity activity) {
        adView = new TextView(activity);
        adView.setText("AD");
        adView.setGravity(Gravity.CENTER);
        adView.setBackgroundColor(Color.rgb(255, 224, 130));
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdViewInstlListener l = listener;
                destroy();
                if (l != null) {
                    l.onAdClicked();
                    l.onAdClosed();
                }
            }
        });
        activity.addContentView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdDisplayed();
                }
            }
        });
    }

    public void destroy() {
        if (adView != null && adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView = null;
    }
}
