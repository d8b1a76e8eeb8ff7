/*
 * Tests the feedback screen: validation of short content, adding pictures, and the form
 * StandInServer records under "feedback" and "upload". The public static pick helpers answer the
 * screen's gallery requests with a ContentResolver cursor so other tests can reuse them. Each pick
 * consumes the next activity started for a result, so iv_add_pic must be clicked before every
 * call. Submissions are asynchronous and are awaited by polling for the activity finishing or for
 * a toast.
 */
package zykj.com.translate.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.StandInServer;
import standin.Waits;
import zykj.com.translate.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    /** Picks a picture in the gallery the pick intent opens: a PNG file the MediaStore row points at. */
    public static void pick(Activity activity, String name) throws Exception {
        // An 8×8 PNG is written to the app cache so the row's path points at a real, decodable
        // file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pick(activity, name, file.getPath());
    }

    /** Picks a gallery row whose _data column holds path (null under scoped storage); returns its cursor. */
    public static RoboCursor pick(Activity activity, String name, String path) {
        // If no pick was started since the last one, this returns null and reading .intent throws
        // NullPointerException.
        Intent pickIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri uri = Uri.parse("content://gallery.test/images/" + name);
        RoboCursor cursor = new RoboCursor();
        // The cursor offers one column and one row, so the screen has only the _data path to
        // resolve the picture from.
        cursor.setColumnNames(Collections.singletonList("_data"));
        cursor.setResults(new Object[][]{{path}});
        // The cursor answers queries for this exact uri only; the second test relies on an
        // unregistered uri getting no row.
        shadowOf(activity.getContentResolver()).setCursor(uri, cursor);
        shadowOf(activity).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().setData(uri));
        return cursor;
    }

    @Test
    public void feedbackWithPicturesIsPostedAndShortContentRefused() throws Exception {
        StandInServer.ensureStarted();
        // The server's record outlives single tests, so the count is taken first and the new post
        // is expected at index posted.
        int posted = StandInServer.recorded("feedback").size();
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText content = activity.findViewById(R.id.content);
        // Three characters is below the ten-character minimum named in the toast.
        content.setText("太短了");
        activity.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入最少十个字最多500字的评论", ShadowToast.getTextOfLatestToast());

        for (String name : new String[]{"a.png", "b.png", "c.png"}) {
            activity.findViewById(R.id.iv_add_pic).performClick();
            pick(activity, name);
        }
        assertEquals(3, ((LinearLayout) activity.findViewById(R.id.ll_pic_add)).getChildCount());
        // Once three pictures are added, the add button is hidden.
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.iv_add_pic).getVisibility());
        content.setText("翻译结果很好，希望增加更多语言。");
        ((EditText) activity.findViewById(R.id.ed_email)).setText("me@mail.example");
        activity.findViewById(R.id.tv_submit).performClick();
        Waits.until(() -> activity.isFinishing());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        List<Map<String, String>> sent = StandInServer.recorded("feedback");
        assertEquals(posted + 1, sent.size());
        Map<String, String> form = sent.get(posted);
        assertEquals("翻译结果很好，希望增加更多语言。", form.get("content"));
        assertEquals("me@mail.example", form.get("email"));
        // The qq field, left untouched, is still sent, as an empty string.
        assertEquals("", form.get("qq"));
        // Pictures are uploaded first, and the feedback carries the returned paths joined by
        // commas: three pictures give three "/upload/feedback/" entries.
        String[] imgs = form.get("imgs").split(",");
        assertEquals(3, imgs.length);
        for (String img : imgs) assertTrue(img.startsWith("/upload/feedback/"));
        assertTrue(form.get("uri").endsWith("/feedback/YOUR_FEEDBACK_APP_ID"));
    }

    @Test
    public void samePictureCountsOnceAndARefusedPostIsShownAndRetried() throws Exception {
        StandInServer.ensureStarted();
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Picking same.png twice still leaves one picture view, which the assertion below checks.
        for (int i = 0; i < 2; i++) {
            activity.findViewById(R.id.iv_add_pic).performClick();
            pick(activity, "same.png");
        }
        // a gallery answer without a row adds nothing
        activity.findViewById(R.id.iv_add_pic).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.test/images/gone")));
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.ll_pic_add)).getChildCount());

        ((EditText) activity.findViewById(R.id.content)).setText("拍照翻译识别得很准确，谢谢。");
        ((EditText) activity.findViewById(R.id.ed_phone)).setText("13800000000");
        // failNext makes the next feedback post answer 503; the screen shows the failure toast and
        // stays open, so the same form can be sent again.
        StandInServer.failNext("feedback", 503);
        activity.findViewById(R.id.tv_submit).performClick();
        Waits.until(() -> "提交失败，稍后请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        // The count is taken after the failed attempt so the check doesn't depend on whether a
        // refused post was recorded.
        int posted = StandInServer.recorded("feedback").size();
        activity.findViewById(R.id.tv_submit).performClick();
        Waits.until(activity::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        Map<String, String> form = StandInServer.recorded("feedback").get(posted);
        List<Map<String, String>> uploads = StandInServer.recorded("upload");
        // With one picture, imgs equals the latest upload's path exactly, with no comma.
        assertEquals(uploads.get(uploads.size() - 1).get("path"), form.get("imgs"));
        assertEquals("13800000000", form.get("phone"));
        assertEquals("https", form.get("scheme"));
    }
}
