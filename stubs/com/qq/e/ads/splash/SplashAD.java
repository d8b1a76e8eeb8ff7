// Stand-in for the Tencent GDT SDK's SplashAD: puts a plain "AD" placeholder into the container and reports present and exposed (onNoAD for an empty id), ticks each second, and is dismissed after 5 s or when tapped (reported as a click). Callbacks come on the main thread.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

import standin.AdPlaceholder;

public class SplashAD {
    private static final long SHOW_MILLIS = 5000;
    private final SplashADListener listener;
    private long left = SHOW_MILLIS;
    private boolean dismissed;

    public SplashAD(final Activity activity, final ViewGroup container, final String appId, final String posId, SplashADListener listener) {
        this.listener = listener;
        AdPlaceholder.load(() -> true, TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId), () -> listener.onNoAD(new AdError("no ad")), () -> {
            AdPlaceholder.add(activity, container, AdPlaceholder.MATCH, v -> {
                if (!dismissed) {
                    SplashAD.this.listener.onADClicked();
                    dismiss();
                }
            });
            SplashAD.this.listener.onADPresent();
            SplashAD.this.listener.onADExposure();
            tick();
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
        AdPlaceholder.postDelayed(this::tick, 1000);
    }

    private void dismiss() {
        dismissed = true;
        listener.onADDismissed();
    }
}
