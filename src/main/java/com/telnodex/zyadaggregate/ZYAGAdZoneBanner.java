/*
 * Banner zone that keeps one banner on screen while it loads the next one in the background. A
 * loaded adapter waits in _nextPlatformAdapter until the shown one reports completion, or until
 * nothing is shown. tranformAdapter then swaps the views inside a full-screen RelativeLayout laid
 * over the activity's content and starts the next loadAd round. A failure unloads the requesting
 * adapter and retries the remaining configs by priority after 100 ms. Visibility changes of the
 * layout and of its window pause and resume the shown banner's completion timer.
 */
package com.telnodex.zyadaggregate;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * 聚合广告中的横幅广告位实现
 */
public class ZYAGAdZoneBanner extends ZYAGAdZone {

    public enum PositionType {  //位置类型
        BottomMiddle,
        TopMiddle
    }

    private RelativeLayout _bannerParentLayout;

    private PositionType _positionType;

    /**
     * Set when the shown banner completed before its replacement was ready; the next onReceiveAd
     * then swaps at once.
     */
    private boolean _waitingReceive;    //等待广告加载标记

    public ZYAGAdZoneBanner() {
    }

    @Override
    public void setContainerActivity(Activity activity) {
        super.setContainerActivity(activity);

        // The layout is created and added only for the first activity; later activities reach only
        // the pending adapters, through super.
        if (_bannerParentLayout == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            _bannerParentLayout = new ParentView(activity);
            activity.addContentView(_bannerParentLayout, params);
        }
    }

    /**
     * 加载广告
     */
    @Override
    protected void loadAd(ZYAGAdPlatformConfig platformConfig) {
        if (platformConfig == null)
            return;

        // Offline or in-flight cases return without scheduling a retry on this path.
        if (!networkReachable())
            return;

        if (_requestingAdapter != null) {
            return;
        }

        // Removing the tried config lets loadAdAgainByPriority move on to the next one after a
        // failure.
        _platformConfigsSortByPreority.remove(platformConfig);

        // Example: the shown platform refreshes itself and platform 3 is picked again. The shown
        // adapter is reused, no timeout is started, and its next completion swaps it with itself,
        // which only reports onDisplay and starts another round.
        if (_currentPlatformAdapter != null && //存在正在展示的广告、配置为同一平台且该平台不允许停止自动刷新时，沿用当前适配器
                platformConfig.platformId == _currentPlatformAdapter.getConfig().platformId && !((ZYAGAdPlatformBannerAdapter) _currentPlatformAdapter).autoRefreshStoppable()) {
            _nextPlatformAdapter = _currentPlatformAdapter;
            return;
        }

        // If createAdapter returns null, _requestingAdapter stays null, so the failure call below
        // matches it in the override, which stops this timer and schedules the priority retry.
        startTimeoutTimer();

        if (ZYAdAggregate.instance().delegate != null) {
            ZYAdAggregate.instance().delegate.onAdRequest(platformConfig);
        }

        _requestingAdapter = createAdapter(platformConfig);

        if (_requestingAdapter == null) {
            onFailToReceiveAd(null, ZYAdAggregate.ErrorType.UnrecognizedPlatform);
            return;
        }

        _requestingAdapter.loadAd();
    }

    /**
     * 广告位状态进入显示（一般情况下当前activity的显示与隐藏可触发）
     */
    @Override
    public void showAd() {
        // Does nothing before an activity is set or when the layout is already visible; otherwise
        // it resumes only the shown adapter's timer.
        if (_bannerParentLayout == null || _bannerParentLayout.getVisibility() == View.VISIBLE)
            return;

        _bannerParentLayout.setVisibility(View.VISIBLE);

        if (_currentPlatformAdapter != null && ((ZYAGAdPlatformBannerAdapter) _currentPlatformAdapter).bannerView != null) {
            ((ZYAGAdPlatformBannerAdapter) _currentPlatformAdapter).resumeCompleteTimer();
        }
    }

    /**
     * 广告位状态进入隐藏（一般情况下当前activity的显示与隐藏可触发）
     */
    public void hideAd() {
        if (_bannerParentLayout == null || _bannerParentLayout.getVisibility() == View.INVISIBLE)
            return;

        _bannerParentLayout.setVisibility(View.INVISIBLE);

        if (_currentPlatformAdapter != null && ((ZYAGAdPlatformBannerAdapter) _currentPlatformAdapter).bannerView != null) {
            ((ZYAGAdPlatformBannerAdapter) _currentPlatformAdapter).pauseCompleteTimer();
        }
    }

    @Override
    public void unload() {
        if (_currentPlatformAdapter != null) {
            View bannerView = ((ZYAGAdPlatformBannerAdapter) _currentPlatformAdapter).bannerView;
            // The shown banner is detached from whatever parent holds it before the base class
            // unloads the adapters.
            if (bannerView != null && bannerView.getParent() != null && bannerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            }
        }
        super.unload();
    }

    /**
     * 设置位置
     */
    public void setPositionType(PositionType positionType) {
        _positionType = positionType;
    }

    /**
     * 获取位置类型
     */
    public PositionType getPositionType() {
        return _positionType;
    }

