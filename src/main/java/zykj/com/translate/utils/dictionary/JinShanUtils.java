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
 * 金山词典: the JinShan entry JSON of a word (Config.JINSHAN_DICT_URL); an English word's has "exchange". The callback runs on the main thread.
 */
public class JinShanUtils {
    private static JinShanUtils singleton;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface JinShanCallback {
        void successCallback(String result);

        void failureCallback();
    }

    public static synchronized JinShanUtils getInstances() {
        if (singleton == null) {
            singleton = new JinShanUtils();
        }
        return singleton;
    }

    public void translate(String word, final JinShanCallback callback) {
        Request request = new Request.Builder().url(Config.JINSHAN_DICT_URL + Uri.encode(word)).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(callback::failureCallback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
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
