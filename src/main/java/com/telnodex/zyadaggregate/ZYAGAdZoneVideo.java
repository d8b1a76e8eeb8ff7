/*
 * Keeps one preloaded video ad ready for the caller to play. loadAd makes one guarded platform
 * request at a time. A successful adapter is parked in _nextPlatformAdapter, and isAdAvailable
 * reads that field. showAd moves that adapter into _currentPlatformAdapter, reports the display
 * and plays it. When the current ad completes or is skipped, it is unloaded and a new load begins,
 * so a fresh ad is fetched after each play. A failed request is unloaded and retried by priority
 * after a 100 ms delay.
 */
package com.telnodex.zyadaggregate;

import android.os.Handler;

/** 视频广告
 */
public class ZYAGAdZoneVideo extends ZYAGAdZone {
    @Override
    public boolean isAdAvailable() {
        // Both checks must pass: an adapter has been received and that adapter itself still
        // reports its ad as ready.
        return _nextPlatformAdapter != null && _nextPlatformAdapter.isAdAvailable();
    }

    @Override
    protected void loadAd(ZYAGAdPlatformConfig targetPlatformConfig) {

        if (!networkReachable())
            return;

        // A call made while a request is pending is ignored, which keeps at most one adapter
        // loading.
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

        if(platformAdapter != _requestingAdapter)
            return;

        stopTimeoutTimer();

        _requestingAdapter = null;

        // Set before the base notification, so isAdAvailable can already see the new adapter while
        // that notification runs.
        _nextPlatformAdapter = platformAdapter;
        super.onReceiveAd(platformAdapter);
    }

    @Override
    public void onComplete(ZYAGAdPlatformAdapter platformAdapter) {

        // Only the adapter that showAd made current can end playback; callbacks from any other
        // adapter are ignored.
        if(platformAdapter != _currentPlatformAdapter)
            return;

        super.onComplete(platformAdapter);
        if(_currentPlatformAdapter != null)
            _currentPlatformAdapter.unload();
        _currentPlatformAdapter = null;

        // 播放完成后自动加载下一条视频广告
        loadAd();
    }

    @Override
    public void onSkipped(ZYAGAdPlatformAdapter adapter) {

        if(adapter != _currentPlatformAdapter)
            return;

        super.onSkipped(adapter);
        if(_currentPlatformAdapter != null)
            _currentPlatformAdapter.unload();
        _currentPlatformAdapter = null;

        // 跳过后自动加载下一条视频广告
        loadAd();
    }

    @Override
    public void onFailToReceiveAd(ZYAGAdPlatformAdapter platformAdapter, ZYAdAggregate.ErrorType error, String message) {

        // Failures from any adapter other than the pending one are ignored, so a stale reply
        // cannot unload the active request.
        if(platformAdapter != _requestingAdapter)
            return;

        super.onFailToReceiveAd(platformAdapter, error, message);

        stopTimeoutTimer();

        if(_requestingAdapter != null) {
            _requestingAdapter.unload();
            _requestingAdapter = null;
        }

        // The retry runs 100 ms later, after _requestingAdapter has been cleared above, so the
        // next loadAd call is not blocked by its pending-request guard. The no-argument Handler
        // posts to the Looper of the calling thread.
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                // 延迟0.1秒后按优先级重新加载
                loadAdAgainByPriority();
            }
        }, 100L);
    }

    @Override
    public void showAd() {
        if(!isAdAvailable())
            return;
        // current is set before onDisplay and next is cleared afterwards. That makes isAdAvailable
        // false, so a second showAd call returns early until another ad is received.
        _currentPlatformAdapter = _nextPlatformAdapter;
        onDisplay(_currentPlatformAdapter);
        _nextPlatformAdapter = null;

        _currentPlatformAdapter.showAd();
    }

    public boolean isAdShowing() {
        return _currentPlatformAdapter != null;
    }
}
