/*
 * Base for an ad zone that chooses among its enabled platform configs, creates a platform adapter
 * for each attempt and reacts to that adapter's callbacks. loadAd rebuilds the priority-sorted
 * list, makes a weighted random pick and hands it to the subclass's loadAd(config). Subclasses
 * remove each config they try, so later retries by priority walk through the rest. A timeout timer
 * turns a stalled request into a TimeOut failure on the UI thread. The callback methods log,
 * forward to the aggregator's delegate and send analytics events, and subclasses extend them to
 * drive their own state.
 */
package com.telnodex.zyadaggregate;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.TimerTask;

/**
 * 广告分区实现基类
 */
public abstract class ZYAGAdZone implements IZYAGAdPlatformAdapterDelegate {

    /**
     * Must be set before loadAd, because buildPrioritizedPlatformConfigs reads its
     * platformConfigs.
     */
    public ZYAGAdZoneConfig zoneConfig;    //广告位配置

    private Activity _containerActivity;
    /**
     * Seconds. startTimeoutTimer casts to long before multiplying, so 2.5 becomes 2000 ms.
     */
    public float timeout = 30; //超时时间

    /**
     * A zone can hold up to three adapters at once: the shown one, the one being requested, and a
     * loaded one waiting to replace the shown one.
     */
    protected ZYAGAdPlatformAdapter _currentPlatformAdapter = null; //当前展示的广告适配器
    protected ZYAGAdPlatformAdapter _requestingAdapter; //正在请求广告的适配器
    protected ZYAGAdPlatformAdapter _nextPlatformAdapter; // 下一个使用中的广告适配器

    private ZYTimer _timeOutTimer; //超时计时器

    protected ZYAGAdZone() {
    }

    /**
     * Rebuilt on each loadAd(); subclasses remove configs as they try them, so the list shrinks
     * during a round of retries.
     */
    protected ArrayList<ZYAGAdPlatformConfig> _platformConfigsSortByPreority = new ArrayList<ZYAGAdPlatformConfig>();    //按优先级排序的平台配置

    /**
     * Only the pending adapters get the new activity; _currentPlatformAdapter keeps the activity
     * it was created with.
     */
    public void setContainerActivity(Activity activity) {
        _containerActivity = activity;

        if (_nextPlatformAdapter != null)
            _nextPlatformAdapter.setContainerActivity(_containerActivity);

        if (_requestingAdapter != null)
            _requestingAdapter.setContainerActivity(_containerActivity);
    }

    public Activity getContainerActivity() {
        return _containerActivity;
    }

