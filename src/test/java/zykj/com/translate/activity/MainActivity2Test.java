/*
 * Robolectric tests for MainActivity2, the home screen whose bottom tabs swap fragments. The first
 * test covers tab switching, the drawer that the header image opens, the rate item and exit on a
 * second back press. The others cover the source/target pair from the language dialog, which is
 * saved to SPUtils and read back by a new instance, tab switching after recreation, the swap
 * button inside the dialog, and the pair chosen on VioceActivity shown once the home screen
 * resumes. Static Config fields (FROM, TO, SHOU_PRAISE, KDXF_ACCENT) and preferences are shared
 * process state, so assertions read what the screens left in them. Row picking in the dialog comes
 * from MainActivityTest.pick and Screens.
 */
package zykj.com.translate.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.telnodex.zylib.ZYFeedBackShow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;
import standin.Waits;
import zykj.com.translate.Config;
import zykj.com.translate.R;
import zykj.com.translate.fragment.ColumnFragment;
import zykj.com.translate.fragment.DictionaryFragment;
import zykj.com.translate.fragment.DiscoverFragment;
import zykj.com.translate.fragment.PersonalFragment;
import zykj.com.translate.fragment.TranslateBaiduYoudaoFragment;
import zykj.com.translate.fragment.TranslateFragment;
import zykj.com.translate.utils.SPUtils;
import zykj.com.translate.view.MDialog.MDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivity2Test {

    /**
     * Returns the first fragment in the support manager's list that is an instance of type,
     * whether hidden or not, so callers check isHidden themselves. If none matches it throws an
     * AssertionError naming the class, so a missing page fails with that message rather than a
     * NullPointerException later.
     */
    private static Fragment shown(AppCompatActivity activity, Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void startsWithFiveTabsDrawerAndDoubleBackExit() {
        StandInServer.ensureStarted();
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // Only the last permission request is inspected, so RECORD_AUDIO must be among the
        // permissions asked for in that one request during setup.
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.RECORD_AUDIO));
        assertNotNull(ZYFeedBackShow.getInstance());
        TextView title = activity.findViewById(R.id.tv_normal);

        // tabs, pages and titles are parallel arrays read with the same index. For example i = 1
        // clicks rb_column and expects ColumnFragment shown, TranslateFragment hidden and the
        // title "专栏".
        int[] tabs = {R.id.rb_dictionary, R.id.rb_column, R.id.rb_discovery, R.id.rb_personal};
        Class<?>[] pages = {DictionaryFragment.class, ColumnFragment.class, DiscoverFragment.class, PersonalFragment.class};
        String[] titles = {"词典", "专栏", "发现", "个人"};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            // Runs the posted fragment transaction so that isHidden reflects the click.
            ShadowLooper.idleMainLooper();
            assertFalse(shown(activity, pages[i]).isHidden());
            assertTrue(shown(activity, TranslateFragment.class).isHidden());
            assertEquals(titles[i], title.getText().toString());
            assertEquals(View.GONE, activity.findViewById(R.id.ll_exchange).getVisibility());
        }
        // Translate is checked last, after the loop has hidden it four times, to show that it
        // comes back and that its swap bar reappears.
        activity.findViewById(R.id.rb_translate).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(shown(activity, TranslateFragment.class).isHidden());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_exchange).getVisibility());

        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        NavigationView nav = activity.findViewById(R.id.nav);
        activity.findViewById(R.id.head_img).performClick();
        // Nothing draws frames here, so the drawer's opening animation is driven by hand: 50 steps
        // of 20 ms give 1 s of looper time, and computeScroll is called after each step to move
        // the drawer forward.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(nav));
        int[] items = {R.id.item_feedback, R.id.item_collection, R.id.item_about};
        Class<?>[] screens = {FeedbackActivity.class, TranslateCollectionActivity.class, AboutUsActivity.class};
        for (int i = 0; i < items.length; i++) {
            // performIdentifierAction runs the menu's selection handling as a tap would.
            // getNextStartedActivity consumes the intent it returns, so each pass sees only the
            // screen started by its own item.
            nav.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // SHOU_PRAISE is set to "1" before the rate item is used. The earlier intents are cleared
        // so that the next one started can only come from that item.
        Config.SHOU_PRAISE = "1";
        shadowOf(activity).clearNextStartedActivities();
        nav.getMenu().performIdentifierAction(R.id.item_evaluate, 0);
        // A one-element array lets the lambda store the intent it polls for, because a lambda can
        // capture only effectively final locals.
        Intent[] store = new Intent[1];
        Waits.until(() -> (store[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals("market://details?id=zykj.com.translate", store[0].getDataString());
        // The flag drops back to "0" only after a delay, so the test waits for it and then checks
        // that "0" was also written to the "praise" preference.
        Waits.until(() -> "0".equals(Config.SHOU_PRAISE));
        assertEquals("0", SPUtils.getString(activity, "praise", ""));

        // Only ACTION_DOWN events are sent. The first back press only shows the "press again to
        // exit" toast and leaves the activity open. The second one finishes it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    /**
     * The default pair is 自动检测 → 英语. Picking auto-detect as the target is ignored. The dialog
     * stays open, so several picks happen in a row.
     */
    @Test
    public void languagePairIsPickedSwappedSavedAndRestored() {
        StandInServer.ensureStarted();
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        TextView from = activity.findViewById(R.id.tv_form), to = activity.findViewById(R.id.tv_to);
        assertEquals("自动检测", from.getText().toString());
        assertEquals("英语", to.getText().toString());

        to.performClick();
        MainActivityTest.pick(activity, "自动检测");
        assertEquals("英语", to.getText().toString());
        // The target becomes 中文 and Config.TO becomes "zh".
        MainActivityTest.pick(activity, "中文");
        assertEquals("中文", to.getText().toString());
        assertEquals("zh", Config.TO);

        // The last fragment in the list is taken to be the open MDialog. Its close button
        // dismisses it before the source picker is opened.
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        ((MDialog) fragments.get(fragments.size() - 1)).getDialog().findViewById(R.id.ib_close).performClick();
        ShadowLooper.idleMainLooper();
        from.performClick();
        // 粤语 sets the accent to "cantonese". Picking 英语 then sets FROM to "en" and drops that
        // accent.
        MainActivityTest.pick(activity, "粤语");
        assertEquals("cantonese", Config.KDXF_ACCENT);
        MainActivityTest.pick(activity, "英语");
        assertEquals("en", Config.FROM);
        assertNotEquals("cantonese", Config.KDXF_ACCENT);
        // The pair is now 英语 → 中文. Picking 中文 as the source, the language already on the target
        // side, swaps the sides to 中文 → 英语 instead of giving both sides the same language. So FROM
        // is "zh", TO is "en", and the display name is stored under "baiduFrom".
        MainActivityTest.pick(activity, "中文");
        assertEquals("中文", from.getText().toString());
        assertEquals("英语", to.getText().toString());
        assertEquals("zh", Config.FROM);
        assertEquals("en", Config.TO);
        assertEquals("中文", SPUtils.getString(activity, "baiduFrom", ""));

        // A second instance built from scratch must read the saved pair back.
        MainActivity2 again = Robolectric.buildActivity(MainActivity2.class).setup().get();
        assertEquals("中文", ((TextView) again.findViewById(R.id.tv_form)).getText().toString());
        assertEquals("英语", ((TextView) again.findViewById(R.id.tv_to)).getText().toString());
    }

    @Test
    public void tabsStillSwitchAfterRecreation() {
        StandInServer.ensureStarted();
        // recreate() destroys the activity and rebuilds it from saved state, so the fragments it
        // finds are the restored ones.
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().recreate().get();
        // Two clicks are made before a single idle. Only the last tab, PersonalFragment, may end
        // up shown.
        activity.findViewById(R.id.rb_column).performClick();
        activity.findViewById(R.id.rb_personal).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(shown(activity, PersonalFragment.class).isHidden());
        assertTrue(shown(activity, ColumnFragment.class).isHidden());
        assertTrue(shown(activity, TranslateFragment.class).isHidden());
        // the translate tab re-binds its restored pages instead of adding a second pair
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof TranslateBaiduYoudaoFragment).count());
    }

    /**
     * Same check as in MainActivityTest, run on this screen. Trace: the pair starts as 自动检测 → 英语.
     * Picking 中文 as the source gives 中文 → 英语, the swap gives 英语 → 中文 and moves the marker to the
     * target side, and 日语 then replaces the target.
     */
    @Test
    public void swapInThePickerMovesTheSideMarkerWithThePick() {
        StandInServer.ensureStarted();
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        assertEquals("英语 日语 target", Screens.swapInPickerThenPick(activity, activity.findViewById(R.id.tv_form), activity.findViewById(R.id.tv_to)));
    }

    @Test
    public void headerShowsThePairChosenOnTheVoiceScreen() {
        StandInServer.ensureStarted();
        ActivityController<MainActivity2> home = Robolectric.buildActivity(MainActivity2.class).setup();
        MainActivity2 activity = home.get();
        // The voice button on the translate page starts VioceActivity. Its intent is used to build
        // that screen, and the home screen is paused and stopped as it would be when covered.
        shown(activity, TranslateBaiduYoudaoFragment.class).getView().findViewById(R.id.ivVioce).performClick();
        VioceActivity voice = Robolectric.buildActivity(VioceActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        home.pause().stop();
        voice.findViewById(R.id.tv_from).performClick();
        MainActivityTest.pick(voice, "中文");
        MainActivityTest.closeDialog(voice);
        voice.findViewById(R.id.tv_to).performClick();
        MainActivityTest.pick(voice, "日语");
        voice.finish();
        // After the voice screen finishes, restart and resume must bring the pair chosen there (中文
        // → 日语, codes "zh" and "jp") into the home header.
        home.restart().resume();
        assertEquals("中文 日语", ((TextView) activity.findViewById(R.id.tv_form)).getText() + " " + ((TextView) activity.findViewById(R.id.tv_to)).getText());
        assertEquals("zh jp", Config.FROM + " " + Config.TO);
    }
}
