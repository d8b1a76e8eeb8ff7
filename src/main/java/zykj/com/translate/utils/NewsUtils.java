/*
 * Supplies the identifiers and token for news requests. getUid keeps one random id in shared
 * preferences, created on the first call. getUsid returns a random id made when the class loads,
 * so it changes each time the process starts. getLocalVersion reads the installed versionCode.
 * getAccessToken posts the uid to the token URL; when errno is 0 it stores the token in Config and
 * then calls back on the main thread.
 */
package zykj.com.translate.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import zykj.com.translate.Config;

/**
 * 360 新闻: the user id, app version and session id its list URL carries, and the access token
 * (Config.NEWS_TOKEN_URL) kept in Config.ACCESS_TOKEN.
 */
public class NewsUtils {
    /**
     * Made once when the class is first used; removing the dashes leaves 32 hex characters of the
     * 36-character UUID.
     */
    private static final String USID = UUID.randomUUID().toString().replace("-", "");

    public interface ITokenCallback {
        void backSuccess();
    }

    /** a stable id of this install */
    public static String getUid(Context context) {
        String uid = SPUtils.getString(context, "newsUid");
        // null only when the id was never saved, so the first call creates it and every later call
        // reads the same value.
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "");
            SPUtils.putString(context, "newsUid", uid);
        }
        return uid;
    }

    public static int getLocalVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // 0 is returned if the package cannot be found.
            return 0;
        }
    }

    /** one id per run of the app */
    public static String getUsid() {
        return USID;
    }

    /** fetches a token into Config.ACCESS_TOKEN, then backSuccess on the main thread */
    public static void getAccessToken(Context context, final ITokenCallback callback) {
        Request request = new Request.Builder().url(Config.NEWS_TOKEN_URL)
                .post(new FormBody.Builder().add("u", getUid(context)).build()).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request is only printed; the callback is never called, so the caller
                // gets no answer.
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    if (json.getInt("errno") == 0) {
                        // The token is written before the post, so backSuccess already sees it; a
                        // nonzero errno or bad JSON leaves the old token and skips the callback.
                        Config.ACCESS_TOKEN = json.getJSONObject("data").getString("access_token");
                        new Handler(Looper.getMainLooper()).post(callback::backSuccess);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