    /**
     * 开始加载广告位。
     */
    public void loadAd() {
        // Rebuilding restores configs removed by earlier attempts, which starts a fresh round.
        buildPrioritizedPlatformConfigs();

        ZYAGAdPlatformConfig nextConfig = nextPlatformByPercent();

        // When no config is enabled, the zone retries every second. new Handler() binds to the
        // calling thread's Looper, so this must run on a thread that has one.
        if (nextConfig == null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAd();
                }
            }, 1000);  //一秒钟
            return;
        }

        loadAd(nextConfig);
    }

    public abstract boolean isAdAvailable();

    public abstract void showAd();

    /**
     * 释放当前广告位
     */
    public void unload() {
        // The requesting, shown and waiting adapters are each unloaded and cleared, so a later
        // loadAd starts with no adapters.
        if (_requestingAdapter != null) {
            _requestingAdapter.unload();
            _requestingAdapter = null;
        }
        if (_currentPlatformAdapter != null) {
            _currentPlatformAdapter.unload();
            _currentPlatformAdapter = null;
        }

        if (_nextPlatformAdapter != null) {
            _nextPlatformAdapter.unload();
            _nextPlatformAdapter = null;
        }
    }

    /**
     * 根据配置生成排好序的列表
     */
    public void buildPrioritizedPlatformConfigs() {
        _platformConfigsSortByPreority.clear();

        for (ZYAGAdPlatformConfig config : zoneConfig.platformConfigs)
        {
            // Disabled configs take no part in either weighted or priority selection.
            if (config.enable)
                _platformConfigsSortByPreority.add(config);
        }

        // Ascending priority. Collections.sort is stable, so configs with equal priority keep
        // their order from platformConfigs.
        Collections.sort(_platformConfigsSortByPreority, new Comparator<ZYAGAdPlatformConfig>() {
            @Override
            public int compare(ZYAGAdPlatformConfig lhs, ZYAGAdPlatformConfig rhs) {
                if (lhs.priority < rhs.priority)
                    return -1;

                if (lhs.priority > rhs.priority)
                    return 1;

                return 0;
            }
        });
    }

    public ZYAGAdPlatformAdapter createAdapter(ZYAGAdPlatformConfig config) {
        ZYAGAdPlatformAdapter adapter = ZYAdAggregate.instance().createPlatformAdapter(config);

        // A null result means the aggregator has no adapter for this platform; the banner zone
        // reports it as UnrecognizedPlatform.
        if (adapter == null) {
            return null;
        }

        // The zone becomes the adapter's delegate, so the adapter's callbacks reach the methods in
        // the delegate region below.
        adapter.setDelegate(this);
        adapter.setContainerActivity(_containerActivity);
        return adapter;
    }

    /**
     * 基于权重来计算下一个广告平台配置选择(如果没有存活的广告平台配置，返回null)
     */
    public ZYAGAdPlatformConfig nextPlatformByPercent() {
        if (_platformConfigsSortByPreority.size() == 0)
            return null;

        int totalPercentage = 0;
        for (ZYAGAdPlatformConfig config : _platformConfigsSortByPreority) {
            totalPercentage += config.percentage;
        }

        // Example: percentages 50, 30 and 20 give a total of 100. With r = 65, the running sums
        // are 50 and then 80, so the second config is picked. If every percentage is 0, r < i is
        // never true and the last config is returned.
        double r = Math.random() * totalPercentage;

        ZYAGAdPlatformConfig config = null;

        double i = 0;
        for (ZYAGAdPlatformConfig _config : _platformConfigsSortByPreority) {
            config = _config;
            i += _config.percentage;

            if (r < i)
                break;
        }
        return config;
    }

    public ZYAGAdPlatformConfig nextPlatformByPriority() {
        if (_platformConfigsSortByPreority.size() == 0)
            return null;

        // The list is sorted in ascending order, so this is the config with the lowest priority
        // value that has not been tried yet.
        return _platformConfigsSortByPreority.get(0);
    }

    public boolean networkReachable() {
        if (_containerActivity != null) {
            // Returns false when no activity is set or no network is active.
            ConnectivityManager connectivityManager = (ConnectivityManager) _containerActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

            if (activeNetInfo != null) {
                return activeNetInfo.isAvailable();
            }
        }

        return false;
    }

    /**
     * Subclasses start the request for one chosen config here.
     */
    protected abstract void loadAd(ZYAGAdPlatformConfig platformConfig);

    /**
     * 开启超时计时器
     */
    public void startTimeoutTimer() {
        // A running timer is left as it is, so repeated starts do not push the deadline back.
        if (_timeOutTimer == null) {
            _timeOutTimer = new ZYTimer();
            _timeOutTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    onTimeoutTimerTicked();
                }
            }, (long) timeout * 1000);
        }
    }

    /**
     * 停止超时计时器
     */
    public void stopTimeoutTimer() {
        if (_timeOutTimer != null) {
            _timeOutTimer.cancel();
            _timeOutTimer = null;
        }
    }

    /**
     * 计时器超时后 尝试下一个广告适配平台
     */
    public void onTimeoutTimerTicked() {

        // Runs on the timer thread and clears the timer before posting, so a later
        // startTimeoutTimer can create a new one.
        _timeOutTimer.cancel();
        _timeOutTimer = null;

        getContainerActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // _requestingAdapter is read when the runnable runs on the UI thread, not when the
                // timer fired.
                onFailToReceiveAd(_requestingAdapter, ZYAdAggregate.ErrorType.TimeOut); //超时
            }
        });
    }

    //按优先级顺序使用配置来尝试加载广告
    public void loadAdAgainByPriority() {
        // Takes the head of the already shrunken list without rebuilding it or making a weighted
        // pick. When the list is empty, it falls back to a full loadAd after one second.
        ZYAGAdPlatformConfig nextConfig = nextPlatformByPriority();

        if (nextConfig == null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAd();
                }
            }, 1000);  //一秒钟
            return;
        }

        loadAd(nextConfig);
    }

    //region IZYAGAdPlatformAdapterDelegate

    /**
     * 广告展示完毕
     */
    @Override
    public void onComplete(ZYAGAdPlatformAdapter adapter) {
        ZYAGLogger.Log(String.format("%s-%s：广告展示完成",
                ZYAdAggregate.instance().getPlatformById(adapter.getConfig().platformId).analyticsName(),
                adapter.getConfig().zoneName));

        if (ZYAdAggregate.instance().delegate != null) {
            ZYAdAggregate.instance().delegate.onAdComplete(adapter.getConfig());
        }
    }

    /**
     * 广告获取成功
     */
    @Override
    public void onReceiveAd(ZYAGAdPlatformAdapter adapter) {
        ZYAGLogger.Log(String.format("%s-%s：广告获取成功",
                ZYAdAggregate.instance().getPlatformById(adapter.getConfig().platformId).analyticsName(),
                adapter.getConfig().zoneName));

        if (ZYAdAggregate.instance().delegate != null) {
            ZYAdAggregate.instance().delegate.onAdReceived(adapter.getConfig());
        }
        // The analytics event is sent even when no delegate is set.
        ZYAdAggregate.instance().sendAnalyticsEvent(adapter.getConfig(), ZYAdAggregate.AnalyticsEventType.LoadAdSuccess);
    }

    /**
     * 广告展示回调 (SDK第三方通知)
     */
    @Override
    public void onDisplay(ZYAGAdPlatformAdapter adapter) {
        ZYAGLogger.Log(String.format("%s-%s：广告正在展示",
                ZYAdAggregate.instance().getPlatformById(adapter.getConfig().platformId).analyticsName(),
                adapter.getConfig().zoneName));

        if (ZYAdAggregate.instance().delegate != null) {
            ZYAdAggregate.instance().delegate.onAdDisplay(adapter.getConfig());
        }
        ZYAdAggregate.instance().sendAnalyticsEvent(adapter.getConfig(), ZYAdAggregate.AnalyticsEventType.AdDisplayed);
    }

    /**
     * 广告点击 (SDK第三方通知)
     */
    @Override
    public void onClicked(ZYAGAdPlatformAdapter adapter) {
        ZYAGLogger.Log(String.format("%s-%s：广告被点击",
                ZYAdAggregate.instance().getPlatformById(adapter.getConfig().platformId).analyticsName(),
                adapter.getConfig().zoneName));

        // Clicks go to analytics only; the delegate has no click callback.
        ZYAdAggregate.instance().sendAnalyticsEvent(adapter.getConfig(), ZYAdAggregate.AnalyticsEventType.AdClicked);
    }

    /**
     * 广告被跳过回调
     */
    @Override
    public void onSkipped(ZYAGAdPlatformAdapter adapter) {

        ZYAGLogger.Log(String.format("%s-%s：广告展示被跳过",
                ZYAdAggregate.instance().getPlatformById(adapter.getConfig().platformId).analyticsName(),
                adapter.getConfig().zoneName));

        // Skips reach the delegate only; no analytics event is sent.
        if (ZYAdAggregate.instance().delegate != null) {
            ZYAdAggregate.instance().delegate.onAdSkipped(adapter.getConfig());
        }
    }

    /**
     * 广告获取失败
     */
    @Override
    public void onFailToReceiveAd(ZYAGAdPlatformAdapter adapter, ZYAdAggregate.ErrorType type, String errorMsg) {
        // A null adapter, such as after createAdapter failed, has no config, so the failure is
        // only logged.
        if ( adapter == null ) {
            ZYAGLogger.LogError(String.format("null-null：广告错误 %s", errorMsg ));
        }else {
            ZYAGLogger.LogError(String.format("%s-%s：广告错误 %s",
                    ZYAdAggregate.instance().getPlatformById(adapter.getConfig().platformId).analyticsName(),
                    adapter.getConfig().zoneName, errorMsg));

            if (ZYAdAggregate.instance().delegate != null) {
                ZYAdAggregate.instance().delegate.onFailToReceiveAd(adapter.getConfig(), type);
            }
            ZYAdAggregate.instance().sendAnalyticsEvent(adapter.getConfig(), ZYAdAggregate.AnalyticsEventType.LoadAdFailed);
        }
    }

    /**
     * 广告获取失败
     */
    @Override
    public void onFailToReceiveAd(ZYAGAdPlatformAdapter adapter, ZYAdAggregate.ErrorType type) {
        String errorMsg = null;

        // A type with no case here leaves errorMsg null.
        switch (type) {
            case TimeOut:
                errorMsg = "聚合计时器超时";
                break;
            case Null:
            case PlatformAdFailed:
                errorMsg = "未知错误";
                break;
            case UnrecognizedPlatform:
                errorMsg = "聚合未识别此平台配置";
                break;
            case AdZoneIdEmpty:
                errorMsg = "平台id为空";
                break;
        }

        // Dispatches to the three-argument form, so a subclass override of it, such as the banner
        // zone's, handles this call.
        onFailToReceiveAd(adapter, type, errorMsg);
    }

    //endregion
}
