// Stand-in for the iFlytek MSC SDK's SpeechSynthesizer: speaking finishes at once on the main thread; the last text is kept in lastSpoken.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechSynthesizer {
    /** the last text given to startSpeaking */
    public static String lastSpoken;

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener initListener) {
        return new SpeechSynthesizer();
    }

    /** one local voice: the settings are taken and not needed */
    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startSpeaking(String text, final SynthesizerListener listener) {
        lastSpoken = text;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCompleted(null);
            }
        });
        return 0;
    }
}
