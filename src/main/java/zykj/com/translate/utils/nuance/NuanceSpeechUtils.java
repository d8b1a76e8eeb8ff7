/*
 * Wraps one shared speech SDK session for two jobs: speak turns text into audio in
 * Config.NAUANCE_LANGUAGE and plays it, and recognize records dictation in
 * Config.NAUANCE_LANGUAGE_FROM and hands back the text. Each call keeps its transaction in a
 * field. The recognition listener and the audio-level poller both act on recoTransaction, so
 * recognize has to run before stopRecording. Polling runs on a Handler from the start of recording
 * until recording finishes or fails.
 */
package zykj.com.translate.utils.nuance;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.nuance.speechkit.Audio;
import com.nuance.speechkit.AudioPlayer;
import com.nuance.speechkit.DetectionType;
import com.nuance.speechkit.Language;
import com.nuance.speechkit.Recognition;
import com.nuance.speechkit.RecognitionType;
import com.nuance.speechkit.Session;
import com.nuance.speechkit.Transaction;
import com.nuance.speechkit.TransactionException;

import zykj.com.translate.Config;
import zykj.com.translate.Configuration;
import zykj.com.translate.utils.IsInternet;

public class NuanceSpeechUtils {
    private Context context;
    private Session session;
    /**
     * The synthesis in flight, set by speak and cleared once audio arrives or the request fails,
     * which lets onSuccess tell whether it still has to report.
     */
    private Transaction ttsTransaction;
    /**
     * Stays null until recognize first runs, so stopRecording and the poller need recognize called
     * before them.
     */
    private Transaction recoTransaction;
    private static NuanceSpeechUtils singleton;
    private OnNuanceFinishCallBack finishCallBack;
    /**
     * Replaced on each recognize call, so results from an older transaction still go to the newest
     * callback.
     */
    private OnNuanceCallBack callBack;

    /**
     * Only the application context of the first Activity passed is kept, so no Activity outlives
     * its screen here; later calls return the existing instance and ignore their argument.
     */
    public static NuanceSpeechUtils getInstances(Activity context) {
        if (singleton == null)
            synchronized (NuanceSpeechUtils.class) {
                if (singleton == null) {
                    singleton = new NuanceSpeechUtils(context);
                }
            }
        return singleton;
    }

    private NuanceSpeechUtils(Activity context) {
        this.context = context.getApplicationContext();
        // One session, built from the configured server URI and app key, serves both synthesis and
        // recognition.
        this.session = Session.Factory.session(this.context, Uri.parse(Configuration.SERVER_URI), Configuration.APP_KEY);
    }

    //TODO 合成并播放文字语音
    public void speak(String text, final OnNuanceFinishCallBack finishCallBack) {
        IsInternet.checkNetwork(context);
        this.finishCallBack = finishCallBack;
        // With no synthesis language set, the caller is told at once and no request is sent.
        if (Config.NAUANCE_LANGUAGE == null) {
            Toast.makeText(context, "暂不支持该语言发音！！", Toast.LENGTH_LONG).show();
            this.finishCallBack.onBack();
            return;
        }
        session.getAudioPlayer().setListener(audioPlayListener);
        Transaction.Options options = new Transaction.Options();
        // The language is read on each call, so a change in Config takes effect on the next speak.
        options.setLanguage(new Language(Config.NAUANCE_LANGUAGE));
        // Autoplay is off so that onAudio can report back first and then start playback itself.
        options.setAutoplay(false);
        ttsTransaction = session.speakString(text, options, new Transaction.Listener() {
            @Override
            public void onAudio(Transaction transaction, Audio audio) {
                Log.e("----->", "onAudio");
                // The caller is told before playback starts, not when it ends; inside this
                // listener finishCallBack is the final parameter, which shadows the field.
                finishCallBack.onBack();
                session.getAudioPlayer().playAudio(audio);
                ttsTransaction = null;
            }

            @Override
            public void onSuccess(Transaction transaction, String s) {
                Log.e("---->>", "onSuccess");
                // onAudio has already called back and cleared ttsTransaction when audio came.
                if (transaction == ttsTransaction)
                    finishCallBack.onBack();
            }

            @Override
            public void onError(Transaction transaction, String s, TransactionException e) {
                Log.e("----->>", "onError::" + e);
                // A failed request still reports back, so the caller is not left waiting.
                finishCallBack.onBack();
                ttsTransaction = null;
            }
        });
    }

    //TODO 语音识别转换成文字回调
    public void recognize(OnNuanceCallBack callBack) {
        IsInternet.checkNetwork(context);
        this.callBack = callBack;
        Transaction.Options options = new Transaction.Options();
        // Dictation with detection set to None, so recording ends on stopRecording rather than on
        // silence.
        options.setRecognitionType(RecognitionType.DICTATION);
        options.setDetection(DetectionType.None);
        options.setLanguage(new Language(Config.NAUANCE_LANGUAGE_FROM));
        recoTransaction = session.recognize(options, recoListener);
    }
    //TODO 结束录音
    public void stopRecording(){
        recoTransaction.stopRecording();
    }
    //TODO 取消录音
    private void cancel(){
        recoTransaction.cancel();
    }

    private AudioPlayer.Listener audioPlayListener = new AudioPlayer.Listener() {
        public void onBeginPlaying(AudioPlayer audioPlayer, Audio audio) {
        }

        public void onFinishedPlaying(AudioPlayer audioPlayer, Audio audio) {
        }
    };

    private Transaction.Listener recoListener = new Transaction.Listener() {
        public void onStartedRecording(Transaction transaction) {
            startAudioLevelPoll();
        }

        @Override
        public void onFinishedRecording(Transaction transaction) {
            stopAudioLevelPoll();
        }
        @Override
        public void onRecognition(Transaction transaction, Recognition recognition) {
            // Only this path hands text to the caller; on error the caller gets no callback, just
            // the toast.
            callBack.onBack(recognition.getText().toString());
        }
        @Override
        public void onError(Transaction transaction, String s, TransactionException e) {
            // Recording may end in an error without onFinishedRecording; the user is told.
            stopAudioLevelPoll();
            Toast.makeText(context, "语音识别失败，请重试", Toast.LENGTH_LONG).show();
        }
        @Override
        public void onSuccess(Transaction transaction, String s) {
        }
    };

    /**
     * Bound to the looper of the thread that first builds the instance, where the polls then run.
     */
    private Handler handler = new Handler();
    // Polls the recording audio level every 50 ms while recording
    private Runnable audioPoller = new Runnable() {
        public void run() {
            recoTransaction.getAudioLevel();
            // Each run posts itself again, so the loop ends only when stopAudioLevelPoll removes
            // the pending post.
            handler.postDelayed(audioPoller, 50);
        }
    };

    private void startAudioLevelPoll() {
        // The first poll runs at once on the calling thread, and later ones come through the
        // handler.
        audioPoller.run();
    }

    private void stopAudioLevelPoll() {
        handler.removeCallbacks(audioPoller);
    }

    /**
     * Called once per speak: at once when no language is set, when audio arrives, on error, or on
     * success without audio.
     */
    public interface OnNuanceFinishCallBack {
        void onBack();
    }

    public interface OnNuanceCallBack {
        void onBack(String text);
    }
}
