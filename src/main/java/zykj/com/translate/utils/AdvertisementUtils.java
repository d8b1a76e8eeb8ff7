/*
 * Forwards events from the ad aggregation library to one callback supplied by the app.
 * initAdvertisement registers classes and loads default configs through ZYAGInitializer, then
 * installs an anonymous delegate on the shared ZYAdAggregate instance. Each delegate method checks
 * the static callback and, if one is set, calls the matching callback method. Because the callback
 * is a static field set by initCallback, it can be set before or after initAdvertisement. Events
 * that arrive while it is null are dropped, and a later initCallback replaces the earlier
 * listener.
 */
package zykj.com.translate.utils;

import android.app.Activity;

import com.telnodex.zyadaggregate.IZYAdAggregateDelegate;
import com.telnodex.zyadaggregate.ZYAGAdPlatformConfig;
import com.telnodex.zyadaggregate.ZYAGLogger;
import com.telnodex.zyadaggregate.ZYAdAggregate;

import zykj.com.translate.ZYAGInitializer;

public class AdvertisementUtils {
    /**
     * Created on the first getInstance call. The outer null check skips the lock once the instance
     * exists, and the inner check stops two racing threads from each creating one.
     */
    private static  AdvertisementUtils singletion;
    /**
     * Static and single-valued, so only one listener receives the delegate's events at a time.
     * Every delegate method reads it at the moment the event fires, not when initAdvertisement
     * ran.
     */
    private static  AdvertisementCallback callback;
    private AdvertisementUtils(){};

    public static  AdvertisementUtils getInstance() {
        if (singletion == null) {
            synchronized (AdvertisementUtils.class) {
                if (singletion == null) {
                    singletion = new AdvertisementUtils();
                }
            }
        }
        return singletion;
    }

    /**
     * Each method matches one delegate method one to one; receiveAd is the one called when an ad
     * fails to arrive, and it also receives the error type.
     */
    public interface AdvertisementCallback{
        //远程配置请求成功
        void success();
        //远程配置请求失败
        void failed(String error);
        //即将显示广告
        void display(ZYAGAdPlatformConfig adPlatformConfig);
        //即将请求广告
        void request(ZYAGAdPlatformConfig adPlatformConfig);
        //广告播放完成
        void complete(ZYAGAdPlatformConfig adPlatformConfig);
        //广告被跳过
        void skipped(ZYAGAdPlatformConfig adPlatformConfig);
        //广告接收
        void received(ZYAGAdPlatformConfig adPlatformConfig);
        //未接收到广告
        void receiveAd(ZYAGAdPlatformConfig adPlatformConfig, ZYAdAggregate.ErrorType errorType);
    };

    /**
     * Only stores the reference; it does not touch the library delegate, so it works whether
     * called before or after initAdvertisement.
     */
    public void initCallback(AdvertisementUtils.AdvertisementCallback callback){
        AdvertisementUtils.callback=callback;
    }

    public void initAdvertisement(Activity activity){
        ZYAGInitializer.registerClasses();
        ZYAGInitializer.loadDefaultConfigs(activity);
        // Assigning the field replaces any delegate set earlier, so calling initAdvertisement
        // twice leaves only the newer delegate.
        ZYAdAggregate.instance().delegate=new IZYAdAggregateDelegate() {
            /**
             * 远程配置请求成功
             */
            @Override
            public void onRefreshRemoteConfigSucccess() {
                if (callback!=null)
                    callback.success();
            }

            /**
             * 远程配置请求失败
             *
             * @param errorMsg 错误信息
             */
            @Override
            public void onRefreshRemoteConfigFailed(String errorMsg) {
                if (callback!=null)
                    callback.failed(errorMsg);
            }

            /**
             * 即将显示广告
             *
             * @param adPlatformConfig 广告平台配置
             */
            @Override
            public void onAdDisplay(ZYAGAdPlatformConfig adPlatformConfig) {
                if (callback!=null)
                    callback.display(adPlatformConfig);
            }

            /**
             * 即将请求广告
             *
             * @param adPlatformConfig 广告平台配置
             */
            @Override
            public void onAdRequest(ZYAGAdPlatformConfig adPlatformConfig) {
                if (callback!=null)
                    callback.request(adPlatformConfig);
            }

            /**
             * 广告播放完成
             *
             * @param adPlatformConfig 广告平台配置
             */
            @Override
            public void onAdComplete(ZYAGAdPlatformConfig adPlatformConfig) {
                if (callback!=null)
                    callback.complete(adPlatformConfig);
            }

            /**
             * 广告被跳过
             *
             * @param adPlatformConfig 广告平台配置
             */
            @Override
            public void onAdSkipped(ZYAGAdPlatformConfig adPlatformConfig) {
                if (callback!=null)
                    callback.skipped(adPlatformConfig);
            }

            /**
             * 接收到广告
             *
             * @param adPlatformConfig 广告平台配置
             */
            @Override
            public void onAdReceived(ZYAGAdPlatformConfig adPlatformConfig) {
                if (callback!=null)
                    callback.received(adPlatformConfig);
            }

            /**
             * 未接收到广告
             *
             * @param adPlatformConfig 广告平台配置
             * @param errorType        错误类型
             */
            @Override
            public void onFailToReceiveAd(ZYAGAdPlatformConfig adPlatformConfig, ZYAdAggregate.ErrorType errorType) {
                // Interstitial failures are also logged by error type; the callback below still
                // runs for every zone type.
                if (adPlatformConfig.zoneType== ZYAdAggregate.ZoneType.Interstitial){
                    ZYAGLogger.LogError(errorType.toString());
                }
                if (callback!=null)
                    callback.receiveAd(adPlatformConfig,errorType);
            }
        };
    }
}
