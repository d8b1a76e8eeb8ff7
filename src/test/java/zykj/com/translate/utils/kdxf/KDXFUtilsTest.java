/*
 * Checks that KDXFUtils speaks through the iFlytek SpeechSynthesizer and hears through
 * SpeechRecognizer. Both classes answer by posting to the main looper, so
 * ShadowLooper.idleMainLooper runs those posts before the asserts. The heard text comes from the
 * standin.microphone system property.
 */
package zykj.com.translate.utils.kdxf;

import com.iflytek.cloud.SpeechSynthesizer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class KDXFUtilsTest {
    private final KDXFUtils kdxf = KDXFUtils.getInstance(RuntimeEnvironment.getApplication());

    @After
    public void tearDown() {
        // Clears the microphone text so it does not carry over into other tests.
        System.clearProperty("standin.microphone");
    }

    @Test
    public void speakSaysTheTextAndCallsBack() {
        final int[] backs = new int[1];
        kdxf.speak("你好", new KDXFUtils.OnKDXFFinishCallback() {
            @Override
            public void onBack() {
                backs[0]++;
            }
        });
        ShadowLooper.idleMainLooper();
        assertEquals("你好", SpeechSynthesizer.lastSpoken);
        assertEquals(1, backs[0]);
    }

    @Test
    public void listenHandsTheSpokenTextToTheCallerWhenStopped() {
        System.setProperty("standin.microphone", "早上好");
        final List<String> heard = new ArrayList<>();
        kdxf.listen(new KDXFUtils.OnKDXFCallback() {
            @Override
            public void onCallBack(String text) {
                heard.add(text);
            }
        });
        // Stopping is what makes the recognizer answer with the microphone text; listening alone
        // delivers nothing.
        kdxf.onStop();
        ShadowLooper.idleMainLooper();
        // Exactly one callback, carrying the whole phrase.
        assertEquals("[早上好]", heard.toString());
    }
}
