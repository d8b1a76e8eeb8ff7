/*
 * Translates text with the Baidu translation HTTP API and hands a BaiduBean or an error to the
 * caller's callback. baiduTranslate stores the activity, text and callback on the shared singleton
 * and adds the text length to a stored character count. Depending on a stored app id, the limit
 * and the retry counter, it either sends at once or first goes through GetKeyUtils.
 * baiduTranslateFroResult signs and posts the form with OkHttp, whose callback posts the body
 * (what 1) or a failure (what 2) to baiduHandler; the handler parses the body, retries on
 * error_code, and calls success or error. A second call before the first reply arrives replaces
 * those fields, so the reply is handled against the newest ones.
 */
package zykj.com.translate.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zykj.com.translate.Config;
import zykj.com.translate.bean.dictionary.BaiduBean;

public class BaiduUtils {
    //翻译出错后的重试次数
    private int baiduTranslateNum = 0;
    private static  BaiduUtils singleton;
    private String appid;
    private String appSecret;
    /**
     * Kept so the handler can resend the same text when the API answers with an error_code.
     */
    private String text = "";
    /**
     * Used by retries as the context for the preference reads and by the network check on failure.
     */
    private Activity activity;
    /**
     * Kept across retries, which pass null, so the caller that started the translation still gets
     * the final result.
     */
    private BaiduCallback callback=null;

    private BaiduUtils() {
    }

    public static BaiduUtils getInstances() {
        if (singleton == null) {
            synchronized (BaiduUtils.class) {
                if (singleton == null) {
                    singleton = new BaiduUtils();
                }
            }
        }
        return singleton;
    }

    public interface BaiduCallback{
        void success(BaiduBean bean);
        void error();
    }


