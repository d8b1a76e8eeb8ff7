/*
 * Exercises the voice-translation screen with Robolectric. Dictated text is set through the system
 * property standin.microphone, requests go to the server started by StandInServer.ensureStarted,
 * and Waits.until polls for the asynchronous answers. The first test dictates, translates and
 * reads aloud. It also makes one request fail by pointing the HTTPS proxy port at a closed port,
 * then retries it. The other tests cover a recreated activity, a reopened activity that starts
 * back on tab 0 and counts translated characters in shared preferences, and a refused key that is
 * replaced once.
 */
package zykj.com.translate.activity;

import android.Manifest;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import standin.StandInServer;
import standin.Waits;
import zykj.com.translate.R;
import zykj.com.translate.fragment.GoogleFragment;
import zykj.com.translate.utils.SPUtils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VioceActivityTest {

    /** A finger pressed and lifted on the view, through the window as the screen delivers it. */
    static void hold(View view) {
        // The touch lands at the centre of the view in window coordinates and is sent to the root
        // view. It therefore passes through normal dispatch, including any parent that intercepts
        // touches, which performClick would skip.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long t = SystemClock.uptimeMillis();
        // Both events share down time t and the up event is stamped 500 ms later, making a
        // half-second press. The looper is idled after each event so work posted on down runs
        // before up arrives.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void dictatedTextIsTranslatedByBaiduAndYoudaoAndReadAloud() {
        StandInServer.ensureStarted();
        // Set before the activity is built; the hold below expects exactly this text in
        // ed_original.
        System.setProperty("standin.microphone", "你好");
        VioceActivity activity = Robolectric.buildActivity(VioceActivity.class).setup().get();
        // Recording permission is granted after setup but before the press, so the check that
        // matters happens when the button is held.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        EditText original = activity.findViewById(R.id.ed_original);
        TextView result = activity.findViewById(R.id.tv_result);

        hold(activity.findViewById(R.id.iv_voice_input));
        assertEquals("你好", original.getText().toString());
        activity.findViewById(R.id.tv_translate).performClick();
        // The translation arrives asynchronously, so the test waits until the result view is shown
        // before reading it.
        Waits.until(() -> result.isShown());
        assertEquals("hello", result.getText().toString());

        // Reuses MainActivityTest's pronunciation check on this screen's decor view.
        MainActivityTest.pronounceEnglishNotVietnamese(activity, activity.getWindow().getDecorView());

        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        tabs.getTabAt(1).select();
        original.setText("世界");
        // The current proxy port is saved and replaced with MainActivityTest.closedPort, so the
        // next HTTPS request cannot connect. It is restored once the error dialog has closed.
        String proxyPort = System.getProperty("https.proxyPort");
        System.setProperty("https.proxyPort", "" + MainActivityTest.closedPort());
        activity.findViewById(R.id.tv_translate).performClick();
        ShadowLooper.idleMainLooper();
        // Waits until the dialog raised for the failing request is gone, which shows the failure
        // was handled on screen.
        Waits.until(() -> !MainActivityTest.dialogOpen(activity));
        System.setProperty("https.proxyPort", proxyPort);
        // With the port restored the same tap succeeds, and 世界 becomes world.
        activity.findViewById(R.id.tv_translate).performClick();
        Waits.until(() -> "world".equals(result.getText().toString()));

        tabs.getTabAt(2).select();
        ShadowLooper.idleMainLooper();
        // Tab 2 shows ll_google and hides ll_exchange.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_google).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_exchange).getVisibility());
    }

    @Test
    public void recreatedScreenKeepsOnePairOfPagesAndThePickerMarker() {
        StandInServer.ensureStarted();
        // recreate() destroys and rebuilds the activity after setup. The test then expects exactly
        // two fragments, with none left over from the first instance.
        VioceActivity activity = Robolectric.buildActivity(VioceActivity.class).setup().recreate().get();
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(2).select();
        ShadowLooper.idleMainLooper();
        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        assertEquals(2, pages.size());
        // Only the GoogleFragment page is visible; every other page is hidden.
        for (Fragment page : pages) assertEquals(page instanceof GoogleFragment, !page.isHidden());
        assertEquals("英语 日语 target", Screens.swapInPickerThenPick(activity, activity.findViewById(R.id.tv_from), activity.findViewById(R.id.tv_to)));
    }

    @Test
    public void reopenedScreenTranslatesWithTheSelectedBaiduTab() {
        StandInServer.ensureStarted();
        System.setProperty("standin.microphone", "苹果");
        VioceActivity first = Robolectric.buildActivity(VioceActivity.class).setup().get();
        ((TabLayout) first.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Tab 1 is chosen and the activity finished. The new instance still starts on tab 0, so
        // the choice does not carry over.
        first.finish();
        VioceActivity again = Robolectric.buildActivity(VioceActivity.class).setup().get();
        shadowOf(again.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertEquals(0, ((TabLayout) again.findViewById(R.id.tab_layout)).getSelectedTabPosition());
        TextView result = again.findViewById(R.id.tv_result);
        // Dictation fills in 苹果, which must come back as apple.
        hold(again.findViewById(R.id.iv_voice_input));
        again.findViewById(R.id.tv_translate).performClick();
        Waits.until(() -> "apple".equals(result.getText().toString()));
        // the first Baidu translation may fetch a key, which starts the count at 0; the next one adds its length
        int before = Integer.parseInt(SPUtils.getString(again, "baidufanyiCount", "0"));
        ((EditText) again.findViewById(R.id.ed_original)).setText("书");
        again.findViewById(R.id.tv_translate).performClick();
        Waits.until(() -> "book".equals(result.getText().toString()));
        // The one-character text 书 adds exactly 1 to the stored count.
        assertEquals(before + 1, Integer.parseInt(SPUtils.getString(again, "baidufanyiCount", "0")));
    }

    /** a key the server no longer knows is replaced once and the new one kept; every line is translated */
    @Test
    public void aRefusedKeyIsReplacedOnceAndEveryLineTranslated() {
        StandInServer.ensureStarted();
        VioceActivity activity = Robolectric.buildActivity(VioceActivity.class).setup().get();
        // DialogueActivityTest.storeRefusedKey puts a key into preferences that the server will
        // refuse.
        DialogueActivityTest.storeRefusedKey(activity);
        EditText original = activity.findViewById(R.id.ed_original);
        TextView result = activity.findViewById(R.id.tv_result);
        // Two lines joined by \n. The result must hold both translations in the same order, again
        // joined by \n.
        original.setText("你好\n书");
        activity.findViewById(R.id.tv_translate).performClick();
        Waits.until(() -> result.getText().toString().startsWith("hello"));
        assertEquals("hello\nbook", result.getText().toString());
        // The key in use after the refusal is remembered. The next translation must leave it
        // unchanged, which shows the new key was stored and not replaced again.
        String key = SPUtils.getString(activity, "baiduAppId", "");
        original.setText("世界");
        activity.findViewById(R.id.tv_translate).performClick();
        Waits.until(() -> "world".equals(result.getText().toString()));
        assertEquals(key, SPUtils.getString(activity, "baiduAppId", ""));
    }
}
