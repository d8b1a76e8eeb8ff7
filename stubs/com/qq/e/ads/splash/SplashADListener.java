// Stand-in for the Tencent GDT SDK's SplashADListener.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADPresent();

    void onNoAD(AdError error);

    void onADDismissed();

    void onADTick(long millisUntilFinished);

    void onADClicked();

    void onADExposure();
}
