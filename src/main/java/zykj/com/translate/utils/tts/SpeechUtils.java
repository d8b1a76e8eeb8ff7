/*
 * Keeps one Android TextToSpeech engine for the app and sets its language from Config.L_LANGUAGE
 * once the engine finishes starting. speakText reads text aloud. clearSpeech shuts the engine down
 * and drops the shared instance, so the next getInstance builds a fresh one.
 */
package zykj.com.translate.utils.tts;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.widget.Toast;

import java.util.Locale;

import zykj.com.translate.Config;

public class SpeechUtils {
    private static final String TAG = "SpeechUtils";
    private  Context context;
    private TextToSpeech textToSpeech;
    private static SpeechUtils singleton;

    public static SpeechUtils getInstance(Context context) {
        if (singleton == null)
            synchronized (SpeechUtils.class) {
                if (singleton == null) {
                    singleton = new SpeechUtils(context);
                }
            }
        return singleton;
    }

    /**
     * The language is read only in onInit, so a later change to Config.L_LANGUAGE needs
     * clearSpeech and a new instance.
     */
    public SpeechUtils(final Context context) {
        this.context = context;
        textToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    if (Config.L_LANGUAGE == null) {
                        Toast.makeText(context, "暂不支持该语言发音！！", Toast.LENGTH_LONG).show();
                        // With no language set, the user is warned and the engine falls back to
                        // Chinese.
                        textToSpeech.setLanguage(Locale.CHINA);
                    } else {
                        int result = textToSpeech.setLanguage(Config.L_LANGUAGE);
                        if (result == TextToSpeech.LANG_MISSING_DATA ||
                                result == TextToSpeech.LANG_NOT_SUPPORTED) {
                            Toast.makeText(context, "暂不支持该语言发音！！", Toast.LENGTH_LONG).show();
                        }

                    }
                    // Pitch and rate are applied after any successful init, even when the chosen
                    // language is unsupported.
                    textToSpeech.setPitch(0.9f);
                    textToSpeech.setSpeechRate(1.0f);
                }
            }
        });
    }
    public void speakText(String text) {
        if (textToSpeech != null)
            textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }
    public void clearSpeech() {
        textToSpeech.stop();
        textToSpeech.shutdown();
       singleton=null;
    }
}
