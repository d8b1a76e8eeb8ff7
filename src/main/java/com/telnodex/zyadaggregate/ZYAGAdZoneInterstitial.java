package com.telnodex.zyadaggregate;

/** 插屏广告: loads, keeps and shows ads as the video zone does; a skipped ad is also unloaded
 */
public class ZYAGAdZoneInterstitial extends ZYAGAdZoneVideo {
    @Override
    public void onSkipped(ZYAGAdPlatformAdapter adapter) {
        if(adapter == _currentPlatformAdapter)
            _currentPlatformAdapter.unload();

        // 跳过后自动加载下一条插屏广告
        super.onSkipped(adapter);
    }
}
