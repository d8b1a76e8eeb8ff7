package com.telnodex.zyadaggregate;

/** 插屏广告: loads, keeps, shows and unloads ads as the video zone does
 */
public class ZYAGAdZoneInterstitial extends ZYAGAdZoneVideo {
}
