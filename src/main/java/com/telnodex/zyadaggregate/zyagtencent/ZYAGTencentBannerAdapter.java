/*
 * Adapts the Tencent BannerView to the aggregator's banner contract. loadAd checks the config,
 * builds a BannerView from the appId and zoneId, registers this object as its listener and starts
 * loading. The view itself becomes bannerView. Receipt, failure and click callbacks go to the
 * delegate; the other events are only logged through GDTLogger. unload detaches the listener,
 * destroys the view and clears bannerView, so the next loadAd starts fresh.
 */
package com.telnodex.zyadaggregate.zyagtencent;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.GDTLogger;
import com.telnodex.zyadaggregate.ZYAGAdPlatformBannerAdapter;
import com.telnodex.zyadaggregate.ZYAdAggregate;

public class ZYAGTencentBannerAdapter extends ZYAGAdPlatformBannerAdapter implements BannerADListener {

    @Override
    public void loadAd() {
        // An existing bannerView means a banner was already requested, so the call does nothing
        // until unload.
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

        BannerView bv = new BannerView(
                getContainerActivity(),
                ADSize.BANNER,
                getConfig().appId,
                getConfig().zoneId
        );
        // Sets the SDK's own refresh interval to 0. The refresh settings the aggregator reads come
        // from autoRefreshStoppable and minAutoRefreshInterval below.
        bv.setRefresh(0);
        bv.setADListener(this);
        bv.loadAD();
        // bannerView holds the BannerView itself, which is why unload can cast it back.
        bannerView = bv;
    }

    @Override
    public void unload() {
        if (bannerView != null) {
            ((BannerView)bannerView).setADListener(null);
            ((BannerView)bannerView).destroy();
        }
        bannerView = null;
    }

    @Override
    public void onNoAD(AdError error) {
        // The SDK's error message is passed on as the failure detail.
        getDelegate().onFailToReceiveAd(
                this,
                ZYAdAggregate.ErrorType.PlatformAdFailed,
                error.getErrorMsg()
        );
    }

    @Override
    public void onADReceiv() {
        getDelegate().onReceiveAd(this);
    }

    @Override
    public void onADExposure() {
        GDTLogger.i("On BannerAD Exposured");
    }

    @Override
    public void onADClosed() {
        GDTLogger.i("On BannerAD Closed");
    }

    @Override
    public void onADClicked() {
        GDTLogger.i("On BannerAD Clicked");
        getDelegate().onClicked(this);
    }

    @Override
    public void onADLeftApplication() {
        GDTLogger.i("On BannerAD AdLeftApplication");
    }

    @Override
    public void onADOpenOverlay() {
        GDTLogger.i("On BannerAD AdOpenOverlay");
    }

    @Override
    public void onADCloseOverlay() {
        GDTLogger.i("On BannerAD AdCloseOverlay");
    }

    @Override
    public boolean autoRefreshStoppable() {
        return true;
    }

    @Override
    public float minAutoRefreshInterval() {
        return 30;
    }

}