    /**
     * 切换adapter
     */
    private void tranformAdapter() {
        if (_nextPlatformAdapter == null)
            return;

        // onDisplay is reported even when the same adapter is kept.
        onDisplay(_nextPlatformAdapter);

        if (_nextPlatformAdapter != _currentPlatformAdapter) {
            if (_currentPlatformAdapter != null) {
                // 移除原来的view
                _bannerParentLayout.removeView(((ZYAGAdPlatformBannerAdapter) _currentPlatformAdapter).bannerView);
            }

            // 将新的bannerView更新上去
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            // 位置
            if (_positionType == PositionType.BottomMiddle) {
                // With no position type set, no alignment rule is added and the banner sits at the
                // top of the layout.
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else if (_positionType == PositionType.TopMiddle) {
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            }

            _bannerParentLayout.addView(((ZYAGAdPlatformBannerAdapter) _nextPlatformAdapter).bannerView, params);

            // 新的adapter允许停止自动刷新时，由聚合启动完成计时器
            if (((ZYAGAdPlatformBannerAdapter) _nextPlatformAdapter).autoRefreshStoppable()) {
                ((ZYAGAdPlatformBannerAdapter) _nextPlatformAdapter).startCompleteTimer();

                // A timer started while the layout is hidden is paused at once, so hidden time
                // does not count toward the refresh.
                if (_bannerParentLayout.getVisibility() != View.VISIBLE) {
                    ((ZYAGAdPlatformBannerAdapter) _nextPlatformAdapter).pauseCompleteTimer();
                }
            }

            // The old adapter is unloaded only after its view is removed and the new view is
            // attached.
            if (_currentPlatformAdapter != null) {
                _currentPlatformAdapter.unload();
            }
        }
        // The waiting slot is emptied, and the loadAd round below fetches the next replacement
        // while this banner shows.
        _currentPlatformAdapter = _nextPlatformAdapter;
        _nextPlatformAdapter = null;

        // 切换完adapter之后 走一遍loadAd流程
        loadAd();
    }

    //region IZYAGAdPlatformAdapterDelegate

    @Override
    public void onComplete(ZYAGAdPlatformAdapter adapter) {
        // Completion from an adapter that is no longer shown is ignored.
        if (adapter != _currentPlatformAdapter)
            return;

        super.onComplete(adapter);

        if (_nextPlatformAdapter != null) {
            tranformAdapter();
        } else {
            _waitingReceive = true;
        }
    }

    @Override
    public void onFailToReceiveAd(ZYAGAdPlatformAdapter adapter, ZYAdAggregate.ErrorType errorType, String errorMsg) {
        // Failures from any adapter other than the one in flight are ignored, such as a timeout
        // that fires after the adapter loaded. A null adapter passes only when no request is in
        // flight.
        if (adapter != _requestingAdapter)
            return;

        stopTimeoutTimer();

        super.onFailToReceiveAd(adapter, errorType, errorMsg);

        if (_requestingAdapter != null) {
            _requestingAdapter.unload();
            _requestingAdapter = null;
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAdAgainByPriority();
            }
        }, 100);   //100毫秒
    }

    @Override
    public void onReceiveAd(ZYAGAdPlatformAdapter adapter) {
        if (adapter != _requestingAdapter)
            return;

        stopTimeoutTimer();
        _nextPlatformAdapter = adapter;
        // Clearing the requesting slot lets the next loadAd request go ahead.
        _requestingAdapter = null;

        super.onReceiveAd(adapter);

        // Swaps now on the first load or when the shown banner already completed; otherwise the
        // swap waits for onComplete.
        if (_currentPlatformAdapter == null || _waitingReceive) {
            _waitingReceive = false;

            tranformAdapter();
        }
    }

    //endregion

    //region override

    @Override
    public ZYAGAdPlatformAdapter createAdapter(ZYAGAdPlatformConfig config) {
        // The cast requires the aggregator to return a banner adapter for every config used in
        // this zone.
        ZYAGAdPlatformBannerAdapter adapter = (ZYAGAdPlatformBannerAdapter) super.createAdapter(config);

        if (adapter == null) {
            return null;
        }

        // The size is copied when the adapter is created, so a later setCustomBannerSize affects
        // only adapters created afterwards.
        adapter.setCustomBannerSize(_customBannerSize);
        return adapter;
    }

    @Override
    public boolean isAdAvailable() {
        // Always false; the banner appears when tranformAdapter attaches it, not through an
        // availability check.
        return false;
    }

    //endregion

    class ParentView extends RelativeLayout {

        public ParentView(Context context) {
            super(context);
        }

        @Override
        protected void onWindowVisibilityChanged(int visibility) {
            super.onWindowVisibilityChanged(visibility);

            // Window visibility resumes the timer whatever the layout's own visibility set by
            // hideAd, and pauses it when the window is hidden.
            if (visibility == View.VISIBLE) {
                if (_currentPlatformAdapter != null && ((ZYAGAdPlatformBannerAdapter) _currentPlatformAdapter).bannerView != null) {
                    ((ZYAGAdPlatformBannerAdapter) _currentPlatformAdapter).resumeCompleteTimer();
                }
            } else {
                if (_currentPlatformAdapter != null && ((ZYAGAdPlatformBannerAdapter) _currentPlatformAdapter).bannerView != null) {
                    ((ZYAGAdPlatformBannerAdapter) _currentPlatformAdapter).pauseCompleteTimer();
                }
            }
        }
    }

    private Point _customBannerSize;

    public void setCustomBannerSize(Point customBannerSize) {
        _customBannerSize = customBannerSize;
    }

    public Point getCustomBannerSize() {
        return _customBannerSize;
    }
}
