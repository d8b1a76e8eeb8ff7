// Stand-in for the speechkit AudioPlayer: playing finishes at once, on the main thread.
package com.nuance.speechkit;

import android.os.Handler;
import android.os.Looper;

public class AudioPlayer {
    private Listener listener;

    AudioPlayer() {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * With no listener set this stub does nothing, unlike speechkit, which still plays the audio.
     */
    public void playAudio(final Audio audio) {
        final Listener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onBeginPlaying(AudioPlayer.this, audio);
                l.onFinishedPlaying(AudioPlayer.this, audio);
            }
        });
    }

    public interface Listener {
        void onBeginPlaying(AudioPlayer audioPlayer, Audio audio);

        void onFinishedPlaying(AudioPlayer audioPlayer, Audio audio);
    }
}