    @SuppressLint("HandlerLeak")
    Handler baiduHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 1 carries a response body from onResponse; any other value comes from onFailure
            // and takes the network-check and error path.
            if (msg.what == 1) {
                try {
                    // A body that is not JSON, or that has no error_code and no trans_result,
                    // throws JSONException here. It is printed, and neither callback method is
                    // called.
                    JSONObject baiduObj = new JSONObject(msg.obj.toString());
                    // A body with error_code resends the same text with a null callback, which
                    // keeps the stored callback. The counter goes 1, 2, 3; the fourth error sets it
                    // back to 0 and ends in the callback's error(), and a success sets it back to
                    // 0 too. While it is above 0, the retry can take the keyUnavailable branch.
                    if (!baiduObj.isNull("error_code")) {
                        //错误
                        baiduObj.getString("error_code");
                        baiduTranslateNum++;
                        if (baiduTranslateNum > 3) {
                            baiduTranslateNum = 0;
                            if (callback!=null)
                                callback.error();
                            return;
                        }
                        baiduTranslate(activity, text,null);
                    } else {
                        baiduTranslateNum = 0;
                        // There is one trans_result entry per line of the text; the lines are
                        // joined again with line breaks. from and to are read from the top level
                        // because both were sent as auto.
                        JSONArray transResult = baiduObj.getJSONArray("trans_result");
                        JSONObject firstLine = transResult.getJSONObject(0);
                        String src = firstLine.getString("src");
                        String dst = firstLine.getString("dst");
                        // Example: three entries with src "a", "b", "c" give src "a\nb\nc"; dst is
                        // joined the same way.
                        for (int i = 1; i < transResult.length(); i++) {
                            src = src + "\n" + transResult.getJSONObject(i).getString("src");
                            dst = dst + "\n" + transResult.getJSONObject(i).getString("dst");
                        }
                        String from = baiduObj.getString("from");
                        String to = baiduObj.getString("to");
                        final BaiduBean baiduBean =new BaiduBean();
                        baiduBean.setFromStr(src);
                        baiduBean.setResultStr(dst);
                        baiduBean.setFrom(from);
                        baiduBean.setTo(to);

                        if (callback!=null)
                            callback.success(baiduBean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // The stored activity is passed to the network check before the caller hears
                // error().
                IsInternet.checkNetwork(activity);
                if (callback!=null)
                    callback.error();
            }
        }
    };

    /**
     * 百度翻译
     */
    public void baiduTranslate(final Activity context, final String text,BaiduCallback callback) {
        this.activity = context;
        this.text = text;
        if (callback!=null)
            this.callback=callback;
        //马上点击百度翻译,翻译字数直接累加；重试（callback 为 null）已经算过，不再累加
        if (callback!=null) {
            // The count is stored as a string and parsed each time. Example: a stored "120" plus a
            // 30-character text stores "150". A non-numeric stored value makes parseInt throw.
            String fanyiCount = SPUtils.getString(context, "baidufanyiCount", "0");
            int commentCount = Integer.parseInt(fanyiCount);
            String strCount = String.valueOf(commentCount + text.length());
            SPUtils.putString(context, "baidufanyiCount", strCount);
        }

        // If a baiduAppId is stored but no limit is, the limit defaults to "0" and this branch is
        // always taken. In both GetKeyUtils branches the request is sent only from back(); error()
        // sends nothing and ends in the callback's error().
        if (!SPUtils.getString(context, "baiduAppId", "").equals("") && Integer.parseInt(SPUtils.getString(context, "baidufanyiLimit", "0")) <= Integer.parseInt(SPUtils.getString(context, "baidufanyiCount", "0"))) {
            GetKeyUtils.keyRestLengthLess(context, SPUtils.getString(context, "baiduAppId", ""), Integer.parseInt(SPUtils.getString(context, "baidufanyiCount", "0")),
                    Integer.parseInt(SPUtils.getString(context, "baidufanyiLimit", "0")), new GetKeyUtils.MCallBck() {
                        @Override
                        public void back() {
                            baiduTranslateFroResult(text);
                        }

                        @Override
                        public void error() {
                            if (BaiduUtils.this.callback!=null)
                                BaiduUtils.this.callback.error();
                        }
                    });
        } else if (baiduTranslateNum > 0 && !SPUtils.getString(context, "baiduAppId", "").equals("") && Integer.parseInt(SPUtils.getString(context, "baidufanyiLimit", "0")) > Integer.parseInt(SPUtils.getString(context, "baidufanyiCount", "0"))) {
            GetKeyUtils.keyUnavailable(context, SPUtils.getString(context, "baiduAppId", ""), Integer.parseInt(SPUtils.getString(context, "baidufanyiCount", "0")),
                    Integer.parseInt(SPUtils.getString(context, "baidufanyiLimit", "0")), new GetKeyUtils.MCallBck() {
                        @Override
                        public void back() {
                            baiduTranslateFroResult(text);
                        }

                        @Override
                        public void error() {
                            if (BaiduUtils.this.callback!=null)
                                BaiduUtils.this.callback.error();
                        }
                    });
        } else {
            // Sends directly when no app id is stored, or on a first attempt that is still under
            // the limit.
            baiduTranslateFroResult(text);
        }
    }

    /**
     * 根据采用key翻译结果
     */
    private void baiduTranslateFroResult(String text) {
        // Takes the Config pair when both of its values are longer than one character, then the
        // TEMP pair under the same test, and otherwise fixed placeholder strings.
        if (Config.BAIDU_APP_ID.length() > 1 && Config.BAIDU_APP_SECRET.length() > 1) {
            appid = Config.BAIDU_APP_ID;
            appSecret = Config.BAIDU_APP_SECRET;
        } else if (Config.BAIDU_APP_ID_TEMP.length() > 1 && Config.BAIDU_APP_SECRET_TEMP.length() > 1) {
            appid = Config.BAIDU_APP_ID_TEMP;
            appSecret = Config.BAIDU_APP_SECRET_TEMP;
        } else {
            appid = "YOUR_BAIDU_APP_ID";
            appSecret = "YOUR_BAIDU_APP_SECRET";
        }

        String salt = "134547844544";
        // The sign covers appid, text, salt and secret in that order. The posted q and salt must
        // equal the text and salt hashed here, so any change to one must be made to the other.
        String sign = MD5Code.MD5(appid + text + salt + appSecret);

        String url = "http://api.fanyi.baidu.com/api/trans/vip/translate";
        OkHttpClient client = new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
                .add("q", text)
                .add("from", "auto")
                .add("to", "auto")
                .add("appid", appid)
                .add("salt", salt)
                .add("sign", sign)
                .build();
        Request request = new Request.Builder().url(url).post(formBody).build();
        Call call = client.newCall(request);
        // enqueue returns at once and runs the callbacks on an OkHttp background thread. Both
        // callbacks go through baiduHandler to reach the handler's thread.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                Message mess = new Message();
                mess.what = 2;
                baiduHandler.sendMessage(mess);
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                // Any HTTP response, whatever its status, is forwarded as what 1, and the
                // handler's JSON parsing decides the outcome. The whole body is read into memory
                // and logged.
                String resultStr = response.body().string();
                Log.e("----baiduResult", resultStr);
                Message mess = new Message();
                mess.what = 1;
                mess.obj = resultStr;
                baiduHandler.sendMessage(mess);
            }
        });
    }
}
