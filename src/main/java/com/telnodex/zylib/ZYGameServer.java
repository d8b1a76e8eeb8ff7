/*
 * Lazily created singleton that gives device identifiers and the language. The iOS-only IDs are
 * always null here. The open UDID is a random UUID made on first request and kept by the instance.
 * The language is the default Locale's code.
 */
package com.telnodex.zylib;

import java.util.Locale;
import java.util.UUID;

/**
 * 设备标识与语言
 */
public class ZYGameServer {
    private static ZYGameServer _instance;
    private String _openUdid;

    public static ZYGameServer getInstance() {
        if (_instance == null) {
            _instance = new ZYGameServer();
        }
        return _instance;
    }

    // idfa 与 idfv 只在 iOS 上有，Android 上为空
    public String getIdfa() {
        return null;
    }

    public String getIdfv() {
        return null;
    }

    // 本次运行生成的设备标识
    public String getOpenUdid() {
        if (_openUdid == null) {
            _openUdid = UUID.randomUUID().toString();
        }
        return _openUdid;
    }

    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
