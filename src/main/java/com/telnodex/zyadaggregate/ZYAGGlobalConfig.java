/*
 * Builds the aggregate's global settings from JSON. Scalar settings come from the "cf" object. A
 * flat "pf" array of platform entries is decoded, and each entry is appended to its zone config,
 * keyed by zone name; a zone is created the first time its name appears. toString prints the
 * settings and then each zone, while encode writes nothing.
 */
package com.telnodex.zyadaggregate;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZYAGGlobalConfig {
    public int configVersion;
    public int useUmeng;
    public String domainUrl;
    public float bannerRefreshInterval;
    public HashMap<String, ZYAGAdZoneConfig> zoneConfigs;

    public void decode(JSONObject json) throws JSONException {
        // The org.json getters used here throw JSONException when a key is missing or has the
        // wrong type, so a bad "cf" section aborts the decode.
        JSONObject json_control = json.getJSONObject("cf");

        this.configVersion = json_control.getInt("vn");
        this.useUmeng = json_control.getInt("uu");
        this.domainUrl = json_control.getString("du");

        // A new map is built on each decode, so zones from an earlier decode are dropped.
        this.zoneConfigs = new HashMap<>();

        // A missing or JSON-null "pf" leaves zoneConfigs empty instead of throwing.
        if(json.has("pf") && !json.isNull("pf")) {

            JSONArray jsonConfigs = json.getJSONArray("pf");
            for (int i = 0; i < jsonConfigs.length(); ++i) {
                JSONObject jsonConfig = jsonConfigs.getJSONObject(i);

                ZYAGAdPlatformConfig platformConfig = new ZYAGAdPlatformConfig();
                platformConfig.decode(jsonConfig);

                ZYAGAdZoneConfig zoneConfig;

                if (!this.zoneConfigs.containsKey(platformConfig.zoneName)) {
                    zoneConfig = new ZYAGAdZoneConfig();
                    zoneConfig.useDefaultConfigs = false;
                    zoneConfig.platformConfigs = new ArrayList<ZYAGAdPlatformConfig>();
                    zoneConfig.zoneType = platformConfig.zoneType;
                    zoneConfig.zoneName = platformConfig.zoneName;

                    // The zone is stored only when it has a non-zero type and a non-empty name.
                    // Otherwise the fresh zone config still receives this entry but is never put
                    // in the map, so a later entry with the same name (for example "") builds
                    // another unstored zone.
                    if (zoneConfig.zoneType != null && zoneConfig.zoneType.getValue() != 0 && zoneConfig.zoneName != null && !zoneConfig.zoneName.isEmpty()) {
                        this.zoneConfigs.put(zoneConfig.zoneName, zoneConfig);
                    }
                } else {
                    zoneConfig = this.zoneConfigs.get(platformConfig.zoneName);
                }

                zoneConfig.platformConfigs.add(platformConfig);
            }
        }

    }

    public void encode(JSONObject json) {

    }

    @Override
    public String toString() {

        StringBuilder s = new StringBuilder();

        s.append(String.format("configVersion = %d\n", configVersion));
        s.append(String.format("useUmeng = %d\n", useUmeng));
        s.append(String.format("domainUrl = %s\n", domainUrl));

        // HashMap iteration order is unspecified, so the order of zones in this text can differ
        // between runs.
        for (ZYAGAdZoneConfig config : zoneConfigs.values()) {
            s.append("\n" + config.zoneName);
            s.append(config.toString());
        }

        return s.toString();
    }
}
