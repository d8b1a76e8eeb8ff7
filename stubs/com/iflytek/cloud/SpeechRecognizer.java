// Stand-in for the iFlytek MSC SDK's SpeechRecognizer: the microphone is the Java system property "standin.microphone"; stopListening answers with its text, or error 10118 (no speech) when it is empty.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class SpeechRecognizer {
    private RecognizerListener listener;

    public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        return new SpeechRecognizer();
    }

    /** one local engine: the settings are taken and not needed */
    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startListening(RecognizerListener listener) {
        this.listener = listener;
        return 0;
    }

    public void stopListening() {
        final RecognizerListener l = listener;
        final String text = System.getProperty("standin.microphone");
        listener = null;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(text)) {
                    l.onError(new SpeechError(10118, "您好像没有说话哦"));
                } else {
                    l.onResult(new RecognizerResult(text), true);
                }
            }
        });
    }
}
