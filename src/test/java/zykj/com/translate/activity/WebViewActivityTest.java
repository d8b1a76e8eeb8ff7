/*
 * Opens the article page activity with an intent shaped like a feed item and checks its like,
 * collect and close controls. Each like request is seen through StandInServer.recorded("like"), a
 * list that grows by one entry per request, and collecting toggles a row in the local column
 * table. A swipe to the right finishes the page, and the lifecycle is then driven to destroy to
 * check that the WebView was destroyed. A second intent that carries only a url shows the page
 * without the column bar.
 */
package zykj.com.translate.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import standin.StandInServer;
import standin.Waits;
import zykj.com.translate.R;
import zykj.com.translate.utils.db.DBHelperImp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    /**
     * Article URL prefix; the article id is appended. TranslateCollectionActivityTest uses it too,
     * to seed matching rows.
     */
    static final String ARTICLE = "http://api.example/translate-api/V1/articleController/getArticleInfoById?id=";

    /**
     * Builds the extras the activity reads for a column article. The url, title and id all come
     * from the id, so article(2) gives a url ending in id=2 and the title 问候的十种说法 2.
     */
    static Intent article(int id) {
        return new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", ARTICLE + id).putExtra("tagName", "口语").putExtra("img", "/img/tag1.png")
                .putExtra("like", 0).putExtra("title", "问候的十种说法 " + id).putExtra("createTime", "2018-01-01").putExtra("id", id);
    }

    @Test
    public void articleIsLikedOnTheServerAndCollectedLocally() {
        StandInServer.ensureStarted();
        // Counting the recorded likes first means only this test's own request is checked,
        // whatever the server recorded before.
        int likes = StandInServer.recorded("like").size();
        ActivityController<WebViewActivity> c = Robolectric.buildActivity(WebViewActivity.class, article(2)).setup();
        WebViewActivity activity = c.get();
        WebView webView = activity.findViewById(R.id.webView);
        assertEquals(ARTICLE + 2, shadowOf(webView).getLastLoadedUrl());
        assertEquals("口语", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        ViewSwitcher like = activity.findViewById(R.id.vsLike), collect = activity.findViewById(R.id.vsCollection);

        like.performClick();
        // Liking is asynchronous, so the test waits for the toast. Exactly one toast means no
        // other message appeared.
        Waits.until(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(1, like.getDisplayedChild());
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        List<Map<String, String>> sent = StandInServer.recorded("like");
        assertEquals(likes + 1, sent.size());
        // The new request sits at index likes, the count taken before, and carries id 2 and type
        // 0.
        assertEquals("2", sent.get(likes).get("id"));
        assertEquals("0", sent.get(likes).get("type"));

        // Collecting happens at once: the switcher and the toast change without any waiting.
        collect.performClick();
        assertEquals(1, collect.getDisplayedChild());
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        List<Map> rows = DBHelperImp.getInstance(activity).queryListMap("select * from column where cid = 2", null);
        // The row is stored with collection 1 and the title from the intent.
        assertEquals("1", rows.get(0).get("collection").toString());
        assertEquals("问候的十种说法 2", rows.get(0).get("title"));
        // A second tap undoes the collect, flipping the switcher back to child 0.
        collect.performClick();
        assertEquals(0, collect.getDisplayedChild());
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());

        // a swipe right closes the page, and the page is let go of
        long t = SystemClock.uptimeMillis();
        // The finger moves 390 pixels to the right at the same height within 100 ms, sent straight
        // to the WebView.
        webView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        webView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 400, 100, 0));
        assertTrue(activity.isFinishing());
        // Finishing alone does not destroy the activity. Driving pause, stop and destroy through
        // the controller triggers the WebView's destroy.
        c.pause().stop().destroy();
        assertTrue(shadowOf(webView).wasDestroyCalled());

        // Only a url, as for a news item. Without the column extras llColumn is gone, and iv_close
        // finishes the page.
        WebViewActivity news = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(activity, WebViewActivity.class).putExtra("url", "http://openapi.look.360.cn/v2/page?c=tech&k=0")).setup().get();
        assertEquals(View.GONE, news.findViewById(R.id.llColumn).getVisibility());
        news.findViewById(R.id.iv_close).performClick();
        assertTrue(news.isFinishing());
    }
}
