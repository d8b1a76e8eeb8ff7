/*
 * Checks NuanceSpeechUtils in four ways. speak must pass its text to Session and call back.
 * recognize must deliver the microphone text once recording stops. A silent microphone must show a
 * failure toast. The singleton must not keep a destroyed activity reachable. Callbacks arrive
 * through the main looper, so each test idles it after acting. The heard text comes from the
 * standin.microphone system property.
 */
package zykj.com.translate.utils.nuance;

import android.app.Activity;

import com.nuance.speechkit.Session;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NuanceSpeechUtilsTest {
    /**
     * Each test builds its own started activity, though getInstances may return a singleton that
     * holds an earlier one.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void tearDown() {
        System.clearProperty("standin.microphone");
    }

    @Test
    public void speakSaysTheTextAndCallsBack() {
        final int[] backs = new int[1];
        NuanceSpeechUtils.getInstances(activity).speak("good morning", new NuanceSpeechUtils.OnNuanceFinishCallBack() {
            @Override
            public void onBack() {
                backs[0]++;
            }
        });
        ShadowLooper.idleMainLooper();
        assertEquals("good morning", Session.lastSpoken);
        // Requires at least one call back, not exactly one.
        assertTrue(backs[0] > 0);
    }

    @Test
    public void recognizeHandsTheSpokenTextToTheCaller() {
        System.setProperty("standin.microphone", "hello");
        final List<String> heard = new ArrayList<>();
        NuanceSpeechUtils utils = NuanceSpeechUtils.getInstances(activity);
        utils.recognize(new NuanceSpeechUtils.OnNuanceCallBack() {
            @Override
            public void onBack(String text) {
                heard.add(text);
            }
        });
        // Idles between recognize and stopRecording so that work posted by recognize runs before
        // the stop.
        ShadowLooper.idleMainLooper();
        utils.stopRecording();
        ShadowLooper.idleMainLooper();
        assertEquals("[hello]", heard.toString());
    }

    @Test
    public void recognitionThatHearsNothingTellsTheUser() {
        // No microphone text is set here, and tearDown clears it after the other tests, so
        // recognition hears nothing.
        NuanceSpeechUtils utils = NuanceSpeechUtils.getInstances(activity);
        utils.recognize(new NuanceSpeechUtils.OnNuanceCallBack() {
            @Override
            public void onBack(String text) {
            }
        });
        ShadowLooper.idleMainLooper();
        utils.stopRecording();
        ShadowLooper.idleMainLooper();
        assertEquals("语音识别失败，请重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aClosedScreenIsNotKeptAlive() {
        // Dropping the singleton makes the next getInstances build one around the activity that is
        // about to be closed.
        ReflectionHelpers.setStaticField(NuanceSpeechUtils.class, "singleton", null);
        WeakReference<Activity> closed = openUseAndClose();
        // One gc call does not promise to clear the reference, so it retries up to 20 times and
        // idles the looper between tries so posted messages holding the activity can run.
        for (int i = 0; i < 20 && closed.get() != null; i++) {
            System.gc();
            ShadowLooper.idleMainLooper();
        }
        assertNull(closed.get());
    }

    /**
     * A separate static method, so no local variable in the test keeps the activity strongly
     * reachable; only the WeakReference comes out.
     */
    private static WeakReference<Activity> openUseAndClose() {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        NuanceSpeechUtils.getInstances(screen.get());
        screen.pause().stop().destroy();
        return new WeakReference<>(screen.get());
    }
}
