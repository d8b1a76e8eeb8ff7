/*
 * Drives the ad aggregator end to end under Robolectric, starting it through AdvertisementUtils
 * and recording each callback as a string such as "display 横幅". Each test starts from a fresh
 * singleton. waitFor polls the main looper and real time until an expected event shows up, and
 * tearDown stops and unloads the four named zones. The cases cover remote config versions and the
 * encrypted cache, the banner, splash and video zones, zone and platform parsing from a default
 * config, a default config that is not JSON, and ZYTimer's pause, resume and cancel.
 */
package com.telnodex.zyadaggregate;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import com.telnodex.zylib.ZYParamOnline;

import standin.StandInServer;
import zykj.com.translate.ZYAGInitializer;
import zykj.com.translate.utils.AdvertisementUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The aggregator as the app starts it (AdvertisementUtils.initAdvertisement) against the stand-in SDKs and server. */
@RunWith(RobolectricTestRunner.class)
public class ZYAdAggregateTest {
    /**
     * Appended to by the callbacks set in restart and read by waitFor and the assertions.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() {
        restart(events);
    }

    /** a fresh aggregator whose callbacks are written to events (ZYAGInitializerTest starts it so too) */
    public static void restart(List<String> events) {
        StandInServer.ensureStarted();
        // Clearing the static _instance by reflection makes ZYAdAggregate.instance() build a new
        // aggregator, so no zones or config carry over from an earlier test.
        ReflectionHelpers.setStaticField(ZYAdAggregate.class, "_instance", null);
        // Each callback appends its event name and, where given, the zone name. receiveAd is
        // recorded as "failed <zone>", and its error type is dropped.
        AdvertisementUtils.getInstance().initCallback(new AdvertisementUtils.AdvertisementCallback() {
            public void success() { events.add("success"); }
            public void failed(String error) { events.add("failed"); }
            public void display(ZYAGAdPlatformConfig c) { events.add("display " + c.zoneName); }
            public void request(ZYAGAdPlatformConfig c) { events.add("request " + c.zoneName); }
            public void complete(ZYAGAdPlatformConfig c) { events.add("complete " + c.zoneName); }
            public void skipped(ZYAGAdPlatformConfig c) { events.add("skipped " + c.zoneName); }
            public void received(ZYAGAdPlatformConfig c) { events.add("received " + c.zoneName); }
            public void receiveAd(ZYAGAdPlatformConfig c, ZYAdAggregate.ErrorType t) { events.add("failed " + c.zoneName); }
        });
    }

    @After
    public void tearDown() {
        // A zone missing from the loaded config comes back null and is skipped.
        for (String name : new String[]{"插屏", "横幅", "开屏", "视频"}) {
            ZYAGAdZone zone = ZYAdAggregate.instance().getAdZoneByName(name);
            if (zone != null) {
                zone.stopTimeoutTimer();
                zone.unload();
            }
        }
    }

