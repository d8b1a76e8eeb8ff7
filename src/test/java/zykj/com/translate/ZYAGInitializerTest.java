/*
 * Checks that the interstitial zone named "插屏" appears from BaiduTranslateFragment only on every
 * Nth translation, and never once SHOU_PRAISE is "0". Ad events from ZYAdAggregateTest.restart
 * land in a list that the test polls through ZYAdAggregateTest.waitFor. tearDown puts SHOU_PRAISE
 * back to "1" and stops and unloads the zone, so no pending ad or timer carries into the next
 * test.
 */
package zykj.com.translate;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.telnodex.zyadaggregate.ZYAdAggregate;
import com.telnodex.zyadaggregate.ZYAdAggregateTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zykj.com.translate.fragment.BaiduTranslateFragment;
import zykj.com.translate.fragment.DictionaryFragmentTest;
import zykj.com.translate.utils.AdvertisementUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZYAGInitializerTest {
    /**
     * Event strings such as "received 插屏"; the list is synchronized because it is filled by
     * callbacks while the test reads it.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private AppCompatActivity activity;

    @After
    public void tearDown() {
        // Config fields are static and outlive a single test, so the value changed below is
        // restored.
        Config.SHOU_PRAISE = "1";
        ZYAdAggregate.instance().getAdZoneByName("插屏").stopTimeoutTimer();
        ZYAdAggregate.instance().getAdZoneByName("插屏").unload();
    }

    private View ad() {
        return DictionaryFragmentTest.ad(activity);
    }

    /**
     * Each click is followed by idling the main looper, so the translation's posted work,
     * including any ad display, has run before the next click or check.
     */
    private void translate(int times) {
        for (int i = 0; i < times; i++) {
            activity.findViewById(R.id.bt_translate).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void interstitialShowsOnEveryNthTranslationUntilTheUserHasRated() throws Exception {
        ZYAdAggregateTest.restart(events);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AdvertisementUtils.getInstance().initAdvertisement(activity);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BaiduTranslateFragment()).commitNow();
        // Translation starts only after the zone has received an ad, so that the third translation
        // has one to show.
        ZYAdAggregateTest.waitFor(events, () -> events.contains("received 插屏"));

        // With the count "3", translations one and two show nothing and the third shows the ad.
        Config.translateCount = "3";
        ((EditText) activity.findViewById(R.id.ed_original)).setText("你好");
        translate(2);
        assertNull(ad());
        translate(1);
        assertNotNull(ad());
        assertTrue(events.contains("display 插屏"));
        // Clicking the shown ad leads to a "complete" event and removes the ad view.
        ad().performClick();
        ZYAdAggregateTest.waitFor(events, () -> events.contains("complete 插屏"));
        assertNull(ad());

        // once rated, SHOU_PRAISE is "0": the next ad is loaded but none shows any more
        ZYAdAggregateTest.waitFor(events, () -> ZYAdAggregate.instance().getAdZoneByName("插屏").isAdAvailable());
        Config.SHOU_PRAISE = "0";
        // Six more translations include two more multiples of three, yet no ad appears and
        // "display 插屏" is still counted once.
        translate(6);
        assertNull(ad());
        assertEquals(1, Collections.frequency(events, "display 插屏"));
    }
}
