package com.telnodex.zyadaggregate;

import android.os.Handler;

/** 插屏广告
 */
public class ZYAGAdZoneInterstitial extends ZYAGAdZone {
    @Override
    public boolean isAdAvailable() {
        return _nextPlatformAdapter != null && _nextPlatformAdapter.isAdAvailable();
    }

    @Override
    protected void loadAd(ZYAGAdPlatformConfig targetPlatformConfig) {

        if (!networkReachable())
            return;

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

        // 先保存，等showAd再展示
        _nextPlatformAdapter = platformAdapter;
        super.onReceiveAd(platformAdapter);
    }

    @Override
    public void onComplete(ZYAGAdPlatformAdapter platformAdapter) {

        if(platformAdapter != _currentPlatformAdapter)
            return;

        super.onComplete(platformAdapter);
        if(_currentPlatformAdapter != null)
            _currentPlatformAdapter.unload();
        _currentPlatformAdapter = null;

        // 展示完成后自动加载下一条插屏广告
        loadAd();
    }

    @Override
    public void onSkipped(ZYAGAdPlatformAdapter adapter) {

        if(adapter != _currentPlatformAdapter)
            return;

        super.onSkipped(adapter);
        _currentPlatformAdapter.unload();
        _currentPlatformAdapter = null;

        // 跳过后自动加载下一条插屏广告
        loadAd();
    }

    @Override
    public void onFailToReceiveAd(ZYAGAdPlatformAdapter platformAdapter, ZYAdAggregate.ErrorType error, String message) {

        if(platformAdapter != _requestingAdapter)
            return;

        super.onFailToReceiveAd(platformAdapter, error, message);

        stopTimeoutTimer();

        if(_requestingAdapter != null) {
            _requestingAdapter.unload();
            _requestingAdapter = null;
        }

        // 延迟0.1秒后按优先级重新加载
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                loadAdAgainByPriority();
            }
        }, 100L);
    }

    @Override
    public void showAd() {
        if(!isAdAvailable())
            return;
        _currentPlatformAdapter = _nextPlatformAdapter;
        onDisplay(_currentPlatformAdapter);
        _nextPlatformAdapter = null;

        _currentPlatformAdapter.showAd();
    }
}
