/*
 * Wraps the iFlytek SDK in one process-wide instance that owns a speech synthesizer and a
 * recognizer, both created in the constructor after SpeechUtility is set up with the app id. speak
 * sets the voice and starts synthesis. listen sets language, accent and plain-text results, then
 * collects partial results until the last one arrives. Every call reuses the same two engine
 * objects, so each speak or listen reconfigures the shared instance for later calls.
 */
package zykj.com.translate.utils.kdxf;

import android.content.Context;
import android.util.Log;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;

import zykj.com.translate.Config;

/**
 * iFlytek speech: synthesis (speak) and dictation (listen, ended by onStop). The voice and the
 * dictation language come from Config.KDXF_* unless the caller names them.
 */
public class KDXFUtils {
    private static final String TAG = "KDXFUtils";
    private static final String APP_ID = "YOUR_KDXF_APP_ID";
    private static KDXFUtils instance;
    private SpeechSynthesizer synthesizer;
    private SpeechRecognizer recognizer;

    /**
     * Keeps only the application context, so the long-lived instance holds no Activity.
     */
    public static KDXFUtils getInstance(Context context) {
        if (instance == null) {
            instance = new KDXFUtils(context.getApplicationContext());
        }
        return instance;
    }

    private KDXFUtils(Context context) {
        // The utility is created first because both engines below are built after it; passing null
        // listeners means their initialisation outcome is not observed here.
        SpeechUtility.createUtility(context, SpeechConstant.APPID + "=" + APP_ID);
        synthesizer = SpeechSynthesizer.createSynthesizer(context, null);
        recognizer = SpeechRecognizer.createRecognizer(context, null);
    }

    public void speak(String text, OnKDXFFinishCallback callback) {
        speak(text, Config.KDXF_VOICE_NAME, callback);
    }

    /**
     * callback may be null; otherwise onBack fires when speaking ends, also on an error.
     */
    public void speak(String text, String voiceName, final OnKDXFFinishCallback callback) {
        // The voice stays set on the shared synthesizer until a later speak replaces it.
        synthesizer.setParameter(SpeechConstant.VOICE_NAME, voiceName);
        synthesizer.startSpeaking(text, new SynthesizerListener() {
            @Override
            public void onCompleted(SpeechError error) {
                if (error != null) {
                    Log.e(TAG, error.getErrorDescription());
                }
                if (callback != null) {
                    callback.onBack();
                }
            }
        });
    }

    public void listen(OnKDXFCallback callback) {
        listen(Config.KDXF_FROM, Config.KDXF_ACCENT, callback);
    }

    /**
     * The recognised text goes to callback once onStop ends the recording.
     */
    public void listen(String language, String accent, final OnKDXFCallback callback) {
        recognizer.setParameter(SpeechConstant.LANGUAGE, language);
        recognizer.setParameter(SpeechConstant.ACCENT, accent);
        // Asks for plain text rather than JSON, so each result string can be appended as it is.
        recognizer.setParameter(SpeechConstant.RESULT_TYPE, "plain");
        // A new builder for each call gathers only this dictation's partial results. For example,
        // "hello" and " world" are joined, and "hello world" goes to callback once, when isLast is
        // true.
        final StringBuilder text = new StringBuilder();
        recognizer.startListening(new RecognizerListener() {
            @Override
            public void onResult(RecognizerResult result, boolean isLast) {
                text.append(result.getResultString());
                if (isLast) {
                    callback.onCallBack(text.toString());
                }
            }

            @Override
            public void onError(SpeechError error) {
                // Errors are only logged, and callback is not called on this path.
                Log.e(TAG, error.getErrorDescription());
            }
        });
    }

    public void onStop() {
        recognizer.stopListening();
    }

    public interface OnKDXFFinishCallback {
        void onBack();
    }

    public interface OnKDXFCallback {
        void onCallBack(String text);
    }
}
