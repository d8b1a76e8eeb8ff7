// Stand-in for the Tencent GDT SDK's SplashAD: puts a plain "AD" placeholder into the container and reports present and exposed (onNoAD for an empty id), ticks each second, and is dismissed after 5 s or when tapped (reported as a click). Callbacks come on the main thread.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    private static final long SHOW_MILLIS = 5000;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final SplashADListener listener;
    private long left = SHOW_MILLIS;
    private boolean dismissed;

    public SplashAD(final Activity activity, final ViewGroup container, final String appId, final String posId, SplashADListener listener) {
        this.listener = listener;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
                    SplashAD.this.listener.onNoAD(new AdError("no ad"));
                    return;
                }
                TextView ad = new TextView(activity);
                ad.setText("AD");
                ad.setGravity(Gravity.CENTER);
                ad.setBackgroundColor(Color.rgb(255, 224, 130));
                ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!dismissed) {
                            SplashAD.this.listener.onADClicked();
                            dismiss();
                        }
                    }
                });
                container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                SplashAD.this.listener.onADPresent();
                SplashAD.this.listener.onADExposure();
                tick();
            }
        });
    }

    private void tick() {
        if (dismissed) {
            return;
        }
        if (left <= 0) {
            dismiss();
            return;
        }
        listener.onADTick(left);
        left -= 1000;
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                tick();
            }
        }, 1000);
    }

    private void dismiss() {
        dismissed = true;
        listener.onADDismissed();
    }
}
