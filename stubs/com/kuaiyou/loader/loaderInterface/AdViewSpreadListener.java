// Stand-in for the AdView SDK's AdViewSpreadListener.
package com.kuaiyou.loader.loaderInterface;

public interface AdViewSpreadListener {
    void onAdClicked();

    void onAdDisplayed();

    void onAdReceived();

    void onAdFailedReceived(String error);

    void onAdClosed();

    void onAdSpreadPrepareClosed();

    void onAdClosedByUser();

    void onAdNotifyCustomCallback(int ruleTime, int delayTime);
}
