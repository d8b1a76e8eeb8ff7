package zykj.com.translate;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telnodex.zyadaggregate.ZYAGAdPlatformConfig;
import com.telnodex.zyadaggregate.ZYAdAggregate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;
import zykj.com.translate.fragment.BaiduTranslateFragment;
import zykj.com.translate.utils.AdvertisementUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZYAGInitializerTest {
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private AppCompatActivity activity;

    @After
    public void tearDown() {
        Config.SHOU_PRAISE = "1";
        ZYAdAggregate.instance().getAdZoneByName("插屏").stopTimeoutTimer();
        ZYAdAggregate.instance().getAdZoneByName("插屏").unload();
    }

    private View ad() {
        return find(activity.getWindow().getDecorView());
    }

    private static View find(View view) {
        if (view instanceof TextView && "AD".equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(events.toString(), done.getAsBoolean());
    }

    private void translate(int times) {
        for (int i = 0; i < times; i++) {
            activity.findViewById(R.id.bt_translate).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void interstitialShowsOnEveryNthTranslationUntilTheUserHasRated() throws Exception {
        StandInServer.ensureStarted();
        Field instance = ZYAdAggregate.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AdvertisementUtils.getInstance().initCallback(new AdvertisementUtils.AdvertisementCallback() {
            public void success() { events.add("success"); }
            public void failed(String error) { events.add("failed"); }
            public void display(ZYAGAdPlatformConfig c) { events.add("display " + c.zoneName); }
            public void request(ZYAGAdPlatformConfig c) { }
            public void complete(ZYAGAdPlatformConfig c) { events.add("complete " + c.zoneName); }
            public void skipped(ZYAGAdPlatformConfig c) { events.add("skipped " + c.zoneName); }
            public void received(ZYAGAdPlatformConfig c) { events.add("received " + c.zoneName); }
            public void receiveAd(ZYAGAdPlatformConfig c, ZYAdAggregate.ErrorType t) { events.add("failed " + c.zoneName); }
        });
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AdvertisementUtils.getInstance().initAdvertisement(activity);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BaiduTranslateFragment()).commitNow();
        waitFor(() -> events.contains("received 插屏"));

        Config.translateCount = "3";
        ((EditText) activity.findViewById(R.id.ed_original)).setText("你好");
        translate(2);
        assertNull(ad());
        translate(1);
        assertNotNull(ad());
        assertTrue(events.contains("display 插屏"));
        ad().performClick();
        waitFor(() -> events.contains("complete 插屏"));
        assertNull(ad());

        // once rated, SHOU_PRAISE is "0": the next ad is loaded but none shows any more
        waitFor(() -> ZYAdAggregate.instance().getAdZoneByName("插屏").isAdAvailable());
        Config.SHOU_PRAISE = "0";
        translate(6);
        assertNull(ad());
        assertEquals(1, Collections.frequency(events, "display 插屏"));
    }
}
