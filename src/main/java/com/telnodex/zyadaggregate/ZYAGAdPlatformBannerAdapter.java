/*
 * Base for banner platform adapters: it holds the banner view and an optional custom size, and
 * runs a one-shot completion timer that reports onComplete to the delegate on the UI thread. The
 * delay is the global banner refresh interval, raised to at least the subclass's
 * minAutoRefreshInterval. The banner zone starts this timer only for adapters whose
 * autoRefreshStoppable is true. It pauses and resumes the timer as the zone's layout or window is
 * hidden and shown.
 */
package com.telnodex.zyadaggregate;

import android.graphics.Point;
import android.view.View;

import java.util.TimerTask;

/**
 * 平台横幅广告适配器基类
 */
public abstract class ZYAGAdPlatformBannerAdapter extends ZYAGAdPlatformAdapter {

    protected View bannerView; //横幅广告view
    protected ZYTimer _completeTimer;   //完成计时器

    @Override
    public boolean isAdAvailable() {
        // Banners always report not available here, and showAd is a no-op, because the banner zone
        // shows an ad by attaching bannerView to its own layout.
        return false;
    }

    @Override
    public void showAd() {

    }

    public void setBannerView(View bannerView) {
        this.bannerView = bannerView;
    }

    public View getBannerView() {
        return bannerView;
    }

    public abstract boolean autoRefreshStoppable(); //是否允许停止更新

    public abstract float minAutoRefreshInterval(); //最小的自动更新广告时间间隔

    public void startCompleteTimer() {
        float interval = ZYAdAggregate.instance().getGlobalConfig().bannerRefreshInterval;

        // Both values are seconds. For example, a global interval of 20 with a minimum of 30 gives
        // 30, so the task fires after 30000 ms.
        interval = Math.max(interval, minAutoRefreshInterval());

        _completeTimer = new ZYTimer();
        final ZYAGAdPlatformBannerAdapter self = this;
        _completeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task runs once and then drops the timer, so each refresh cycle needs a new
                // startCompleteTimer call.
                _completeTimer.cancel();
                _completeTimer = null;

                // The task runs on the timer thread, so the delegate call is posted to the UI
                // thread, where the banner zone swaps views.
                getContainerActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getDelegate().onComplete(self);
                    }
                });
            }
        }, (long) (interval * 1000));
    }

    public void pauseCompleteTimer() {
        ZYTimer timer = _completeTimer; // the timer thread may clear the field meanwhile
        if (timer != null)
            timer.pause();
    }

    public void resumeCompleteTimer() {
        ZYTimer timer = _completeTimer; // the timer thread may clear the field meanwhile
        if (timer != null)
            timer.resume();
    }

    private Point _customBannerSize;

    public void setCustomBannerSize(Point customBannerSize) {
        _customBannerSize = customBannerSize;
    }

    public Point getCustomBannerSize() {
        return _customBannerSize;
    }
}
