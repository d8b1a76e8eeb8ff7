/*
 * Interstitial adapter. loadAd starts the SDK and creates an interstitial manager with this object
 * as listener, onAdReady marks the ad available and tells the delegate it was received, and showAd
 * displays it over the container activity. Clicks, closes and failures are passed to the delegate,
 * and a close is reported as a skip.
 */
package com.telnodex.zyadaggregate.zyagadview;

import android.util.Log;

import com.kuaiyou.loader.AdViewInstlManager;
import com.kuaiyou.loader.loaderInterface.AdViewInstlListener;
import com.telnodex.zyadaggregate.ZYAGAdPlatformInterstitialAdapter;
import com.telnodex.zyadaggregate.ZYAdAggregate;

public class ZYAGAdviewIntertitialAdapter extends ZYAGAdPlatformInterstitialAdapter implements AdViewInstlListener {
    private AdViewInstlManager adInstlBIDView = null;

    /**
     * Set only by onAdReady and cleared on failure or unload; onAdReceived does not change it, so
     * isAdAvailable stays false until the ad is ready.
     */
    private boolean _isReady = false;


    @Override
    public void onAdClicked() {
        Log.i("AdViewBID", "onAdClicked");
        getDelegate().onClicked(this);
    }

    @Override
    public void onAdDisplayed() {
        // The zone has already reported the display; the ad stays until it is closed (skipped).
        Log.i("AdViewBID", "onDisplayed");
    }

    @Override
    public void onAdReceived() {
        Log.i("AdViewBID", "onAdRecieved");
    }

    @Override
    public void onAdFailedReceived(String s) {
        _isReady = false;
        Log.i("AdViewBID", "onAdRecieveFailed：" + s);
        getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.PlatformAdFailed, s);
    }

    @Override
    public void onAdClosed() {
        Log.i("AdViewBID", "onAdClosedAd");
        getDelegate().onSkipped(this);
    }

    @Override
    public void onAdReady() {
        _isReady = true;
        Log.i("AdViewBID", "onAdReady");
        getDelegate().onReceiveAd(this);
    }

    @Override
    public void loadAd() {
        // Only appId is required here, unlike the banner and splash checks, which also need
        // zoneId.
        if (getConfig()==null || getConfig().appId ==null || getConfig().appId.isEmpty()) {
            getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.AdZoneIdEmpty);
            return;
        }

        ZYAGAdPlatformAdview.instance().initSdk(getConfig().appId);

        adInstlBIDView = new AdViewInstlManager(getContainerActivity(),
                getConfig().appId, true);
        adInstlBIDView.setOnAdViewListener(this);
    }

    @Override
    public void showAd() {
        // Relies on loadAd having created the manager.
        adInstlBIDView.showInstl(getContainerActivity());
    }

    @Override
    public boolean isAdAvailable() {
        return _isReady;
    }

    @Override
    public void unload() {
        // The manager is destroyed, but the field keeps it until the next loadAd replaces it.
        _isReady = false;
        if (adInstlBIDView != null)
            adInstlBIDView.destroy();
    }


}
