/*
 * Runs a splash ad zone that shows an ad as soon as it arrives. loadAd makes one platform request
 * at a time: it returns early when the network is unreachable or a request is already pending,
 * takes the config out of the priority list, starts the timeout and asks the adapter to load. On
 * receipt the timer stops and the adapter becomes the current one and is displayed at once. It
 * stays current until that adapter reports completion or skip, which unloads it. A failed request
 * is unloaded with no retry, showAd does nothing and isAdAvailable always returns false.
 */
package com.telnodex.zyadaggregate;

/** 闪屏
 */
public class ZYAGAdZoneSplash extends ZYAGAdZone {

    @Override
    protected void loadAd(ZYAGAdPlatformConfig targetPlatformConfig) {

        if (!networkReachable())
            return;

        // Only one request may be pending, so a call made while _requestingAdapter is set is
        // ignored rather than queued.
        if(_requestingAdapter != null)
            return;

        _platformConfigsSortByPreority.remove(targetPlatformConfig);

        startTimeoutTimer();

        if (ZYAdAggregate.instance().delegate != null) {
            ZYAdAggregate.instance().delegate.onAdRequest(targetPlatformConfig);
        }
        this._requestingAdapter = createAdapter(targetPlatformConfig);
        if (_requestingAdapter == null) {
            this.onFailToReceiveAd(null, ZYAdAggregate.ErrorType.UnrecognizedPlatform);
            return;
        }

        _requestingAdapter.loadAd();
    }

    @Override
    public void onReceiveAd(final ZYAGAdPlatformAdapter platformAdapter) {

        // Callbacks from any adapter other than the one in flight are dropped, so a late reply
        // cannot replace or stop the current request.
        if(platformAdapter != _requestingAdapter)
            return;

        stopTimeoutTimer();

        // Clearing the pending slot first lets a later loadAd start, because its guard checks this
        // field.
        _requestingAdapter = null;

        super.onReceiveAd(platformAdapter);

        // 立即展示 闪屏广告
        _currentPlatformAdapter = platformAdapter;
        // There is no slot for a preloaded ad here: the received adapter goes straight to current
        // and is displayed in the same callback.
        onDisplay(_currentPlatformAdapter);
    }

    @Override
    public void onComplete(ZYAGAdPlatformAdapter platformAdapter) {

        // Only the adapter being shown may end the display; events from any other adapter are
        // ignored.
        if(platformAdapter != _currentPlatformAdapter)
            return;

        super.onComplete(platformAdapter);
        if(_currentPlatformAdapter != null)
            _currentPlatformAdapter.unload();
        _currentPlatformAdapter = null;
    }

    @Override
    public void onSkipped(ZYAGAdPlatformAdapter platformAdapter) {

        if(platformAdapter != _currentPlatformAdapter)
            return;

        super.onSkipped(platformAdapter);
        _currentPlatformAdapter.unload();
        _currentPlatformAdapter = null;
    }

    @Override
    public void onFailToReceiveAd(ZYAGAdPlatformAdapter platformAdapter, ZYAdAggregate.ErrorType error, String message) {

        // The same identity check as onReceiveAd, so only the in-flight request can be failed.
        if(platformAdapter != _requestingAdapter)
            return;

        super.onFailToReceiveAd(platformAdapter, error, message);

        stopTimeoutTimer();

        // Unloading and clearing the pending adapter frees the single request slot for the next
        // loadAd.
        if(_requestingAdapter != null) {
            _requestingAdapter.unload();
            _requestingAdapter = null;
        }
    }

    @Override
    public ZYAGAdPlatformAdapter createAdapter(final ZYAGAdPlatformConfig platformConfig) {
        return super.createAdapter(platformConfig);
    }

    /** 闪屏没有这类状态，直接返回false即可 */
    @Override
    public boolean isAdAvailable() {
        return false;
    }

    /** 闪屏广告不支持手动展示 */
    @Override
    public void showAd() {

    }

    /**
     * True from receipt until onComplete or onSkipped clears it.
     */
    public boolean isAdShowing() {
        // Non-null from the moment onReceiveAd assigns the adapter until onComplete or onSkipped
        // clears it.
        return _currentPlatformAdapter != null;
    }

}
