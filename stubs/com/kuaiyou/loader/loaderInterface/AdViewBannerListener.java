// Stand-in for the AdView SDK's AdViewBannerListener.
package com.kuaiyou.loader.loaderInterface;

public interface AdViewBannerListener {
    void onAdClicked();

    void onAdDisplayed();

    void onAdReceived();

    void onAdFailedReceived(String error);

    void onAdClosed();
}
