/*
 * Checks that SpeechUtils.speakText hands its text to Android TextToSpeech. The text is read from
 * Robolectric's shadow of the last TextToSpeech created, after the main looper is idled.
 */
package zykj.com.translate.utils.tts;

import android.speech.tts.TextToSpeech;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpeechUtilsTest {
    @Test
    public void speakTextGoesToTextToSpeech() {
        SpeechUtils.getInstance(RuntimeEnvironment.getApplication()).speakText("hello");
        ShadowLooper.idleMainLooper();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals("hello", shadowOf(tts).getLastSpokenText());
    }
}
