package com.telnodex.zyadaggregate;

/**
 * 平台开屏广告适配器基类
 */
public abstract class ZYAGAdPlatformSplashAdapter extends ZYAGAdPlatformAdapter {
}
