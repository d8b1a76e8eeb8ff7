/*
 * Adapts the Oppo InterstitialAd SDK to the aggregator's interstitial contract, tracking whether a
 * loaded ad can be shown. loadAd runs the shared SDK setup, clears readiness, checks the config
 * and starts a request with this object as listener. onAdReady sets the ready flag, and
 * onAdFailed, onAdClose and unload clear it. isAdAvailable returns that flag. showAd uses the ad
 * object created by the last successful loadAd.
 */
package com.telnodex.zyadaggregate.zyagoppo;

import android.annotation.SuppressLint;
import android.util.Log;

import com.oppo.mobad.api.ad.InterstitialAd;
import com.oppo.mobad.api.listener.IInterstitialAdListener;
import com.telnodex.zyadaggregate.ZYAGAdPlatformInterstitialAdapter;
import com.telnodex.zyadaggregate.ZYAdAggregate;

public class ZYAGOppoInterstitialAdapter extends ZYAGAdPlatformInterstitialAdapter implements IInterstitialAdListener {
    private static final String TAG = "OppoInterstitialActivity";
    /**
     * True only between onAdReady and the next loadAd, failure, close or unload.
     */
    private boolean _ready;
    private InterstitialAd mInterstitialAd;

    @Override
    @SuppressLint("LongLogTag")
    public void onAdReady() {
        Log.d(TAG, "onAdReady");
        _ready = true;
        getDelegate().onReceiveAd(this);
    }

    @Override
    @SuppressLint("LongLogTag")
    public void onAdClose() {
        Log.d(TAG, "onAdClose");
        // Closing uses up the ad, so availability drops before the delegate is told the ad is
        // complete.
        _ready = false;
        getDelegate().onComplete(this);
    }

    @Override
    @SuppressLint("LongLogTag")
    public void onAdShow() {
        Log.d(TAG, "onAdShow");
    }

    @Override
    @SuppressLint("LongLogTag")
    public void onAdFailed(String errMsg) {
        Log.d(TAG, "onAdFailed:errMsg=" + (null == errMsg ? "" : errMsg));
        _ready = false;
        getDelegate().onFailToReceiveAd(
                this,
                ZYAdAggregate.ErrorType.PlatformAdFailed,
                errMsg
        );
    }

    @Override
    @SuppressLint("LongLogTag")
    public void onAdClick() {
        Log.d(TAG, "onAdClick");
        getDelegate().onClicked(this);
    }

    @Override
    public void loadAd() {
        ZYAGPlatformOppo.instance().initSdk(getConfig().appId);

        // Cleared before the config check, so neither a rejected load nor a pending one reports
        // the previous ad as available.
        _ready = false;
        if(getConfig() == null || getConfig().appId == null || getConfig().appId.isEmpty()
                || getConfig().zoneId == null || getConfig().zoneId.isEmpty()) {
            getDelegate().onFailToReceiveAd(
                    this,
                    ZYAdAggregate.ErrorType.AdZoneIdEmpty
            );
            return;
        }

        mInterstitialAd = new InterstitialAd(getContainerActivity(), getConfig().zoneId);
        mInterstitialAd.setAdListener(this);
        mInterstitialAd.loadAd();
    }

    @Override
    public void showAd() {
        // Needs an ad object from a loadAd that got past the config check, with no unload since.
        mInterstitialAd.showAd();
    }

    @Override
    public boolean isAdAvailable() {
        return _ready;
    }

    @Override
    public void unload() {
        _ready = false;
        if (mInterstitialAd != null) {
            // The listener is detached before destroy, so late callbacks no longer reach this
            // adapter's flag or delegate.
            mInterstitialAd.setAdListener(null);
            mInterstitialAd.destroyAd();
        }
        mInterstitialAd = null;
    }
}
