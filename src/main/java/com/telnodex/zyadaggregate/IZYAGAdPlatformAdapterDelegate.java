/*
 * Callbacks through which a platform adapter reports its ad's progress: received, displayed,
 * clicked, skipped, completed or failed. Each call passes the reporting adapter, and failures
 * carry an ErrorType, optionally with a message.
 */
package com.telnodex.zyadaggregate;

/**
 * 适配器向广告位回报的事件
 */
public interface IZYAGAdPlatformAdapterDelegate {

    void onComplete(ZYAGAdPlatformAdapter adapter);

    void onReceiveAd(ZYAGAdPlatformAdapter adapter);

    void onDisplay(ZYAGAdPlatformAdapter adapter);

    void onClicked(ZYAGAdPlatformAdapter adapter);

    void onSkipped(ZYAGAdPlatformAdapter adapter);

    void onFailToReceiveAd(ZYAGAdPlatformAdapter adapter, ZYAdAggregate.ErrorType type, String errorMsg);

    void onFailToReceiveAd(ZYAGAdPlatformAdapter adapter, ZYAdAggregate.ErrorType type);
}
