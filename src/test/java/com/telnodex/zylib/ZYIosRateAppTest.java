/*
 * Exercises two com.telnodex.zylib helpers on a bare AppCompatActivity: the rate prompt of
 * ZYIosRateApp and the float button of ZYLogViewShow. The rate part shows the prompt and taps its
 * positive button. It then expects a market intent for the app's own package and one reward
 * callback after three seconds of main-looper time, after which isCanRateApp is false. The log
 * part compares the content view's child count before five taps on float_button, after them and
 * after closeFloatWindow.
 */
package com.telnodex.zylib;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import zykj.com.translate.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZYIosRateAppTest {

    @Test
    public void rateIsAskedOncePerVersionAndFiveTapsOpenTheLog() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // ZYParamOnline receives the activity before the rate helper is built.
        ZYParamOnline.getInstance().setActivity(activity);
        ZYIosRateApp rate = new ZYIosRateApp(activity);
        List<String> rewarded = new ArrayList<>();
        assertTrue(rate.isCanRateApp());
        rate.RateWithTip(() -> rewarded.add("rated"), "评价", "喜欢就给个好评吧", "去评价", "下次", "com.tencent.android.qqdownloader");
        // The dialog appears only after the looper runs, so getLatestDialog is read after idling.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("喜欢就给个好评吧", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        // The reward is not run by the click itself; rewarded holds one entry only once three
        // seconds of looper time have passed.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, rewarded.size());
        // After one rating, the same helper refuses to ask again.
        assertFalse(rate.isCanRateApp());

        ViewGroup content = activity.findViewById(android.R.id.content);
        new ZYLogViewShow(activity).createFloatButton(activity);
        int views = content.getChildCount();
        // After five taps exactly one view must have been added to the content view.
        for (int i = 0; i < 5; i++) activity.findViewById(R.id.float_button).performClick();
        assertEquals(views + 1, content.getChildCount());
        // Closing removes that view, which brings the count back to what it was before the taps.
        ZYLogViewShow.getInstance().closeFloatWindow();
        assertEquals(views, content.getChildCount());
    }
}
