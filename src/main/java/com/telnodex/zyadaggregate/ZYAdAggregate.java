/*
 * Keeps one shared ad-aggregation state: the default config parsed from bundled JSON, the active
 * config, the registered ad platforms and one ad-zone object per zone name. A host registers
 * platforms, then calls loadDefaultConfig, which builds the defaults and loads either the
 * encrypted cached config from the activity's documents folder or those defaults.
 * refreshRemoteConfig then fetches an encrypted config over OkHttp, caches and loads it only when
 * its version is newer, and reports to the delegate on the UI thread. Zones are looked up by name,
 * adapters are built by reflection from a registered platform's class for a zone type, and events
 * are posted fire-and-forget to a URL derived from the active config.
 */
package com.telnodex.zyadaggregate;

import android.app.Activity;
import android.os.Environment;

import com.telnodex.zylib.ZYGameServer;
import com.telnodex.zylib.ZYParamOnline;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZYAdAggregate{
    public enum ErrorType {
        Null,           // 空
        AdZoneIdEmpty,  // 广告位ID为空
        TimeOut,        // 加载超时
        PlatformAdFailed,   // 平台广告返回错误
        UnrecognizedPlatform,   // 未识别平台
    }

    /**
     * The integer value serves both as a bit position (value - 1) in the zone mask built by
     * refreshRemoteConfig and as the zone type code posted with analytics events.
     */
    public enum ZoneType {
        Banner(1),      // Banner广告
        Interstitial(2),    // 插屏广告
        Video(3),       // 视频广告
        Splash(4),      // 开屏广告
        Native(5);      // 原生广告

        private final int value;

        ZoneType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Inverse of getValue for the five declared codes; any other number, including 0, yields
         * null, which loadDefaultConfig uses when a zone type cannot be read.
         */
        public static ZoneType valueOfInt(int value) {
            switch (value) {
                case 1: {
                    return Banner;
                }
                case 2: {
                    return Interstitial;
                }
                case 3: {
                    return Video;
                }
                case 4: {
                    return Splash;
                }
                case 5: {
                    return Native;
                }
                default: {
                    return null;
                }
            }
        }

        /**
         * Maps the config's zone-type strings to constants, for example ZYAGAdZoneTypeVideo gives
         * Video; unknown strings give null, and a null argument throws NullPointerException
         * because a switch on a String dereferences it.
         */
        public static ZoneType valueOfString(String value) {
            switch (value) {
                case "ZYAGAdZoneTypeBanner": {
                    return Banner;
                }
                case "ZYAGAdZoneTypeInterstitial": {
                    return Interstitial;
                }
                case "ZYAGAdZoneTypeVideo": {
                    return Video;
                }
                case "ZYAGAdZoneTypeSplash": {
                    return Splash;
                }
                case "ZYAGAdZoneTypeNative": {
                    return Native;
                }
                default: {
                    return null;
                }
            }
        }
    }

    /**
     * The integer value is what sendAnalyticsEvent posts as the event code.
     */
    public enum AnalyticsEventType {
        LoadAdSuccess(1),   // 加载广告成功
        LoadAdFailed(2),    // 加载广告失败
        AdDisplayed(3),     // 广告展示
        AdClicked(4);       // 广告点击

        private final int value;
        AnalyticsEventType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private static ZYAdAggregate _instance;
    /**
     * Lazily creates the single instance on first call; every other member reads and writes this
     * one object's fields, so zones, platforms and configs are shared by all callers.
     */
    public static ZYAdAggregate instance(){
        if(_instance == null){
            _instance = new ZYAdAggregate();
        }

        return _instance;
    }

    // 广告代理，外部通过该代理对象接收回调
    public IZYAdAggregateDelegate delegate;
    // 配置文件服务器地址
    public String configHost;
    // SDK自带的默认配置
    public ZYAGGlobalConfig defaultGlobalConfig;
    // 加载完的全局配置
    private ZYAGGlobalConfig _globalConfig;
    // 设备ID（包含idfa，idfv，openudid）
    private String _deviceSymbol;
    // 语言（1：中文，2：其他）
    private int _language;
    // 设备类型（1：android）
    private int _device;
    // 全部的广告位（包括自带的和联网获取的）
    private HashMap<String, ZYAGAdZone> _adZones;
    // 已注册的平台
    private HashMap<Integer, ZYAGAdPlatform> _adPlatforms;
    // 网络请求管理器
    private OkHttpClient _client;

    /**
     * Picks the first usable device identifier in the order advertising id, vendor id, open UDID,
     * moving on whenever the candidate is null, empty or equal to the UUID literal checked below;
     * the chosen value is sent with every config request and analytics event.
     */
    private ZYAdAggregate() {
        if (_deviceSymbol == null || _deviceSymbol.isEmpty() || _deviceSymbol.equals("00000000-0000-0000-0000-000000000000")) {
            _deviceSymbol = ZYGameServer.getInstance().getIdfa();
        }

        if (_deviceSymbol == null || _deviceSymbol.isEmpty() || _deviceSymbol.equals("00000000-0000-0000-0000-000000000000")) {
            _deviceSymbol = ZYGameServer.getInstance().getIdfv();
        }

        if (_deviceSymbol == null || _deviceSymbol.isEmpty() || _deviceSymbol.equals("00000000-0000-0000-0000-000000000000")) {
            _deviceSymbol = ZYGameServer.getInstance().getOpenUdid();
        }

        // The code is 1 only for exactly "zh"; any other value, such as "zh-CN" or "en", becomes
        // 2.
        _language = ZYGameServer.getInstance().getLanguage().equals("zh") ? 1 : 2;
        _device = 1;

        _adZones = new HashMap<>();
        _adPlatforms = new HashMap<>();

        // One client is reused for both the config fetch and the analytics posts.
        _client = new OkHttpClient();
    }

    /**
     * Puts the separator between items but not after the last: ["a","b","c"] with "/" gives
     * "a/b/c", one item gives that item alone, and an empty list gives an empty string. Used to
     * carry the config host's own path in front of the fixed request path.
     */
    public static String join(String separator, List<String> strings){
        StringBuffer stringBuffer = new StringBuffer();
        int index = 0;
        for (String string : strings){
            if (index == strings.size() - 1){
                stringBuffer.append(string);
            }else {
                stringBuffer.append(string).append(separator);
            }
            index++;
        }
        return new String(stringBuffer);
    }

    // 从服务器刷新配置信息
    public void refreshRemoteConfig(final ZoneType[] zoneTypes) {
        // 以二进制方式表示的位置类型（0：无，2^(n - 1)：有位置类型n）
        int zoneMask = 0;
        // Each zone type sets bit value-1: Banner(1) and Video(3) give 1 | 4 = 5; a repeated type
        // sets the same bit again and changes nothing, and an empty array leaves the mask at 0.
        for (ZoneType type : zoneTypes) {
            zoneMask |= (1 << (type.getValue() - 1));
        }

        final ZYAGGlobalConfig finalLocalConfig;

        // A readable cached file wins over the built-in defaults; this config is the one loaded on
        // every failure path, and its version is both sent to the server and compared against the
        // server's.
        ZYAGGlobalConfig localConfig = getLocalGlobalConfig();
        if (localConfig == null) {
            finalLocalConfig = defaultGlobalConfig;
        } else {
            finalLocalConfig = localConfig;
        }
        ZYAGLogger.Log("本地配置信息：" + finalLocalConfig.toString());

        ZYParamOnline paramOnline = ZYParamOnline.getInstance();
        String telnodexKey = paramOnline.getTelnodexKey();

        // HttpUrl.parse returns null for a string it cannot parse, so configHost must hold a full
        // http or https URL before this is called.
        HttpUrl httpUrl = HttpUrl.parse(configHost);

        // Rebuilds the URL so the host's own path is kept and the fixed endpoint appended after
        // it; the query carries the key from ZYParamOnline, the device symbol, language, device,
        // zone mask and local config version.
        HttpUrl targetUrl = new HttpUrl.Builder()
                .scheme(httpUrl.scheme())
                .host(httpUrl.host())
                .port(httpUrl.port())
                .addPathSegments(join("/", httpUrl.pathSegments()))
                .addPathSegments("ZYConvergeServer/app/v1/gp/GetPolymerizationInfo")
                .addQueryParameter("z", telnodexKey)
                .addQueryParameter("s", _deviceSymbol)
                .addQueryParameter("l", String.valueOf(_language))
                .addQueryParameter("d", String.valueOf(_device))
                .addQueryParameter("p", String.valueOf(zoneMask))
                .addQueryParameter("v", String.valueOf(finalLocalConfig.configVersion))
                .build();
        Request request = new Request.Builder()
                .url(targetUrl)
                .get()
                .build();
        // enqueue runs the request on OkHttp's worker threads and calls back there, so every
        // branch below hops to the activity's UI thread before loading a config or calling the
        // delegate.
        _client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Activity activity = ZYParamOnline.getInstance().getActivity();
                // Even when the request fails the local config is still loaded, so zones get
                // configured whether or not the fetch succeeds.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        load(finalLocalConfig);
                        ZYAGLogger.LogError("远程配置获取失败：" + e.getLocalizedMessage());
                        if (delegate != null) {
                            delegate.onRefreshRemoteConfigFailed("response error : " + e.getLocalizedMessage());
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                final Activity activity = ZYParamOnline.getInstance().getActivity();

                final byte[] finalData;
                try{
                    // The body is read here on the worker thread, before switching threads,
                    // because bytes() does blocking I/O; a read failure falls back to the local
                    // config.
                    finalData = response.body().bytes();
                }catch (IOException e){
                    e.printStackTrace();
                    ZYAGLogger.LogError("config parse error : " + e.getLocalizedMessage());
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            load(finalLocalConfig);
                            if (delegate != null) {
                                delegate.onRefreshRemoteConfigFailed(e.getLocalizedMessage());
                            }
                        }
                    });
                    return;
                }

                // Decryption, parsing, loading and the delegate calls all run on the UI thread
                // from here on.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any null result from decryption is reported with the fixed no-game
                        // message shown below.
                        byte[] ret = ZYAGSecurity.decryptData(finalData);
                        if (ret == null){
                            ZYAGLogger.LogError("config parse error : 没有游戏，请去聚合后台同步游戏");
                            load(finalLocalConfig);
                            if (delegate != null) {
                                delegate.onRefreshRemoteConfigFailed("response error : 没有游戏，请去聚合后台同步游戏");
                            }
                            return;
                        }

                        String retString;
                        try {
                            retString = new String(ret, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            ZYAGLogger.LogError("config parse error : " + e.getLocalizedMessage());
                            load(finalLocalConfig);
                            if (delegate != null) {
                                delegate.onRefreshRemoteConfigFailed("response error : " + e.getLocalizedMessage());
                            }
                            return;
                        }

                        JSONObject object = null;
                        try {
                            object = new JSONObject(retString);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ZYAGLogger.LogError("config parse error : " + e.getLocalizedMessage());
                            load(finalLocalConfig);
                            if (delegate != null) {
                                delegate.onRefreshRemoteConfigFailed("response error : " + e.getLocalizedMessage());
                            }
                            return;
                        }

                        // A response without a code stays at -1 and takes the failure branch, just
                        // like any nonzero code.
                        int code = -1;
                        if (object.has("code")) {
                            try {
                                code = object.getInt("code");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                load(finalLocalConfig);
                                if (delegate != null) {
                                    delegate.onRefreshRemoteConfigFailed("response error : " + e.getLocalizedMessage());
                                }
                                return;
                            }
                        }

                        if (code == 0) {
                            // decode fills the config from the whole response object; if it
                            // throws, the local config is loaded instead and the refresh is
                            // reported as failed.
                            ZYAGGlobalConfig config = new ZYAGGlobalConfig();
                            try {
                                config.decode(object);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                load(finalLocalConfig);
                                if (delegate != null) {
                                    delegate.onRefreshRemoteConfigFailed("response error : " + e.getLocalizedMessage());
                                }
                                return;
                            }

                            // Only a strictly newer remote version is used: with local 3 and
                            // remote 3 the local config is loaded and nothing is written; with
                            // remote 4 the response is re-encrypted, cached and then loaded.
                            ZYAGLogger.Log("远程配置信息：" + config.toString());

                            // 判断线上配置版本是否比本地版本高
                            if (config.configVersion > finalLocalConfig.configVersion) {
                                // Without an activity there is no path, so the newer config is
                                // still loaded but not cached, and the file keeps its earlier
                                // contents.
                                String configPath = getLocalConfigPath();
                                // 进行缓存文件写入
                                if (configPath != null) {
                                    // The whole response object is cached, encrypted with
                                    // ZYAGSecurity, so getLocalGlobalConfig can later decrypt and
                                    // decode it the same way the response was.
                                    byte[] data = ZYAGSecurity.encryptData(object.toString().getBytes());

                                    try {
                                        // A write failure abandons the newer config and loads the
                                        // local one instead.
                                        writeAllBytesToFile(configPath, data);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        ZYAGLogger.LogError("config parse error : " + e.getLocalizedMessage());
                                        load(finalLocalConfig);
                                        if (delegate != null) {
                                            delegate.onRefreshRemoteConfigFailed("response error : " + e.getLocalizedMessage());
                                        }
                                        return;
                                    }
                                }

                                load(config);
                            } else {
                                load(finalLocalConfig);
                            }

                            ZYAGLogger.Log("远程配置获取成功");
                            // Success is reported whether the remote config was newer or the local
                            // one was kept.
                            if (delegate != null) {
                                delegate.onRefreshRemoteConfigSucccess();
                            }
                        } else {
                            // 不加载在线配置
                            load(finalLocalConfig);

                            // The server's message, when present and readable as a string,
                            // replaces the generic text in the failure report.
                            String errorMessage = "unknow error";
                            if (object.has("message")) {
                                try {
                                    errorMessage = object.getString("message");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            ZYAGLogger.LogError("远程配置获取失败：" + errorMessage);
                            if (delegate != null) {
                                delegate.onRefreshRemoteConfigFailed("response error : " + errorMessage);
                            }
                        }
                    }
                });
            }
        });
    }

    // 加载配置文件
    public void load(ZYAGGlobalConfig config) {
        // Makes config active, then for each zone name in the defaults only, picks the loaded zone
        // config unless it is absent or asks for defaults, in which case the default entry is
        // copied into the active config. Zones named only in the loaded config are never created.
        // Existing zone objects are kept and only their zoneConfig swapped, so references held
        // elsewhere stay valid across reloads. defaultGlobalConfig and config.zoneConfigs must
        // both be non-null.
        _globalConfig = config;

        for (String key : defaultGlobalConfig.zoneConfigs.keySet()) {
            ZYAGAdZoneConfig zoneConfig = null;
            if (_globalConfig.zoneConfigs.containsKey(key)) {
                zoneConfig = _globalConfig.zoneConfigs.get(key);
            }

            if (zoneConfig == null || zoneConfig.useDefaultConfigs) {
                zoneConfig = defaultGlobalConfig.zoneConfigs.get(key);
                if (zoneConfig != null) {
                    // Stored under the default's zoneName rather than the loop key; the two match
                    // because loadDefaultConfig keys the default map by zone name.
                    _globalConfig.zoneConfigs.put(zoneConfig.zoneName, zoneConfig);
                } else {
                    continue;
                }
            }

            ZYAGAdZone zone = _adZones.get(zoneConfig.zoneName);
            if (zone == null) {
                // A zone type matching none of the five, such as null from an unknown string,
                // leaves zone null and the zone is skipped without being stored.
                if (zoneConfig.zoneType == ZoneType.Banner) {
                    zone = new ZYAGAdZoneBanner();
                } else if (zoneConfig.zoneType == ZoneType.Interstitial) {
                    zone = new ZYAGAdZoneInterstitial();
                } else if (zoneConfig.zoneType == ZoneType.Video) {
                    zone = new ZYAGAdZoneVideo();
                } else if (zoneConfig.zoneType == ZoneType.Splash) {
                    zone = new ZYAGAdZoneSplash();
                } else if (zoneConfig.zoneType == ZoneType.Native) {
                    zone = new ZYAGAdZoneNative();
                }

                if (zone == null) {
                    continue;
                }

                _adZones.put(zoneConfig.zoneName, zone);
            }

            // Runs for new and existing zones alike, handing each zone the config chosen above.
            zone.zoneConfig = zoneConfig;
        }
    }

    // 获取对应平台适配器
    public ZYAGAdPlatformAdapter createPlatformAdapter(ZYAGAdPlatformConfig config) {
        // Returns null when no platform is registered under the config's platformId (0 for names
        // not found at load time), when the platform has no adapter class for the zone type, or
        // when the class cannot be built through a public no-argument constructor; otherwise a
        // fresh adapter with the config already set.
        ZYAGAdPlatform adPlatform = null;

        if (_adPlatforms.containsKey(config.platformId)) {
            adPlatform = _adPlatforms.get(config.platformId);
        }

        if (adPlatform == null) {
            return null;
        }

        Class adapterClass = adPlatform.getAdapterClass(config.zoneType);
        if (adapterClass == null) {
            return null;
        }

        ZYAGAdPlatformAdapter adapter = null;
        try {
            // Any reflection failure, including a missing constructor, a throwing constructor or a
            // failed cast, is caught and turns into a null return below.
            adapter = (ZYAGAdPlatformAdapter)adapterClass.getConstructor().newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (adapter == null) {
            return null;
        }
        adapter.setConfig(config);

        return adapter;
    }

    // 通过位置名获取广告位
    public ZYAGAdZone getAdZoneByName(String zoneName) {
        // Null for names the last load did not create, and for every name before the first load.
        return _adZones.get(zoneName);
    }

    // 发送统计数据
    public void sendAnalyticsEvent(ZYAGAdPlatformConfig platformConfig, AnalyticsEventType type) {
        // Nothing is sent before a config has been loaded.
        if (_globalConfig == null) {
            return;
        }

        // 仅当useUmeng为2或3时发送统计
        boolean needAnalytics = false;
        // loadDefaultConfig sets this field to 3 when its key is missing, so bundled configs send
        // events unless they set another value.
        if (_globalConfig.useUmeng == 2) {
            needAnalytics = true;
        } else if (_globalConfig.useUmeng == 3) {
            needAnalytics = true;
        }

        if (!needAnalytics) {
            return;
        }

        String analyticsUrl = getAnalyticsUrl();
        // 非空判断
        if (analyticsUrl == null || analyticsUrl.isEmpty()) {
            return;
        }

        ZYParamOnline paramOnline = ZYParamOnline.getInstance();
        String telnodexKey = paramOnline.getTelnodexKey();
        // Each event posts, as form fields, the key from ZYParamOnline, the device symbol,
        // language and device, plus the zone type code, platform id, event code and zonePosId of
        // the given platform config.
        FormBody requestBody = new FormBody.Builder()
                .add("zn", telnodexKey)
                .add("ud", this._deviceSymbol)
                .add("lg", String.valueOf(this._language))
                .add("dv", String.valueOf(this._device))
                .add("pt", String.valueOf(platformConfig.zoneType.getValue()))
                .add("pf", String.valueOf(platformConfig.platformId))
                .add("st", String.valueOf(type.getValue()))
                .add("pd", String.valueOf(platformConfig.zonePosId))
                .build();
        Request request = new Request.Builder()
                .url(analyticsUrl)
                .post(requestBody)
                .build();
        // Fire-and-forget: the response is closed unread and any failure is ignored.
        _client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.close();
            }
        });
    }

    // 将平台注册到SDK中
    public void registerPlatform(ZYAGAdPlatform platform) {
        // Registering again with the same typeId replaces the earlier platform. Platforms must be
        // registered before loadDefaultConfig, whose name-to-id table is built from this map.
        ZYAGLogger.Log(String.format("平台：%s，SDK版本号：%s", platform.analyticsName(), platform.sdkVersion()));
        _adPlatforms.put(platform.typeId(), platform);
    }

    // 获取统计地址
    private String getAnalyticsUrl() {
        // The fixed path is appended straight after domainUrl with no slash inserted, so domainUrl
        // must end with a slash for the path to join correctly.
        if (_globalConfig == null) {
            return null;
        }

        if (_globalConfig.domainUrl == null || _globalConfig.domainUrl.isEmpty()) {
            return null;
        }

        return String.format("%sZYConvergeServer/app/v1/gp/GetPolymerizationInfo", _globalConfig.domainUrl);
    }

    // 加载SDK自带的默认配置
    public void loadDefaultConfig(String defaultConfig) {
        // Parses the bundled JSON field by field, so a missing or wrongly typed value falls back
        // to a default instead of failing the whole config. Null or invalid JSON leaves
        // defaultGlobalConfig unchanged, so a later call with bad input keeps defaults set by an
        // earlier good call.
        ZYAGGlobalConfig globalConfig = null;
        JSONObject jsonObject = null;
        if (defaultConfig != null) {
            try {
                jsonObject = new JSONObject(defaultConfig);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (jsonObject != null) {
            // 构造平台名称到平台ID映射关系表
            HashMap<String, Integer> platformMap = new HashMap<>();
            // Built only from platforms registered so far; a platform_id string naming an
            // unregistered platform is stored as id 0.
            for (ZYAGAdPlatform platform : _adPlatforms.values()) {
                platformMap.put(platform.typeEnumName(), platform.typeId());
            }

            globalConfig = new ZYAGGlobalConfig();
            try {
                // Absent or wrongly typed keys give version 0, banner refresh interval 0 and flag
                // 3.
                globalConfig.configVersion = jsonObject.has("config_version") ? jsonObject.getInt("config_version") : 0;
            } catch (JSONException e) {
                e.printStackTrace();
                globalConfig.configVersion = 0;
            }
            try {
                globalConfig.bannerRefreshInterval = jsonObject.has("banner_refresh_interval") ? (float)jsonObject.getDouble("banner_refresh_interval") : 0;
            } catch (JSONException e) {
                e.printStackTrace();
                globalConfig.bannerRefreshInterval = 0;
            }
            try {
                globalConfig.useUmeng = jsonObject.has("use_umeng") ? jsonObject.getInt("use_umeng") : 3;
            } catch (JSONException e) {
                e.printStackTrace();
                globalConfig.useUmeng = 3;
            }

            globalConfig.zoneConfigs = new HashMap<>();

            JSONArray zoneConfigs = null;
            if (jsonObject.has("zone_configs")) {
                try {
                    zoneConfigs = jsonObject.getJSONArray("zone_configs");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (zoneConfigs != null) {
                for (int i = 0; i < zoneConfigs.length(); i++) {
                    JSONObject zoneConfigObject = null;
                    try {
                        zoneConfigObject = zoneConfigs.getJSONObject(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (zoneConfigObject == null) {
                        continue;
                    }

                    ZYAGAdZoneConfig zoneConfig = new ZYAGAdZoneConfig();
                    try {
                        zoneConfig.useDefaultConfigs = zoneConfigObject.has("use_default_configs") ? zoneConfigObject.getBoolean("use_default_configs") : false;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        zoneConfig.useDefaultConfigs = false;
                    }
                    try {
                        zoneConfig.zoneName = zoneConfigObject.has("zone_name") ? zoneConfigObject.getString("zone_name") : null;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        zoneConfig.zoneType = zoneConfigObject.has("zone_type") ? ZoneType.valueOfString(zoneConfigObject.getString("zone_type")) : null;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // valueOfInt(0) returns null, so a zone_type that cannot be read as a
                        // string ends with the same null type as a missing or unknown one, and
                        // load later skips such zones.
                        zoneConfig.zoneType = ZoneType.valueOfInt(0);
                    }
                    zoneConfig.platformConfigs = new ArrayList<>();

                    JSONArray platformConfigs = null;
                    try {
                        // getJSONArray throws when the key is missing, so a zone without this
                        // array is skipped and never added to the map.
                        platformConfigs = zoneConfigObject.getJSONArray("platform_confgs");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (platformConfigs == null) {
                        continue;
                    }

                    for (int j = 0; j < platformConfigs.length(); j++) {
                        JSONObject platformConfigObject = null;
                        try {
                            platformConfigObject = platformConfigs.getJSONObject(j);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (platformConfigObject == null) {
                            continue;
                        }

                        ZYAGAdPlatformConfig platformConfig = new ZYAGAdPlatformConfig();
                        // Each platform entry copies the zone's name and, further down, its type,
                        // so adapters and analytics know their zone from the platform config
                        // alone.
                        platformConfig.zoneName = zoneConfig.zoneName;
                        try {
                            if (platformConfigObject.has("platform_id")) {
                                String platformNameStr = platformConfigObject.getString("platform_id");
                                if (platformMap.containsKey(platformNameStr)) {
                                    platformConfig.platformId = platformMap.get(platformNameStr);
                                } else {
                                    platformConfig.platformId = 0;
                                }
                            } else {
                                platformConfig.platformId = 0;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            platformConfig.platformId = 0;
                        }
                        try {
                            platformConfig.appId = platformConfigObject.has("app_id") ? platformConfigObject.getString("app_id") : null;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            platformConfig.zoneId = platformConfigObject.has("zone_id") ? platformConfigObject.getString("zone_id") : null;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            // A missing percentage becomes 50 and a missing enable becomes true;
                            // an unreadable priority keeps whatever value the field already held.
                            platformConfig.percentage = platformConfigObject.has("percentage") ? platformConfigObject.getInt("percentage") : 50;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            platformConfig.percentage = 50;
                        }
                        try {
                            platformConfig.priority = platformConfigObject.has("priority") ? platformConfigObject.getInt("priority") : 0;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            platformConfig.enable = platformConfigObject.has("enable") ? platformConfigObject.getBoolean("enable") : true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            platformConfig.enable = true;
                        }

                        platformConfig.zoneType = zoneConfig.zoneType;

                        zoneConfig.platformConfigs.add(platformConfig);
                    }

                    // Zones are keyed by zone_name; a later entry with the same name replaces the
                    // earlier one, and a missing name gives a null key.
                    globalConfig.zoneConfigs.put(zoneConfig.zoneName, zoneConfig);
                }
            }

            defaultGlobalConfig = globalConfig;
        }

        ZYAGGlobalConfig config;
        // A readable cached config takes precedence over the bundled one, which then fills in,
        // through load, only zones the cache lacks or marks as using defaults.
        ZYAGGlobalConfig localConfig = getLocalGlobalConfig();
        if (localConfig == null) {
            config = globalConfig;
        } else {
            config = localConfig;
        }

        // Without a default config (null or invalid JSON on the first call) there is nothing to load
        if (config == null || defaultGlobalConfig == null) {
            return;
        }
        load(config);
    }

    // 通过平台ID获取平台信息
    public ZYAGAdPlatform getPlatformById(int platformId) {
        return _adPlatforms.get(platformId);
    }

    // 获取全局配置
    public ZYAGGlobalConfig getGlobalConfig() {
        return _globalConfig;
    }

    // 获取本地配置文件路径
    private String getLocalConfigPath() {
        // Null until ZYParamOnline has an activity; callers then skip writing or reading the file.
        Activity activity = ZYParamOnline.getInstance().getActivity();
        if (activity == null) {
            return null;
        }

        return activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/ZYAGConfig.dat";
    }

    /**
     * Reads, decrypts, UTF-8 decodes and parses the cached file; any failure along the way returns
     * null, so callers fall back to the defaults.
     */
    public ZYAGGlobalConfig getLocalGlobalConfig() {
        String filePath = getLocalConfigPath();
        if (filePath == null || filePath.isEmpty()) {
            return null;
        }

        if (!(new File(filePath).exists())) {
            return null;
        }

        byte[] data = null;
        try {
            data = readAllBytesFromFile(filePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (data == null) {
            return null;
        }

        byte[] ret = ZYAGSecurity.decryptData(data);
        if (ret == null) {
            return null;
        }

        String retString;
        try {
            retString = new String(ret, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        JSONObject object = null;
        try {
            object = new JSONObject(retString);
        } catch (JSONException e) {
            e.printStackTrace();
            ZYAGLogger.LogError("config parse error : " + e.getLocalizedMessage());
            return null;
        }

        ZYAGGlobalConfig config = new ZYAGGlobalConfig();
        try {
            config.decode(object);
        } catch (JSONException e) {
            e.printStackTrace();
            ZYAGLogger.LogError("config parse error : " + e.getLocalizedMessage());

            return null;
        }

        return config;
    }

    /**
     * Creates or truncates the file and closes the stream even when write throws, with the
     * exception passed on to the caller.
     */
    private void writeAllBytesToFile(final String path, byte[] data) throws IOException {
        FileOutputStream stream = new FileOutputStream(path);
        try {
            stream.write(data);
        } finally {
            stream.close();
        }
    }

    /**
     * Sizes the buffer from available() and fills it with a single read, closing the stream in
     * finally; an empty file yields an empty array, which is then handed to decryption.
     */
    private byte[] readAllBytesFromFile(final String path) throws IOException {
        FileInputStream stream = new FileInputStream(path);
        try {
            byte[] data = new byte[stream.available()];
            stream.read(data);
            return data;
        } finally {
            stream.close();
        }
    }
}
