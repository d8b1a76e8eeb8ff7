// Stand-in for the speechkit Session: no server; speakString and recognize run locally (see Transaction). The last text spoken is kept in lastSpoken.
package com.nuance.speechkit;

import android.content.Context;
import android.net.Uri;

public class Session {
    /** the last text given to speakString */
    public static String lastSpoken;
    private final AudioPlayer audioPlayer = new AudioPlayer();

    private Session() {
    }

    public static class Factory {
        public static Session session(Context context, Uri serverUri, String appKey) {
            return new Session();
        }
    }

    public AudioPlayer getAudioPlayer() {
        return audioPlayer;
    }

    public Transaction speakString(String text, Transaction.Options options, Transaction.Listener listener) {
        lastSpoken = text;
        Transaction transaction = new Transaction(listener);
        transaction.synthesize(options.autoplay ? audioPlayer : null);
        return transaction;
    }

    public Transaction recognize(Transaction.Options options, Transaction.Listener listener) {
        Transaction transaction = new Transaction(listener);
        transaction.startRecording();
        return transaction;
    }
}
