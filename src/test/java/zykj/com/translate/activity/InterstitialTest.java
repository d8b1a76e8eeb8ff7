/*
 * Checks when the "插屏" interstitial is displayed after translations in the dialogue and photo
 * screens. record installs an AdvertisementUtils callback that appends event names to a shared
 * list. startAds rebuilds the ZYAdAggregate singleton and waits for a fresh "received 插屏" event,
 * and shown counts displays. Each test lowers Config.translateCount; tearDown restores it and
 * unloads the zone.
 */
package zykj.com.translate.activity;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.telnodex.zyadaggregate.ZYAGAdPlatformConfig;
import com.telnodex.zyadaggregate.ZYAGAdZone;
import com.telnodex.zyadaggregate.ZYAdAggregate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.StandInServer;
import standin.Waits;
import zykj.com.translate.Config;
import zykj.com.translate.R;
import zykj.com.translate.utils.AdvertisementUtils;
import zykj.com.translate.utils.db.DBHelperImp;

import static org.junit.Assert.assertEquals;

/** The interstitial "插屏" every Config.translateCount translations in the dialogue and photo screens. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
    /**
     * Ad callbacks append to this list while the test counts it during polling, hence the
     * synchronized wrapper.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    @After
    public void tearDown() {
        Config.translateCount = "3";
        ZYAGAdZone zone = ZYAdAggregate.instance().getAdZoneByName("插屏");
        zone.stopTimeoutTimer();
        zone.unload();
    }

    /** records the ad events that the tests wait for: "config", "display <zone>" and "received <zone>" */
    public static void record(List<String> events) {
        AdvertisementUtils.getInstance().initCallback(new AdvertisementUtils.AdvertisementCallback() {
            public void success() { events.add("config"); }
            public void failed(String error) { }
            public void display(ZYAGAdPlatformConfig c) { events.add("display " + c.zoneName); }
            public void request(ZYAGAdPlatformConfig c) { }
            public void complete(ZYAGAdPlatformConfig c) { }
            public void skipped(ZYAGAdPlatformConfig c) { }
            public void received(ZYAGAdPlatformConfig c) { events.add("received " + c.zoneName); }
            public void receiveAd(ZYAGAdPlatformConfig c, ZYAdAggregate.ErrorType t) { }
        });
    }

    /** the ads as the app starts them, with the interstitial loaded */
    private void startAds() {
        // Nulling _instance makes initAdvertisement build a new aggregate rather than reuse the
        // previous test's.
        ReflectionHelpers.setStaticField(ZYAdAggregate.class, "_instance", null);
        // The earlier receive count is taken first so a second startAds waits for a new load, not
        // an old event.
        int loaded = Collections.frequency(events, "received 插屏");
        AdvertisementUtils.getInstance().initAdvertisement(Robolectric.buildActivity(Activity.class).setup().get());
        Waits.until(() -> Collections.frequency(events, "received 插屏") > loaded);
    }

    private int shown() {
        return Collections.frequency(events, "display 插屏");
    }

    @Test
    public void interstitialShowsEveryTranslateCountTranslationsInBothScreens() throws Exception {
        StandInServer.ensureStarted();
        ReflectionHelpers.setStaticField(DBHelperImp.class, "instance", null);
        Config.BAIDU_APP_ID = Config.BAIDU_APP_SECRET = Config.BAIDU_APP_ID_TEMP = Config.BAIDU_APP_SECRET_TEMP = "";
        Config.SHOU_PRAISE = "1";
        // With a count of 2, the first dialogue translation shows nothing and the second shows the
        // interstitial: shown goes 0, then 1.
        Config.translateCount = "2";
        record(events);
        startAds();

        DialogueActivity dialogue = Robolectric.buildActivity(DialogueActivity.class).setup().get();
        RecyclerView rv = dialogue.findViewById(R.id.recycler_view);
        dialogue.findViewById(R.id.left_keyboard).performClick();
        DialogueActivityTest.type(dialogue, "你好");
        Waits.until(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals(0, shown());
        dialogue.findViewById(R.id.left_keyboard).performClick();
        DialogueActivityTest.type(dialogue, "书");
        Waits.until(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals(1, shown());

        // one translation per picture: with a count of 1 each picture brings one
        Config.translateCount = "1";
        // Keys and a picture are prepared and the interstitial reloaded before the photo screen
        // starts, since it translates on its own; displays then reach 2.
        PhotoHandleActivityTest.fetchKeys(RuntimeEnvironment.getApplication());
        PhotoHandleActivityTest.picture(RuntimeEnvironment.getApplication());
        startAds();
        Robolectric.buildActivity(PhotoHandleActivity.class).setup().get();
        Waits.until(() -> shown() == 2);
    }

    /** an AdView interstitial (40 % of them in the remote config) stays over the screen until a tap closes it */
    @Test
    public void adViewInterstitialStaysUntilTapped() {
        StandInServer.ensureStarted();
        Config.SHOU_PRAISE = "1";
        Config.translateCount = "1";
        record(events);
        startAds();
        Waits.until(() -> events.contains("config"));
        ZYAGAdZone zone = ZYAdAggregate.instance().getAdZoneByName("插屏");
        // Only configs with platformId 7 stay enabled; unload and loadAd then make the available
        // ad come from that platform alone.
        for (ZYAGAdPlatformConfig c : zone.zoneConfig.platformConfigs) c.enable = c.platformId == 7;
        zone.unload();
        zone.loadAd();
        Waits.until(zone::isAdAvailable);

        DialogueActivity dialogue = Robolectric.buildActivity(DialogueActivity.class).setup().get();
        ViewGroup content = dialogue.findViewById(android.R.id.content);
        // The interstitial adds one view to the content frame and a tap on it removes it, so the
        // count is taken before translating.
        int views = content.getChildCount();
        dialogue.findViewById(R.id.left_keyboard).performClick();
        DialogueActivityTest.type(dialogue, "你好");
        // Idling the main looper lets the posted display run before the view count is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(views + 1, content.getChildCount());
        content.getChildAt(views).performClick();
        assertEquals(views, content.getChildCount());
    }
}
