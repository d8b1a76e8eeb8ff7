package zykj.com.translate.utils.nuance;

import android.app.Activity;

import com.ixnotec.speechkit.Session;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NuanceSpeechUtilsTest {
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
        ShadowLooper.idleMainLooper();
        utils.stopRecording();
        ShadowLooper.idleMainLooper();
        assertEquals("[hello]", heard.toString());
    }
}
