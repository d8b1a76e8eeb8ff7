/*
 * Callback interface through which the aggregator reports each platform attempt to the host:
 * request, receipt, failure with an error type, display, skip and completion, plus a remote config
 * refresh succeeding or failing with a message.
 */
package com.telnodex.zyadaggregate;

public interface IZYAdAggregateDelegate {

    void onAdRequest(ZYAGAdPlatformConfig platformConfig);

    void onAdReceived(ZYAGAdPlatformConfig platformConfig);

    void onFailToReceiveAd(ZYAGAdPlatformConfig platformConfig, ZYAdAggregate.ErrorType errorType);

    void onAdDisplay(ZYAGAdPlatformConfig platformConfig);

    void onAdSkipped(ZYAGAdPlatformConfig platformConfig);

    void onAdComplete(ZYAGAdPlatformConfig platformConfig);

    void onRefreshRemoteConfigSucccess();

    void onRefreshRemoteConfigFailed(String errorMsg);
}
