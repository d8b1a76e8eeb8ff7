/*
 * Banner adapter that builds the SDK's smart-size banner manager and exposes its layout as
 * bannerView for the aggregator to place. loadAd checks the config, starts the SDK, then wires
 * this object as the listener. Only onAdReceived and onAdFailedReceived reach the delegate; the
 * other callbacks just log.
 */
package com.telnodex.zyadaggregate.zyagadview;

import android.util.Log;
import android.view.ViewGroup;

import com.kuaiyou.loader.AdViewBannerManager;
import com.kuaiyou.loader.loaderInterface.AdViewBannerListener;
import com.telnodex.zyadaggregate.ZYAGAdPlatformBannerAdapter;
import com.telnodex.zyadaggregate.ZYAdAggregate;

public class ZYAGAdviewBannerAdapter extends ZYAGAdPlatformBannerAdapter implements AdViewBannerListener  {

    private AdViewBannerManager adViewBIDView = null;

    @Override
    public float minAutoRefreshInterval() { return 30; }

    @Override
    public boolean autoRefreshStoppable() { return true; }

    @Override
    public void loadAd() {
        // bannerView doubles as the loaded marker: once it is set, later calls build nothing, and
        // unload leaves it set.
        if (bannerView != null)
        {
            return;
        }

        // Both appId and zoneId must be non-empty, although only appId is passed to the manager
        // below.
        if (getConfig()==null || getConfig().appId ==null || getConfig().appId.isEmpty() || getConfig().zoneId==null || getConfig().zoneId.isEmpty()) {
            getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.AdZoneIdEmpty);
            return;
        }

        ZYAGAdPlatformAdview.instance().initSdk(getConfig().appId);

        adViewBIDView = new AdViewBannerManager(getContainerActivity(), getConfig().appId,
                AdViewBannerManager.BANNER_SMART, true);
        adViewBIDView.setShowCloseBtn(true);
        adViewBIDView.setRefreshTime(15);
        adViewBIDView.setOpenAnim(true);
        adViewBIDView.setOnAdViewListener(this);

        // The manager's layout is the view handed out, and success or failure is reported later
        // through the listener methods, not here.
        bannerView = adViewBIDView.getAdViewLayout();
    }

    @Override
    public void unload() {
        // Only detaches the view from its parent; the manager and bannerView are kept.
        if (bannerView!=null && bannerView.getParent()!=null)
        {
            ((ViewGroup)bannerView.getParent()).removeView(bannerView);
        }
    }

    @Override
    public void onAdClicked() {
        Log.i("AdViewBID", "onAdClicked");
    }

    @Override
    public void onAdDisplayed() {
        Log.i("AdViewBID", "onAdDisplayed");
    }

    @Override
    public void onAdReceived() {
        Log.i("AdViewBID", "onAdRecieved");
        getDelegate().onReceiveAd(this);
    }

    @Override
    public void onAdFailedReceived(String s) {
        Log.i("AdViewBID", "onAdRecieveFailed");
        getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.PlatformAdFailed, s);
    }

    @Override
    public void onAdClosed() {
        Log.i("AdViewBID", "onAdClosedAd");
    }

}
