package zykj.com.translate.utils;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.StandInServer;
import standin.Waits;
import zykj.com.translate.Config;
import zykj.com.translate.bean.dictionary.BaiduBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class BaiduUtilsTest {
    private Activity activity;
    private final List<String> answers = new ArrayList<>();

    @Before
    public void setUp() {
        StandInServer.ensureStarted();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GetKeyUtils.haveNoKey(activity, new GetKeyUtils.MCallBck() {
            @Override
            public void back() {
                answers.add("key");
            }

            @Override
            public void error() {
            }
        });
        Waits.until(() -> answers.size() == 1);
    }

    @Test
    public void aFailingKeyIsReplacedAndTheWordTranslated() {
        String failing = SPUtils.getString(activity, "baiduAppId", "");
        Config.BAIDU_APP_SECRET = Config.BAIDU_APP_SECRET_TEMP = "not-the-secret";
        final BaiduBean[] result = new BaiduBean[1];
        BaiduUtils.getInstances().baiduTranslate(activity, "hello", new BaiduUtils.BaiduCallback() {
            @Override
            public void success(BaiduBean bean) {
                result[0] = bean;
            }

            @Override
            public void error() {
            }
        });
        Waits.until(() -> result[0] != null);
        assertEquals("你好", result[0].getResultStr());
        assertNotEquals(failing, SPUtils.getString(activity, "baiduAppId", ""));
    }

    @Test
    public void aBadSignIsRefusedOverHttps() throws Exception {
        OkHttpClient client = new OkHttpClient();
        String[] signs = {"0123456789abcdef0123456789abcdef", MD5Code.MD5(Config.BAIDU_APP_ID + "你好" + "134547844544" + Config.BAIDU_APP_SECRET)};
        String[] answers = new String[2];
        for (int i = 0; i < 2; i++) {
            FormBody form = new FormBody.Builder().add("q", "你好").add("from", "zh").add("to", "en").add("appid", Config.BAIDU_APP_ID)
                    .add("salt", "134547844544").add("sign", signs[i]).build();
            Request request = new Request.Builder().url("https://api.fanyi.baidu.com/api/trans/vip/translate").post(form).build();
            answers[i] = client.newCall(request).execute().body().string();
        }
        assertEquals("54001", new JSONObject(answers[0]).getString("error_code"));
        assertEquals("hello", new JSONObject(answers[1]).getJSONArray("trans_result").getJSONObject(0).getString("dst"));
    }

    @Test
    public void aLastingErrorEndsInTheErrorCallback() {
        SPUtils.putString(activity, "baiduAppId", "");
        Config.BAIDU_APP_ID = Config.BAIDU_APP_ID_TEMP = "";
        final boolean[] failed = new boolean[1];
        BaiduUtils.getInstances().baiduTranslate(activity, "hello", new BaiduUtils.BaiduCallback() {
            @Override
            public void success(BaiduBean bean) {
            }

            @Override
            public void error() {
                failed[0] = true;
            }
        });
        Waits.until(() -> failed[0]);
    }
}
