/*
 * Gets translation and OCR keys from the key server and stores them in shared preferences; the
 * translation key also goes into Config. The three public baidu entry points all post appid, count
 * and limit to the same "baidu" endpoint, and getOCRAppId posts to "ocr". request() does the
 * shared work. It posts the form, parses the reply on the main thread, and treats a nonzero code
 * or unparsable JSON as error(). It calls back() only after the KeySaver has stored the key.
 * loadKey is for startup: it restores a stored key or fetches one.
 */
package zykj.com.translate.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import zykj.com.translate.Config;

/**
 * Keys from the key server (Config.KEY_SERVER_URL). It answers the key after the one reported, so
 * an empty id gets the first key and a spent or failing one is replaced. MCallBck is answered on
 * the main thread: back() once the new key is stored, error() when none came.
 */
public class GetKeyUtils {
    /**
     * Bound to the main looper, so the JSON parsing, the preference writes and every MCallBck call
     * happen on the main thread, not on OkHttp's.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public interface MCallBck {
        void back();

        void error();
    }

    /** for a fetch whose end nobody waits for */
    private static final MCallBck NO_CALLBACK = new MCallBck() {
        @Override
        public void back() {
        }

        @Override
        public void error() {
        }
    };

    /**
     * Lets each kind pick its own fields from the reply; a missing field throws JSONException,
     * which request turns into error() instead of back().
     */
    private interface KeySaver {
        void store(JSONObject key) throws JSONException;
    }

    /** 还没有百度秘钥 */
    public static void haveNoKey(Context context, MCallBck callBck) {
        // An empty appid with count and limit 0 tells the server no key is held yet.
        baiduKey(context, "", 0, 0, callBck);
    }

    /** 百度秘钥字数用完 */
    public static void keyRestLengthLess(Context context, String appId, int count, int limit, MCallBck callBck) {
        baiduKey(context, appId, count, limit, callBck);
    }

    /** 百度秘钥翻译出错 */
    public static void keyUnavailable(Context context, String appId, int count, int limit, MCallBck callBck) {
        baiduKey(context, appId, count, limit, callBck);
    }

    /** OCR 秘钥：没有（""）或者识别失败时换一个 */
    public static void getOCRAppId(final Context context, String appId, MCallBck callBck) {
        // A null id is sent as "", the same as having no key.
        FormBody form = new FormBody.Builder().add("apikey", appId == null ? "" : appId).build();
        request("ocr", form, callBck, key -> SPUtils.putString(context, "OCRAppId", key.getString("apikey")));
    }

    /** The stored Baidu key back into Config after a restart; with none stored, one from the key server */
    public static void loadKey(Context context) {
        String appId = SPUtils.getString(context, "baiduAppId", "");
        String secret = SPUtils.getString(context, "baiduAppSecret", "");
        // Both parts must be non-empty; if either is missing a whole new key is fetched.
        if (!appId.equals("") && !secret.equals("")) {
            useKey(appId, secret);
        } else {
            haveNoKey(context, NO_CALLBACK);
        }
    }

    private static void useKey(String appId, String secret) {
        // The chained assignment gives the working and TEMP fields the same value.
        Config.BAIDU_APP_ID = Config.BAIDU_APP_ID_TEMP = appId;
        Config.BAIDU_APP_SECRET = Config.BAIDU_APP_SECRET_TEMP = secret;
    }

    private static void baiduKey(final Context context, String appId, int count, int limit, MCallBck callBck) {
        // Counts are sent as decimal strings, for example count 0 and limit 0 as "0".
        FormBody form = new FormBody.Builder().add("appid", appId).add("count", "" + count).add("limit", "" + limit).build();
        request("baidu", form, callBck, key -> {
            SPUtils.putString(context, "baiduAppId", key.getString("appid"));
            SPUtils.putString(context, "baiduAppSecret", key.getString("secret"));
            SPUtils.putString(context, "baidufanyiLimit", "" + key.getInt("limit"));
            // A newly issued key starts with its used count at "0"; the limit is stored as text
            // from the reply's integer.
            SPUtils.putString(context, "baidufanyiCount", "0");
            // Copied into Config too, so the new key takes effect without a restart.
            useKey(key.getString("appid"), key.getString("secret"));
        });
    }

    private static void request(String kind, FormBody form, final MCallBck callBck, final KeySaver keySaver) {
        Request request = new Request.Builder().url(Config.KEY_SERVER_URL + kind).post(form).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failure is also reported on the main thread.
                handler.post(callBck::error);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the OkHttp thread because reading it is network I/O; only
                // the parsing is moved to the main thread.
                final String body = response.body().string();
                handler.post(() -> {
                    try {
                        JSONObject key = new JSONObject(body);
                        // Any code other than 0 means no key; nothing is stored.
                        if (key.getInt("code") != 0) {
                            callBck.error();
                            return;
                        }
                        keySaver.store(key);
                    } catch (JSONException e) {
                        callBck.error();
                        return;
                    }
                    // Reached only after store() returned without throwing.
                    callBck.back();
                });
            }
        });
    }
}
