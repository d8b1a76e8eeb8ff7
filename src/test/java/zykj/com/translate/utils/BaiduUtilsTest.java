package zykj.com.translate.utils;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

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
