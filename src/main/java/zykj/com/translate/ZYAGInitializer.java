/*
 * Wires the ad aggregator into the app. registerClasses registers four platforms.
 * loadDefaultConfigs then feeds the bundled JSON, sets the config host, requests the remote config
 * and starts loading the interstitial. showInterstitial shows a named zone's ad when one is ready
 * and otherwise only starts a load.
 */
package zykj.com.translate;

import android.app.Activity;

import com.telnodex.zyadaggregate.ZYAGAdZone;
import com.telnodex.zyadaggregate.ZYAdAggregate;
import com.telnodex.zyadaggregate.zyagadview.ZYAGAdPlatformAdview;
import com.telnodex.zyadaggregate.zyagifly.ZYAGPlatformIfly;
import com.telnodex.zyadaggregate.zyagoppo.ZYAGPlatformOppo;
import com.telnodex.zyadaggregate.zyagtencent.ZYAGAdPlatformTencent;
import com.telnodex.zylib.ZYParamOnline;

import java.io.IOException;
import java.io.InputStream;

/**
 * Starts the ad aggregator: platforms, the bundled default config (assets/ZYAGDefaultConfig.json),
 * the remote config and the preloaded interstitial "插屏".
 */
public class ZYAGInitializer {

    public static void registerClasses() {
        ZYAdAggregate.instance().registerPlatform(ZYAGAdPlatformTencent.instance());
        ZYAdAggregate.instance().registerPlatform(ZYAGAdPlatformAdview.instance());
        ZYAdAggregate.instance().registerPlatform(ZYAGPlatformIfly.instance());
        ZYAdAggregate.instance().registerPlatform(ZYAGPlatformOppo.instance());
    }

    public static void loadDefaultConfigs(Activity activity) {
        // ZYParamOnline reads its parameters and key through this Activity, so it is set first,
        // before any aggregator call below.
        ZYParamOnline.getInstance().setActivity(activity);

        // If the asset cannot be opened or read, json stays null and is still passed to
        // loadDefaultConfig.
        String json = null;
        try {
            InputStream stream = activity.getAssets().open("ZYAGDefaultConfig.json");
            byte[] data = new byte[stream.available()];
            stream.read(data);
            stream.close();
            json = new String(data, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        ZYAdAggregate.instance().loadDefaultConfig(json);

        ZYAdAggregate.instance().configHost = Config.ZYAG_CONFIG_HOST;
        // Requests the remote config for every zone type the enum declares.
        ZYAdAggregate.instance().refreshRemoteConfig(ZYAdAggregate.ZoneType.values());

        ZYAGAdZone zone = ZYAdAggregate.instance().getAdZoneByName("插屏");
        zone.setContainerActivity(activity);
        zone.loadAd();
    }

    public static void showInterstitial(String zoneName, Activity activity) {
        ZYAGAdZone zone = ZYAdAggregate.instance().getAdZoneByName(zoneName);
        if (zone == null) {
            return;
        }
        zone.setContainerActivity(activity);
        // When no ad is ready, this call shows nothing and only starts a load, so an ad can appear
        // only on a later call. An unknown zone name does nothing at all.
        if (zone.isAdAvailable()) {
            zone.showAd();
        } else {
            zone.loadAd();
        }
    }
}
