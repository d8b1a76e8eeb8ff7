package com.telnodex.zyadaggregate;

/**
 * 平台插屏广告适配器基类
 */
public abstract class ZYAGAdPlatformInterstitialAdapter extends ZYAGAdPlatformAdapter {
}
