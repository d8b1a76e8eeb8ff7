/*
 * Fetches a dictionary entry over HTTP with OkHttp and hands the body text to a BingCallback on
 * the main thread. translate appends the URL-encoded word to Config.BING_DICT_URL and calls fetch,
 * which JinShanUtils also calls with its own URL. The call runs asynchronously, and both outcomes
 * are posted through one Handler bound to the main Looper.
 */
package zykj.com.translate.utils.dictionary;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import zykj.com.translate.Config;

/**
 * 必应词典: the Bing entry JSON of a word (Config.BING_DICT_URL). The callback runs on the main thread.
 */
public class BingUtils {
    /**
     * Created lazily in the synchronized getInstances, so every caller shares one instance and its
     * handler.
     */
    private static BingUtils singleton;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface BingCallback {
        void successCallback(String result);

        void failureCallback();
    }

    public static synchronized BingUtils getInstances() {
        if (singleton == null) {
            singleton = new BingUtils();
        }
        return singleton;
    }

    public void translate(String word, final BingCallback callback) {
        fetch(Config.BING_DICT_URL + Uri.encode(word), callback);
    }

    /** hands the body at url to the callback (JinShanUtils fetches through it too) */
    void fetch(String url, final BingCallback callback) {
        Request request = new Request.Builder().url(url).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors, timeouts and cancelled calls all reach failureCallback, and the
                // exception itself is dropped.
                handler.post(callback::failureCallback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Status and body are both read on OkHttp's worker thread before posting, so the
                // main thread only gets plain values. A non-2xx answer still has its body read,
                // but it goes to failureCallback.
                final boolean ok = response.isSuccessful();
                final String result = response.body().string();
                handler.post(() -> {
                    if (ok) {
                        callback.successCallback(result);
                    } else {
                        callback.failureCallback();
                    }
                });
            }
        });
    }
}
