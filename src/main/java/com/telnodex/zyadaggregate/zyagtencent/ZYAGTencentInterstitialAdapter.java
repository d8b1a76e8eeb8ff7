/*
 * Adapts the Tencent InterstitialAD to the aggregator's interstitial contract, tracking whether a
 * loaded ad can be shown. loadAd clears readiness, checks the config, then creates the ad from the
 * appId and zoneId with this object as listener and starts loading. onADReceive sets the ready
 * flag, and onNoAD, onADClosed and unload clear it; isAdAvailable returns it. Clicks and
 * completion go to the delegate, and the other events are only logged.
 */
package com.telnodex.zyadaggregate.zyagtencent;

import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.interstitial.InterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.GDTLogger;
import com.telnodex.zyadaggregate.ZYAGAdPlatformInterstitialAdapter;
import com.telnodex.zyadaggregate.ZYAdAggregate;

public class ZYAGTencentInterstitialAdapter extends ZYAGAdPlatformInterstitialAdapter implements InterstitialADListener {

    /**
     * True only between onADReceive and the next loadAd, failure, close or unload.
     */
    private boolean _ready;
    private InterstitialAD _iad;

    @Override
    public void loadAd() {
        // Cleared first, so a rejected or pending load never reports the previous ad as available.
        _ready = false;
        if(getConfig() == null || getConfig().appId == null || getConfig().appId.isEmpty()
                || getConfig().zoneId == null || getConfig().zoneId.isEmpty()) {
            getDelegate().onFailToReceiveAd(
                    this,
                    ZYAdAggregate.ErrorType.AdZoneIdEmpty
            );
            return;
        }

        _iad = new InterstitialAD(getContainerActivity(), getConfig().appId, getConfig().zoneId);
        _iad.setADListener(this);
        _iad.loadAD();
    }

    @Override
    public void showAd() {
        // Needs _iad from a loadAd that got past the config check, with no unload since. The ad is
        // shown over the container activity.
        _iad.show(getContainerActivity());
    }

    @Override
    public boolean isAdAvailable() {
        return _ready;
    }

    @Override
    public void unload() {
        _ready = false;
        if (_iad != null) {
            // The listener is detached before destroy, so later callbacks no longer change _ready
            // or reach the delegate.
            _iad.setADListener(null);
            _iad.destroy();
        }
        _iad = null;
    }

    @Override
    public void onADReceive() {
        _ready = true;
        getDelegate().onReceiveAd(this);
    }

    @Override
    public void onNoAD(AdError error) {
        _ready = false;
        getDelegate().onFailToReceiveAd(
                this,
                ZYAdAggregate.ErrorType.PlatformAdFailed,
                error.getErrorMsg()
        );
    }

    @Override
    public void onADOpened() {
        GDTLogger.i("ON InterstitialAD Opened");
    }

    @Override
    public void onADExposure() {
        GDTLogger.i("ON InterstitialAD Exposure");
    }

    @Override
    public void onADClicked() {
        GDTLogger.i("ON InterstitialAD Clicked");
        getDelegate().onClicked(this);
    }

    @Override
    public void onADLeftApplication() {
        GDTLogger.i("ON InterstitialAD LeftApplication");
    }

    @Override
    public void onADClosed() {
        GDTLogger.i("ON InterstitialAD Closed");

        // Closing uses up the ad, so availability drops before completion is reported.
        _ready = false;
        getDelegate().onComplete(this);
    }

}
