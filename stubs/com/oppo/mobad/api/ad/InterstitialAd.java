// Stand-in for the OPPO ad SDK's InterstitialAd: loadAd reports ready (failed for an empty id); showAd puts a plain full-window "AD" placeholder over the activity and reports shown; a tap reports a click and closes it. Callbacks come on the main thread.
package com.oppo.mobad.api.ad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oppo.mobad.api.listener.IInterstitialAdListener;

public class InterstitialAd {
    private final Activity activity;
    private final String posId;
    private IInterstitialAdListener listener;
    private TextView adView;

    public InterstitialAd(Activity activity, String posId) {
        this.activity = activity;
        this.posId = posId;
    }

    public void setAdListener(IInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(posId)) {
                    listener.onAdFailed("no ad");
                } else {
                    listener.onAdReady();
                }
            }
        });
    }

    public void showAd() {
        adView = new TextView(activity);
        adView.setText("AD");
        adView.setGravity(Gravity.CENTER);
        adView.setBackgroundColor(Color.rgb(255, 224, 130));
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IInterstitialAdListener l = listener;
                destroyAd();
                if (l != null) {
                    l.onAdClick();
                    l.onAdClose();
                }
            }
        });
        activity.addContentView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShow();
                }
            }
        });
    }

    public void destroyAd() {
        if (adView != null && adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView = null;
    }
}
