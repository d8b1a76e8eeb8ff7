/*
 * Drives the feedback overlay reached from the personal tab of MainActivity2 and checks what
 * reaches StandInServer. Each test builds a fresh activity and clicks rb_personal. It idles the
 * main looper, taps rl_feedback and takes the overlay as the grandparent of ll_pic_add. Submits
 * that go to the network are followed by Waits.until, which idles the looper for up to 10 s. The
 * overlay turning GONE and the latest toast show that a post has finished. Forms are read from the
 * recorded "feedback" list by an index counted beforehand, so forms left by other tests do not
 * disturb the checks.
 */
package com.telnodex.zylib;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import standin.StandInServer;
import standin.Waits;
import zykj.com.translate.R;
import zykj.com.translate.activity.FeedbackActivityTest;
import zykj.com.translate.activity.MainActivity2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZYFeedBackShowTest {

    @Test
    public void overlayFeedbackKeepsTheQqRuleAndIsPosted() throws Exception {
        StandInServer.ensureStarted();
        // The count is taken before anything is posted, so this submit's form sits at index posted
        // and the list must grow by exactly one.
        int posted = StandInServer.recorded("feedback").size();
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        activity.findViewById(R.id.rb_personal).performClick();
        // The click on rb_personal only shows its tab after the looper runs, and rl_feedback lives
        // in that tab.
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.rl_feedback).performClick();
        // The overlay has no id used here; it is reached two parents up from the picture row, so
        // changing that nesting breaks this lookup.
        View overlay = (View) activity.findViewById(R.id.ll_pic_add).getParent().getParent();
        assertEquals(View.VISIBLE, overlay.getVisibility());

        activity.findViewById(R.id.iv_add_pic).performClick();
        FeedbackActivityTest.pick(activity, "shot.png");
        EditText content = activity.findViewById(R.id.content);
        // One character is below the ten-character minimum named in the toast, and this refusal is
        // asserted at once without waiting on the looper.
        content.setText("少");
        activity.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入最少十个字最多500字的评论", ShadowToast.getTextOfLatestToast());

        // The content now passes the length rule, so the qq rule is reached: "123" has three
        // digits against the 5-15 range, and that refusal is awaited rather than asserted at once.
        content.setText("希望词典能收录更多的例句。");
        ((EditText) activity.findViewById(R.id.ed_qq)).setText("123");
        activity.findViewById(R.id.tv_submit).performClick();
        Waits.until(() -> "qq号码应该是5-15位数字".equals(ShadowToast.getTextOfLatestToast()));
        // a second submit after the refusal uploads the picture again and posts
        ((EditText) activity.findViewById(R.id.ed_qq)).setText("12345678");
        // "12345678" has eight digits, inside 5-15, so this submit goes through.
        activity.findViewById(R.id.tv_submit).performClick();
        Waits.until(() -> overlay.getVisibility() == View.GONE);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        List<Map<String, String>> sent = StandInServer.recorded("feedback");
        assertEquals(posted + 1, sent.size());
        // The first form after the earlier count is the one from this submit.
        Map<String, String> form = sent.get(posted);
        assertEquals("12345678", form.get("qq"));
        assertEquals("希望词典能收录更多的例句。", form.get("content"));
        assertEquals("yingyongbao", form.get("channel"));
        // imgs is the path the upload produced: a run of digits, a hyphen and the picked file
        // name.
        assertTrue(form.get("imgs").matches("/upload/feedback/\\d+-shot.png"));
        // uri records the endpoint the form was posted to.
        assertTrue(form.get("uri").endsWith("/ZYGameServer/app/v1/feedback/zytranslate"));
    }

    @Test
    public void samePictureCountsOnceAndARefusedPostIsShownOnA5gNetwork() throws Exception {
        StandInServer.ensureStarted();
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        activity.findViewById(R.id.rb_personal).performClick();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.rl_feedback).performClick();
        View overlay = (View) activity.findViewById(R.id.ll_pic_add).getParent().getParent();
        // The same file is picked twice; the child count below must stay at one, so the repeat
        // must add no row.
        for (int i = 0; i < 2; i++) {
            activity.findViewById(R.id.iv_add_pic).performClick();
            FeedbackActivityTest.pick(activity, "twice.png");
        }
        activity.findViewById(R.id.iv_add_pic).performClick();
        // A third pick with null as its last argument must return an object that is already closed
        // and must add nothing to ll_pic_add.
        assertTrue(FeedbackActivityTest.pick(activity, "cloud.png", null).isClosed());
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.ll_pic_add)).getChildCount());

        // a 5G (NR) network is a type the net field has no name for
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_NR, true, NetworkInfo.State.CONNECTED));
        ((EditText) activity.findViewById(R.id.content)).setText("离线词典也能用就更好了。");
        ((EditText) activity.findViewById(R.id.ed_qq)).setText("87654321");
        // The next "feedback" request is answered with 503, so this submit shows the failure toast
        // and the overlay stays open for a retry.
        StandInServer.failNext("feedback", 503);
        activity.findViewById(R.id.tv_submit).performClick();
        Waits.until(() -> "提交失败，稍后请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, overlay.getVisibility());

        // Counted after the refused post, so index posted holds the retry's form.
        int posted = StandInServer.recorded("feedback").size();
        activity.findViewById(R.id.tv_submit).performClick();
        Waits.until(() -> overlay.getVisibility() == View.GONE);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        Map<String, String> form = StandInServer.recorded("feedback").get(posted);
        List<Map<String, String>> uploads = StandInServer.recorded("upload");
        // The retry posts the path of the most recent upload.
        assertEquals(uploads.get(uploads.size() - 1).get("path"), form.get("imgs"));
        // With the NR network type the form's net value is the empty string.
        assertEquals("", form.get("net"));
    }
}
