// Stand-in for the AdView SDK's AdViewInstlListener.
package com.kuaiyou.loader.loaderInterface;

public interface AdViewInstlListener {
    void onAdClicked();

    void onAdDisplayed();

    void onAdReceived();

    void onAdFailedReceived(String error);

    void onAdClosed();

    void onAdReady();
}
