/*
 * Checks BaiduUtils.baiduTranslate against the server that StandInServer starts, after setUp has
 * GetKeyUtils.haveNoKey store a key. The first test gives a wrong secret and expects a different
 * stored app id plus a correct translation, with the next text sent on the new key. The second
 * clears the key and expects error(). The third expects connection failures to end in error().
 * Callbacks run later, so they write into one-element arrays that Waits.until polls.
 */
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
import zykj.com.translate.activity.MainActivityTest;
import zykj.com.translate.bean.dictionary.BaiduBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class BaiduUtilsTest {
    private Activity activity;
    /**
     * Filled by the key callback in setUp; its size reaching 1 is the signal that a key has been
     * stored.
     */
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
        // Blocks until back() has run, so every test starts with a key already in SPUtils and
        // Config.
        Waits.until(() -> answers.size() == 1);
    }

    @Test
    public void aFailingKeyIsReplacedAndTheWordTranslated() {
        // The id stored by setUp, kept to show later that the failing request led to a different
        // id being stored.
        String failing = SPUtils.getString(activity, "baiduAppId", "");
        // Both the secret and its temp copy get a wrong value so the first request fails; the
        // assertions then expect a new stored id and the word still translated.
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
        String replaced = SPUtils.getString(activity, "baiduAppId", "");
        assertNotEquals(failing, replaced);
        // the next text goes out with the new key, lines and all
        BaiduUtils.getInstances().baiduTranslate(activity, "good\nbook", new BaiduUtils.BaiduCallback() {
            @Override
            public void success(BaiduBean bean) {
                result[0] = bean;
            }

            @Override
            public void error() {
            }
        });
        // result[0] still holds the first bean, whose from text is hello, so waiting for a from
        // text starting with good tells the second answer apart from the first.
        Waits.until(() -> result[0].getFromStr().startsWith("good"));
        assertEquals("好的\n书", result[0].getResultStr());
        assertEquals("good\nbook", result[0].getFromStr());
        // No further replacement happened: the second request reused the id that the first one
        // swapped in.
        assertEquals(replaced, SPUtils.getString(activity, "baiduAppId", ""));
    }

    @Test
    public void aLastingErrorEndsInTheErrorCallback() {
        // The stored id and both Config copies are emptied, leaving no id to send; the wait ends
        // only once error() has run.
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

    @Test
    public void noConnectionEndsInTheErrorCallback() {
        // A counter rather than a flag, so each of the two requests must add its own error() call.
        final int[] failed = new int[1];
        BaiduUtils.BaiduCallback callback = new BaiduUtils.BaiduCallback() {
            @Override
            public void success(BaiduBean bean) {
            }

            @Override
            public void error() {
                failed[0]++;
            }
        };
        String proxyPort = System.getProperty("http.proxyPort");
        // Sends HTTP through the port that MainActivityTest.closedPort() returns; both requests
        // below are expected to end in error().
        System.setProperty("http.proxyPort", "" + MainActivityTest.closedPort());
        try {
            BaiduUtils.getInstances().baiduTranslate(activity, "hello", callback);
            Waits.until(() -> failed[0] == 1);
            // with the key's characters used up, a new key is asked for first
            SPUtils.putString(activity, "baidufanyiLimit", "1");
            BaiduUtils.getInstances().baiduTranslate(activity, "hello", callback);
            // Reaching 2 shows that the path which asks for a new key also reports its failure
            // through the caller's callback, exactly once more.
            Waits.until(() -> failed[0] == 2);
        } finally {
            // Puts the previous proxy port back so that later tests reach the server as before.
            System.setProperty("http.proxyPort", proxyPort);
        }
    }
}
