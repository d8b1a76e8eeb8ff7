// Stand-in for the speechkit Transaction: callbacks come on the main thread. Recognition records until stopRecording, then answers with the text of the Java system property "standin.microphone", or an error when it is empty.
package com.nuance.speechkit;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class Transaction {
    private final Listener listener;
    private boolean recording;
    private boolean canceled;

    Transaction(Listener listener) {
        this.listener = listener;
    }

    void synthesize(final AudioPlayer autoplayer) {
        post(new Runnable() {
            @Override
            public void run() {
                Audio audio = new Audio();
                listener.onAudio(Transaction.this, audio);
                if (autoplayer != null) {
                    autoplayer.playAudio(audio);
                }
                listener.onSuccess(Transaction.this, "");
            }
        });
    }

    void startRecording() {
        recording = true;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onStartedRecording(Transaction.this);
            }
        });
    }

    public void stopRecording() {
        if (!recording) {
            return;
        }
        recording = false;
        final String text = System.getProperty("standin.microphone");
        post(new Runnable() {
            @Override
            public void run() {
                listener.onFinishedRecording(Transaction.this);
                if (TextUtils.isEmpty(text)) {
                    listener.onError(Transaction.this, "", new TransactionException("No speech detected"));
                } else {
                    listener.onRecognition(Transaction.this, new Recognition(text));
                    listener.onSuccess(Transaction.this, "");
                }
            }
        });
    }

    public void cancel() {
        canceled = true;
        recording = false;
    }

    /**
     * This stub always gives 0, unlike speechkit, which reports the microphone's input level while
     * recording.
     */
    public float getAudioLevel() {
        return 0;
    }

    private void post(final Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!canceled) {
                    runnable.run();
                }
            }
        });
    }

    public static class Options {
        boolean autoplay = true;

        public void setAutoplay(boolean autoplay) {
            this.autoplay = autoplay;
        }

        /** one local engine: language and modes are taken and not needed */
        public void setLanguage(Language language) {
        }

        public void setRecognitionType(RecognitionType type) {
        }

        public void setDetection(DetectionType type) {
        }
    }

    public abstract static class Listener {
        public void onStartedRecording(Transaction transaction) {
        }

        public void onFinishedRecording(Transaction transaction) {
        }

        public void onRecognition(Transaction transaction, Recognition recognition) {
        }

        public void onAudio(Transaction transaction, Audio audio) {
        }

        public void onSuccess(Transaction transaction, String suggestion) {
        }

        public void onError(Transaction transaction, String suggestion, TransactionException e) {
        }
    }
}
