/*
 * Adapts the Oppo BannerAd SDK to the aggregator's banner adapter contract. loadAd first runs the
 * shared one-time SDK setup in ZYAGPlatformOppo, then checks the config, creates a BannerAd with
 * this object as its listener, and publishes the ad's view through bannerView. The SDK reports
 * back through the listener methods, which pass readiness, failure and clicks on to the delegate.
 * unload destroys the ad and clears bannerView, so the next loadAd builds a new one.
 */
package com.telnodex.zyadaggregate.zyagoppo;

import android.util.Log;

import com.oppo.mobad.api.ad.BannerAd;
import com.oppo.mobad.api.listener.IBannerAdListener;
import com.telnodex.zyadaggregate.ZYAGAdPlatformBannerAdapter;
import com.telnodex.zyadaggregate.ZYAdAggregate;

public class ZYAGOppoBannerAdapter extends ZYAGAdPlatformBannerAdapter implements IBannerAdListener {
    private static final String TAG = "OppoBannerActivity";
    private BannerAd mBannerAd;

    @Override
    public void onAdReady() {
        getDelegate().onReceiveAd(this);
        Log.d(TAG, "onAdReady");
    }

    @Override
    public void onAdClose() {
        Log.d(TAG, "onAdClose");
    }

    @Override
    public void onAdShow() {
        Log.d(TAG, "onAdShow");
    }

    @Override
    public void onAdFailed(String errMsg) {
        Log.d(TAG, "onAdFailed:errMsg=" + (null == errMsg ? "" : errMsg));
        getDelegate().onFailToReceiveAd(
                this,
                ZYAdAggregate.ErrorType.PlatformAdFailed,
                errMsg
        );
    }

    @Override
    public void onAdClick() {
        Log.d(TAG, "onAdReady");
        getDelegate().onClicked(this);
    }

    @Override
    public void loadAd() {
        ZYAGPlatformOppo.instance().initSdk(getConfig().appId);

        // A non-null bannerView means an ad was already requested, so repeat calls do nothing
        // until unload resets it.
        if(bannerView != null) {
            return;
        }

        if(getConfig() == null || getConfig().appId == null || getConfig().appId.isEmpty()
                || getConfig().zoneId == null || getConfig().zoneId.isEmpty()) {
            getDelegate().onFailToReceiveAd(
                    this,
                    ZYAdAggregate.ErrorType.AdZoneIdEmpty
            );
            return;
        }

        mBannerAd = new BannerAd(getContainerActivity(), getConfig().zoneId);
        mBannerAd.setAdListener(this);
        mBannerAd.loadAd();
        // bannerView is set as soon as the request starts rather than in onAdReady, so the guard
        // above already blocks a second load while this one is pending.
        bannerView = mBannerAd.getAdView();
    }

    @Override
    public void unload() {
        if (mBannerAd != null) {
            mBannerAd.destroyAd();
            mBannerAd.setAdListener(null);
        }
        bannerView = null;
    }

    @Override
    public boolean autoRefreshStoppable() {
        return false;
    }

    @Override
    public float minAutoRefreshInterval() {
        return 30;
    }

}