    private Activity start() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdvertisementUtils.getInstance().initAdvertisement(activity);
        return activity;
    }

    public static void waitFor(List<String> events, BooleanSupplier done) throws InterruptedException {
        // Runs up to 500 rounds of 20 ms looper time plus a 20 ms sleep, roughly 10 s of wall
        // time. The sleep lets background threads progress while the main looper is advanced by
        // hand, and a failing assert prints the events seen so far.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(events.toString(), done.getAsBoolean());
    }

    private static View findText(View view, String text) {
        // Only a shown view counts, so text inside a hidden overlay is not found. The search is
        // depth first and returns the first match.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void remoteConfigNewerReplacesAndIsCachedOlderIsIgnored() throws Exception {
        Activity first = start();
        // Right after start the config is version 1; once success arrives, the remote version 2
        // has replaced it.
        assertEquals(1, ZYAdAggregate.instance().getGlobalConfig().configVersion);
        waitFor(events, () -> events.contains("success"));
        assertEquals(2, ZYAdAggregate.instance().getGlobalConfig().configVersion);
        assertEquals(2, ZYAdAggregate.instance().getAdZoneByName("插屏").zoneConfig.platformConfigs.size());
        File cache = new File(first.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "ZYAGConfig.dat");
        // The cache file is encrypted. Decrypting it gives JSON whose cf.vn holds the config
        // version, here the remote 2.
        JSONObject cached = new JSONObject(new String(ZYAGSecurity.decryptData(Files.readAllBytes(cache.toPath())), "utf-8"));
        assertEquals(2, cached.getJSONObject("cf").getInt("vn"));

        // the remote config names the analytics host and use_umeng 3: a display reaches the server
        int sent = StandInServer.recorded("analytics").size();
        waitFor(events, () -> ZYAdAggregate.instance().getAdZoneByName("插屏").isAdAvailable());
        ZYAGInitializer.showInterstitial("插屏", first);
        waitFor(events, () -> StandInServer.recorded("analytics").size() > sent);
        // The first new record belongs to this display, and zn, pt and st are its fields as the
        // server received them.
        Map<String, String> event = StandInServer.recorded("analytics").get(sent);
        assertEquals("zytranslate", event.get("zn"));
        assertEquals("2", event.get("pt"));
        assertEquals("3", event.get("st"));
        // each answer is closed, so its connection (told to close) leaves the pool
        okhttp3.OkHttpClient client = ReflectionHelpers.getField(ZYAdAggregate.instance(), "_client");
        waitFor(events, () -> client.connectionPool().connectionCount() == 0);

        // next start: the cache is read back before the server answers; a cache newer than the
        // server's config (version 9, use_umeng 1) stays, and then no analytics are sent
        cached.getJSONObject("cf").put("vn", 9).put("uu", 1);
        Files.write(cache.toPath(), ZYAGSecurity.encryptData(cached.toString().getBytes("utf-8")));
        // setUp resets the singleton and the callbacks. events is cleared afterwards, so the
        // second start's waits see only that start's events.
        setUp();
        events.clear();
        Activity second = start();
        assertEquals(9, ZYAdAggregate.instance().getGlobalConfig().configVersion);
        waitFor(events, () -> events.contains("success") && events.contains("received 插屏"));
        // Still 9 after the server's older config has arrived, and the file still holds 9, so the
        // answer neither replaced nor overwrote the cached config.
        assertEquals(9, ZYAdAggregate.instance().getGlobalConfig().configVersion);
        assertEquals(9, new JSONObject(new String(ZYAGSecurity.decryptData(Files.readAllBytes(cache.toPath())), "utf-8")).getJSONObject("cf").getInt("vn"));
        int before = StandInServer.recorded("analytics").size();
        ZYAGInitializer.showInterstitial("插屏", second);
        waitFor(events, () -> events.contains("display 插屏"));
        // A fixed half-second wait gives a late analytics request time to arrive before the count
        // is compared.
        Thread.sleep(500);
        assertEquals(before, StandInServer.recorded("analytics").size());
    }

    @Test
    public void bannerZoneShowsHidesRefreshesAndUnloads() throws Exception {
        Activity activity = start();
        ZYAGAdZoneBanner banner = (ZYAGAdZoneBanner) ZYAdAggregate.instance().getAdZoneByName("横幅");
        // The activity and the bottom-middle position are set before loadAd, and the rule check
        // below confirms the banner view is aligned to the parent's bottom.
        banner.setContainerActivity(activity);
        banner.setPositionType(ZYAGAdZoneBanner.PositionType.BottomMiddle);
        banner.loadAd();
        waitFor(events, () -> events.contains("display 横幅"));

        View ad = findText(activity.getWindow().getDecorView(), "AD");
        // The text AD sits in the banner view, which sits in the overlay that hideAd and showAd
        // toggle.
        View bannerView = (View) ad.getParent();
        ViewGroup overlay = (ViewGroup) bannerView.getParent();
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) bannerView.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        banner.hideAd();
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        banner.showAd();
        assertEquals(View.VISIBLE, overlay.getVisibility());

        // after the 30 s refresh interval the next banner replaces the shown one
        for (int i = 0; i < 45 && Collections.frequency(events, "display 横幅") < 2; i++) {
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, Collections.frequency(events, "display 横幅"));
        // A single child means the new banner replaced the old one rather than being added beside
        // it, and unload then leaves the overlay empty.
        assertEquals(1, overlay.getChildCount());
        assertNotSame(bannerView, overlay.getChildAt(0));

        banner.unload();
        assertEquals(0, overlay.getChildCount());
    }

    @Test
    public void splashZoneShowsInItsActivityAndReportsSkipped() throws Exception {
        Activity activity = start();
        ZYAGAdZoneSplash splash = (ZYAGAdZoneSplash) ZYAdAggregate.instance().getAdZoneByName("开屏");
        splash.setContainerActivity(activity);
        splash.loadAd();
        waitFor(events, () -> events.contains("display 开屏"));
        // The container id comes from the zyagtencent module's R class and is looked up in the
        // activity given to the zone.
        ViewGroup container = activity.findViewById(com.telnodex.zyadaggregate.zyagtencent.R.id.splash_container);
        assertNotNull(findText(container, "AD"));
        assertTrue(splash.isAdShowing());

        // Advancing the looper 6 s lets the splash run out without any real waiting; the zone then
        // reports skipped and is no longer showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(events.contains("skipped 开屏"));
        assertFalse(splash.isAdShowing());
    }

    @Test
    public void videoZoneReportsThatNoPlatformOffersVideo() throws Exception {
        Activity activity = start();
        ZYAGAdZone video = ZYAdAggregate.instance().getAdZoneByName("视频");
        // Logs are cleared first, so only this load's ZYAG lines are searched for the
        // unrecognised-platform message.
        ShadowLog.clear();
        video.setContainerActivity(activity);
        video.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains("request 视频"));
        boolean reported = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ZYAG")) {
            reported |= item.msg.contains("聚合未识别此平台配置");
        }
        assertTrue(reported);
        assertFalse(video.isAdAvailable());
    }

    private static String platform(String name, String appId, String zoneId, int percentage, int priority) {
        // Builds one platform entry in single quotes, which callers turn into double quotes before
        // parsing. The name is appended to ZYAGAdPlatformType to form platform_id, and an empty
        // appId or zoneId gives an empty string.
        return String.format("{'platform_id':'ZYAGAdPlatformType%s','app_id':'%s','zone_id':'%s','percentage':%d,'priority':%d}",
                name, appId, zoneId, percentage, priority);
    }

    @Test
    public void unknownZonesAreSkippedAndPlatformsWithoutIdsFailOver() throws Exception {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        // cached from a server that knows a zone type (6) this version does not
        String cached = "{'code':0,'cf':{'vn':5,'uu':1,'du':''},'pf':[{'pn':'原生','pi':4,'pk':'gdt_app','ppk':'gdt_native','pe':100,'or':0,'pti':6,'pd':1}]}";
        Files.write(new File(first.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "ZYAGConfig.dat").toPath(),
                ZYAGSecurity.encryptData(cached.replace('\'', '"').getBytes("utf-8")));
        // The zone with no zone_type is expected to be dropped. In 插屏, the entries at priorities 0
        // and 1 have empty zone ids, priority 2 has no ids at all, and only priority 3 has both.
        // In 横幅, only the priority-2 entry has a zone id.
        String json = "{'zone_configs':[{'zone_name':'无类型','platform_confgs':[" + platform("Tencent", "gdt_app", "gdt_banner", 100, 0) + "]},"
                + "{'zone_name':'插屏','zone_type':'ZYAGAdZoneTypeInterstitial','platform_confgs':[" + platform("Tencent", "gdt_app", "", 100, 0) + ","
                + platform("Oppo", "oppo_app", "", 0, 1) + "," + platform("Adview", "", "", 0, 2) + "," + platform("Ifly", "ifly_app", "ifly_inter", 0, 3) + "]},"
                + "{'zone_name':'横幅','zone_type':'ZYAGAdZoneTypeBanner','platform_confgs':[" + platform("Tencent", "gdt_app", "", 100, 0) + ","
                + platform("Oppo", "oppo_app", "", 0, 1) + "," + platform("Tencent", "gdt_app", "gdt_banner", 0, 2) + "]}]}";
        // Without initAdvertisement, the test registers the classes and gives ZYParamOnline an
        // activity itself before loading the default config.
        ZYAGInitializer.registerClasses();
        ZYParamOnline.getInstance().setActivity(first);
        ZYAdAggregate.instance().loadDefaultConfig(json.replace('\'', '"'));
        assertNull(ZYAdAggregate.instance().getAdZoneByName("无类型"));

        ZYAGAdZone interstitial = ZYAdAggregate.instance().getAdZoneByName("插屏");
        interstitial.setContainerActivity(first);
        interstitial.loadAd();
        ZYAGAdZone banner = ZYAdAggregate.instance().getAdZoneByName("横幅");
        banner.setContainerActivity(first);
        banner.loadAd();
        // Waits until the interstitial is ready and a banner showing AD is on the first screen.
        waitFor(events, () -> interstitial.isAdAvailable() && findText(first.getWindow().getDecorView(), "AD") != null);

        // the iFly interstitial loaded on the first screen is shown from another one
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ZYAGInitializer.showInterstitial("插屏", screen);
        assertTrue(first.findViewById(com.example.zyagifly.R.id.native_inter_container).isShown());
        // it is shown until closed, and closing takes its layout off the screen
        assertTrue(((ZYAGAdZoneVideo) interstitial).isAdShowing());
        first.findViewById(com.example.zyagifly.R.id.close_bn).performClick();
        assertFalse(((ZYAGAdZoneVideo) interstitial).isAdShowing());
        assertNull(first.findViewById(com.example.zyagifly.R.id.native_inter_container));
    }

    @Test
    public void aDefaultConfigThatIsNotJsonLoadsNoZones() {
        ZYAGInitializer.registerClasses();
        ZYParamOnline.getInstance().setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        // Text that is not JSON leaves both the global config and the zones null, and the call
        // does not throw.
        ZYAdAggregate.instance().loadDefaultConfig("not json");
        assertNull(ZYAdAggregate.instance().getGlobalConfig());
        assertNull(ZYAdAggregate.instance().getAdZoneByName("插屏"));
    }

    @Test
    public void timerResumesOnlyAPendingTask() throws Exception {
        CountDownLatch ran = new CountDownLatch(2);
        TimerTask task = new TimerTask() {
            public void run() { ran.countDown(); }
        };
        ZYTimer timer = new ZYTimer();
        // The task fires once after 10 ms, and the 300 ms sleep ensures it has run before pause.
        timer.schedule(task, 10);
        Thread.sleep(300);
        // it has fired: nothing is left to pause and resume
        timer.pause();
        timer.resume();
        // cancelled: nothing to resume, and a new task can be scheduled
        timer.cancel();
        timer.resume();
        // The latch starts at 2, counting the first firing and this second run of the same task
        // object.
        timer.schedule(task, 10);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        // paused, then cancelled: resume runs nothing
        CountDownLatch again = new CountDownLatch(1);
        timer.schedule(new TimerTask() {
            public void run() { again.countDown(); }
        }, 200);
        timer.pause();
        timer.cancel();
        timer.resume();
        // The 1 s wait outlasts the 200 ms delay, so a run after resume would have been caught.
        assertFalse(again.await(1, TimeUnit.SECONDS));
    }
}
