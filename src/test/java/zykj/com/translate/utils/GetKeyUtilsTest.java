/*
 * Drives GetKeyUtils against the server that StandInServer starts and reads back what it stores
 * through SPUtils and Config. One test fetches a Baidu key, reports it as spent with
 * keyRestLengthLess, and expects a different key with the count reset and a positive limit. It
 * then checks that loadKey restores Config from storage. The other test fetches an OCR key twice
 * and expects the second to differ. Callbacks append to answers and record whether back() ran on
 * the main looper.
 */
package zykj.com.translate.utils;

import android.content.Context;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import standin.Waits;
import zykj.com.translate.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GetKeyUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Appended to by the callbacks; its size tells Waits.until how many answers have arrived.
     */
    private final List<String> answers = new ArrayList<>();

    @Before
    public void setUp() {
        StandInServer.ensureStarted();
    }

    private GetKeyUtils.MCallBck callback() {
        return new GetKeyUtils.MCallBck() {
            @Override
            public void back() {
                // Records the thread as well as the call, so an assertion of back fails if the
                // callback is delivered off the main thread.
                answers.add(Looper.myLooper() == Looper.getMainLooper() ? "back" : "back off the main thread");
            }

            @Override
            public void error() {
                answers.add("error");
            }
        };
    }

    @Test
    public void aSpentKeyIsReplacedAndTheCountReset() {
        GetKeyUtils.haveNoKey(context, callback());
        Waits.until(() -> answers.size() == 1);
        assertEquals("back", answers.get(0));
        String first = SPUtils.getString(context, "baiduAppId", "");
        // The stored id must be longer than one character and the secret too, and the same id must
        // also be live in Config.BAIDU_APP_ID.
        assertTrue(first.length() > 1 && Config.BAIDU_APP_SECRET.length() > 1);
        assertEquals(first, Config.BAIDU_APP_ID);

        // A count of 2600 is written to storage and also passed as the used length, together with
        // the stored limit; afterwards the count must read 0 and the new limit must be positive.
        SPUtils.putString(context, "baidufanyiCount", "2600");
        GetKeyUtils.keyRestLengthLess(context, first, 2600, Integer.parseInt(SPUtils.getString(context, "baidufanyiLimit", "0")), callback());
        Waits.until(() -> answers.size() == 2);
        assertEquals("back", answers.get(1));
        String second = SPUtils.getString(context, "baiduAppId", "");
        assertNotEquals(first, second);
        assertEquals("0", SPUtils.getString(context, "baidufanyiCount", ""));
        assertTrue(Integer.parseInt(SPUtils.getString(context, "baidufanyiLimit", "0")) > 0);

        // after a restart the stored key is used again
        Config.BAIDU_APP_ID = Config.BAIDU_APP_SECRET = "";
        // Both Config fields were just cleared, so loadKey must refill them from SPUtils alone.
        GetKeyUtils.loadKey(context);
        assertEquals(second, Config.BAIDU_APP_ID);
        assertTrue(Config.BAIDU_APP_SECRET.length() > 1);
    }

    @Test
    public void ocrKeyIsFetchedAndReplaced() {
        GetKeyUtils.getOCRAppId(context, "", callback());
        Waits.until(() -> answers.size() == 1);
        // The second call passes this id as the one to replace, and the stored id must differ
        // afterwards.
        String first = SPUtils.getString(context, "OCRAppId");
        GetKeyUtils.getOCRAppId(context, first, callback());
        Waits.until(() -> answers.size() == 2);
        assertEquals("back", answers.get(1));
        assertNotEquals(first, SPUtils.getString(context, "OCRAppId"));
    }
}
