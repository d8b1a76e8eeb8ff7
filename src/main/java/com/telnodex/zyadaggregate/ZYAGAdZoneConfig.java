/*
 * Plain settings of one ad zone: its name, its type, whether default configs apply, and its
 * per-platform configs. toString puts each platform config on its own line.
 */
package com.telnodex.zyadaggregate;

import java.util.ArrayList;

/**
 * 广告位配置
 */
public class ZYAGAdZoneConfig {
    public boolean useDefaultConfigs;
    public String zoneName;
    public ZYAdAggregate.ZoneType zoneType;
    public ArrayList<ZYAGAdPlatformConfig> platformConfigs;

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();
        for (ZYAGAdPlatformConfig config : platformConfigs) {
            s.append("\n").append(config.toString());
        }
        return s.toString();
    }
}
