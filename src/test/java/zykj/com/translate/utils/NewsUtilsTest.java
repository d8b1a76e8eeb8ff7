/*
 * Fetches a 360 news access token through NewsUtils.getAccessToken, then uses it in a list request
 * built here. The test checks that the callback ran on the main looper and that the list answers
 * with errno 0 and ten items. The URL takes the uid, local version and usid from NewsUtils.
 */
package zykj.com.translate.utils;

import android.content.Context;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.StandInServer;
import standin.Waits;
import zykj.com.translate.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NewsUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Blocking OkHttp call on the test thread; n=10 in the URL sets the page size that the test
     * asserts.
     */
    private JSONObject list(String token) throws Exception {
        String url = "http://openapi.look.360.cn/v2/list?u=" + NewsUtils.getUid(context) + "&n=10&sign=ex_85b9ef4e" +
                "&access_token=" + token + "&c=youlike&f=json&version=" + NewsUtils.getLocalVersion(context) + "&device=0&sv=1&usid=" + NewsUtils.getUsid();
        return new JSONObject(new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string());
    }

    @Test
    public void theTokenOpensTheNewsList() throws Exception {
        StandInServer.ensureStarted();
        // Cleared so that only the token fetched in this test can make the list request succeed.
        Config.ACCESS_TOKEN = null;
        List<Boolean> back = new ArrayList<>();
        NewsUtils.getAccessToken(context, () -> back.add(Looper.myLooper() == Looper.getMainLooper()));
        Waits.until(() -> back.size() == 1);
        assertTrue(back.get(0));

        JSONObject page = list(Config.ACCESS_TOKEN);
        assertEquals(0, page.getInt("errno"));
        assertEquals(10, page.getJSONObject("data").getJSONArray("res").length());
    }
}
