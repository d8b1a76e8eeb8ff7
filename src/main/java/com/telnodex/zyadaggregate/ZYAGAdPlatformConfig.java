/*
 * Settings for one platform in an ad zone, encoded to and decoded from JSON under short keys.
 * enable defaults to true and is neither encoded nor decoded, so a decoded config is always
 * enabled. toString leaves out zoneName, zoneType and zonePosId.
 */
package com.telnodex.zyadaggregate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告平台的配置文件
 */
public class ZYAGAdPlatformConfig {
    public String zoneName;   //广告位名称
    public int platformId; //平台ID
    public String appId; //应用代码
    public String zoneId; //分区ID
    /**
     * Weight for ZYAGAdZone.nextPlatformByPercent; the chance of a pick is this value divided by
     * the sum over the enabled configs.
     */
    public int percentage;       //权重
    /**
     * buildPrioritizedPlatformConfigs sorts in ascending order, so a lower value is tried first.
     */
    public int priority;         //优先级

    @Override
    public String toString() {
        String report = "";

        report += String.format("platfromId = %d\n", platformId);
        report += String.format("appId = %s\n", appId);
        report += String.format("zoneId = %s\n", zoneId);
        report += String.format("percentage = %d\n", percentage);
        report += String.format("priority = %d\n", priority);
        report += String.format("enable = %b\n", enable);

        return report;
    }

    public boolean enable;   //是否开启

    public ZYAdAggregate.ZoneType zoneType; //广告位类型
    public int zonePosId;

    public ZYAGAdPlatformConfig()
    {
        enable = true;
    }

    public void encode(JSONObject json) throws JSONException {
        json.put("pn", zoneName);
        json.put("pi", platformId);
        json.put("pk", appId);
        json.put("ppk", zoneId);
        json.put("pe", percentage);
        json.put("or", priority);
        // zoneType must be non-null here, or getValue throws.
        json.put("pti", zoneType.getValue());
        json.put("pd", zonePosId);
    }

    /**
     * getString and getInt throw JSONException when a key is missing or has the wrong type; fields
     * assigned before the failing key keep their new values.
     */
    public void decode(JSONObject json) throws JSONException {
        zoneName = json.getString("pn");
        platformId = json.getInt("pi");
        appId = json.getString("pk");
        zoneId = json.getString("ppk");
        percentage = json.getInt("pe");
        priority = json.getInt("or");
        zoneType = ZYAdAggregate.ZoneType.valueOfInt(json.getInt("pti"));
        zonePosId = json.getInt("pd");
    }
}
