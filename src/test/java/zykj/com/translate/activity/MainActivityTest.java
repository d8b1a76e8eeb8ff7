/*
 * Robolectric tests for MainActivity, whose translation pages sit in a ViewPager under a
 * TabLayout, plus static helpers that the other screen tests reuse. pick, closeDialog and
 * dialogOpen drive the language MDialog. pronounceEnglishNotVietnamese checks speech on a page,
 * and closedPort gives a loopback port with no listener. The tests cover the launcher entry, the
 * fetched Baidu key, results from the pages with Baidu and Youdao in their names, the language
 * pair and the pronunciation refusal, the rate prompt, the permission-gated buttons, and
 * line-by-line translation. They read and write static Config fields and SPUtils preferences,
 * which outlive a single activity.
 */
package zykj.com.translate.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.cloud.SpeechSynthesizer;

import org.junit.Test;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.Waits;
import zykj.com.translate.Config;
import zykj.com.translate.R;
import zykj.com.translate.utils.SPUtils;
import zykj.com.translate.view.MDialog.MDialog;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * instrumentedPackages makes Robolectric load the com.umeng classes through its instrumenting
 * class loader, like the app's own classes.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(instrumentedPackages = "com.umeng")
public class MainActivityTest {

    /** Taps the row of the open language dialog whose label is language, scrolling to it. */
    public static void pick(AppCompatActivity activity, String language) {
        // Idles first so that a dialog opened by the preceding click has been added before the
        // fragment list is read.
        ShadowLooper.idleMainLooper();
        Fragment last = null;
        // The last fragment in the list is assumed to be the picker MDialog. Anything else fails
        // at the cast.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) last = f;
        RecyclerView list = ((MDialog) last).getDialog().findViewById(R.id.recycler_view);
        // The list binds only rows inside its viewport. Each position is therefore scrolled to and
        // laid out again at the list's current size before findViewHolderForAdapterPosition is
        // called, because that method returns null for an unbound position.
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            list.scrollToPosition(p);
            list.measure(makeMeasureSpec(list.getWidth(), EXACTLY), makeMeasureSpec(list.getHeight(), EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            View row = list.findViewHolderForAdapterPosition(p).itemView;
            TextView label = row.findViewById(R.id.tv_language);
            // Rows whose language label is not visible are skipped. The first visible row with the
            // exact text is tapped, and idling lets the selection take effect before the helper
            // returns.
            if (label.getVisibility() == View.VISIBLE && label.getText().toString().equals(language)) {
                row.performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // The test fails naming the language if the loop ends without a match.
        fail("no row " + language);
    }

    /** the result "hello" is spoken; in 越南语 a toast says it can't be; the language goes back to 英语 */
    public static void pronounceEnglishNotVietnamese(AppCompatActivity activity, View page) {
        // SpeechSynthesizer.lastSpoken is read as the text last handed to speech. The page must
        // speak "hello" while the target is English.
        page.findViewById(R.id.iv_pronunciation).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("hello", SpeechSynthesizer.lastSpoken);
        // The target picker is opened and 越南语 is picked with the dialog left open. The next tap on
        // the speaker must show the "not supported" toast.
        activity.findViewById(R.id.tv_to).performClick();
        pick(activity, "越南语");
        page.findViewById(R.id.iv_pronunciation).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("该语言暂不支持发音", ShadowToast.getTextOfLatestToast());
        // The dialog is still open, so 英语 is picked without reopening it. It is then closed, and
        // no MDialog may remain.
        pick(activity, "英语");
        closeDialog(activity);
        assertFalse(dialogOpen(activity));
    }

    /**
     * True if any fragment is an MDialog, without checking isAdded. After closeDialog's idle, a
     * closed dialog is no longer in the list.
     */
    public static boolean dialogOpen(AppCompatActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MDialog) return true;
        }
        return false;
    }

    /**
     * Assumes that the last fragment is the open MDialog. It taps its close button, then idles so
     * the dismissal is applied before the caller checks.
     */
    public static void closeDialog(AppCompatActivity activity) {
        Fragment last = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) last = f;
        ((MDialog) last).getDialog().findViewById(R.id.ib_close).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A local port nothing listens on: the network as the app sees it when the connection fails. */
    public static int closedPort() {
        // Port 0 lets the system pick a free loopback port, and try-with-resources closes the
        // socket as the method returns. Afterwards nothing listens on that port until something
        // else binds it. An IOException becomes an AssertionError, so callers need not declare it.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The picker swap check on MainActivity. For the expected "英语 日语 target", see
     * Screens.swapInPickerThenPick.
     */
    @Test
    public void swapInThePickerMovesTheSideMarkerWithThePick() {
        StandInServer.ensureStarted();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("英语 日语 target", Screens.swapInPickerThenPick(activity, activity.findViewById(R.id.tv_form), activity.findViewById(R.id.tv_to)));
    }

    /**
     * SHOW_YOUDAO "1" is expected to give three tabs with 有道翻译 second, and SHOU_PRAISE "1" to show
     * the praise button. Both are set before the activity is built.
     */
    @Test
    public void engineTabsLanguagePairAndRateGate() {
        StandInServer.ensureStarted();
        Config.SHOW_YOUDAO = "1";
        Config.SHOU_PRAISE = "1";
        // Each activity name gets a trailing space, so contains matches MainActivity exactly and
        // not a longer name such as MainActivity2.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("zykj.com.translate");
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        String names = "";
        for (ResolveInfo r : launchers) names += r.activityInfo.name + " ";
        assertTrue(names.contains(MainActivity.class.getName() + " "));
        // a fresh install: the screen fetches its Baidu key itself
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // The Baidu key arrives asynchronously. Translating is started only once "baiduAppId" is
        // no longer empty.
        Waits.until(() -> !SPUtils.getString(activity, "baiduAppId", "").equals(""));
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(3, tabs.getTabCount());
        assertEquals("有道翻译", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.big_t)).getText().toString());

        // instantiateItem on the pager's adapter returns the page fragment at position 0, whose
        // view holds the input, the button and the result.
        View baidu = ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
        ((TextView) baidu.findViewById(R.id.ed_original)).setText("你好");
        baidu.findViewById(R.id.bt_translate).performClick();
        TextView baiduResult = baidu.findViewById(R.id.tv_result);
        Waits.until(() -> "hello".equals(baiduResult.getText().toString()));

        // On the second page the input gets focus before the text is set. The translation is
        // started by the activity-level tv_translate, not by a button on the page.
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        View youdao = ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.praise).getVisibility());
        youdao.findViewById(R.id.et_content).requestFocus();
        ((TextView) youdao.findViewById(R.id.et_content)).setText("世界");
        activity.findViewById(R.id.tv_translate).performClick();
        TextView youdaoResult = youdao.findViewById(R.id.tv_result);
        Waits.until(() -> "world".equals(youdaoResult.getText().toString()));

        // The third page shows ll_google and hides the swap bar ll_exchange.
        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_google).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_exchange).getVisibility());

        // 越南语 as the target and 日语 as the source give the codes "vie" and "jp". The dialog is
        // closed after each pick.
        activity.findViewById(R.id.tv_to).performClick();
        pick(activity, "越南语");
        closeDialog(activity);
        activity.findViewById(R.id.tv_form).performClick();
        pick(activity, "日语");
        closeDialog(activity);
        assertEquals("日语", ((TextView) activity.findViewById(R.id.tv_form)).getText().toString());
        assertEquals("jp", Config.FROM);
        assertEquals("vie", Config.TO);
        // The first page's speaker must refuse the Vietnamese target with a toast and open no
        // dialog.
        pager.setCurrentItem(0);
        baidu.findViewById(R.id.img_pronunciation).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("该语言暂不支持发音", ShadowToast.getTextOfLatestToast());
        assertFalse(dialogOpen(activity));

        // Without the camera and storage permissions, the first button of rg_root shows an
        // AlertDialog and starts nothing.
        ViewGroup buttons = activity.findViewById(R.id.rg_root);
        buttons.getChildAt(0).performClick();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        prompt.dismiss();
        // Confirming the rate prompt opens the market link for the app's package, and later the
        // flag and the "praise" preference return to "0".
        activity.findViewById(R.id.praise).performClick();
        prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("market://details?id=zykj.com.translate", shadowOf(activity).getNextStartedActivity().getDataString());
        Waits.until(() -> "0".equals(Config.SHOU_PRAISE));
        assertEquals("0", SPUtils.getString(activity, "praise", ""));

        // Once the permissions are granted, the first button starts PhotographAcitivty and the
        // second starts DialogueActivity.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        buttons.getChildAt(0).performClick();
        assertEquals(PhotographAcitivty.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        buttons.getChildAt(1).performClick();
        assertEquals(DialogueActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * checkActivities(true) makes Robolectric throw ActivityNotFoundException for an intent that
     * no activity resolves. The market intent therefore fails, and the screen must show "未找到应用市场"
     * and stay open.
     */
    @Test
    public void rateWithoutAStoreAppTellsTheUser() {
        StandInServer.ensureStarted();
        Config.SHOU_PRAISE = "1";
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.praise).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Waits.until(() -> "未找到应用市场".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // the rate step still ends 5 s later, within this test
        Waits.until(() -> "0".equals(Config.SHOU_PRAISE));
    }

    /**
     * The text "你好\n书" has two lines, and the result must be "hello\nbook", one translation per
     * line joined by a newline. The wait ends as soon as "hello" appears, and the full equality
     * then fails if the second line is missing.
     */
    @Test
    public void everyTypedLineIsTranslatedByBaidu() {
        StandInServer.ensureStarted();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Waits.until(() -> !SPUtils.getString(activity, "baiduAppId", "").equals(""));
        ViewPager pager = activity.findViewById(R.id.viewpager);
        View baidu = ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
        ((TextView) baidu.findViewById(R.id.ed_original)).setText("你好\n书");
        baidu.findViewById(R.id.bt_translate).performClick();
        TextView result = baidu.findViewById(R.id.tv_result);
        Waits.until(() -> result.getText().toString().startsWith("hello"));
        assertEquals("hello\nbook", result.getText().toString());
    }
}
