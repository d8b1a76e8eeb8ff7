package com.telnodex.zyadaggregate.zyagoppo;

/**
 * Declares an empty Oppo splash adapter, which ZYAGPlatformOppo still lists among its adapters.
 */
public class ZYAGOppoSplashAdapter {}
