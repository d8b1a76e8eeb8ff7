/*
 * Robolectric tests for the home translation page, TranslateBaiduYoudaoFragment, inside
 * MainActivity2. The long test runs one flow on the same page. It translates, checks the history
 * stored in the records table, and toggles the star against the collection table. It fails a
 * translation with no network and then retries it, checks a favourite deletion made elsewhere,
 * replays and clears the history, loads more of the news feed, and uses the shortcut icons. The
 * shorter tests cover multi-line input, the selected tab surviving a relaunch, and the
 * interstitial ad counting translations. Config fields are static, so each test sets the ones it
 * depends on before building the activity.
 */
package zykj.com.translate.fragment;

import android.Manifest;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import com.telnodex.zyadaggregate.ZYAdAggregate;

import standin.StandInServer;
import standin.Waits;
import zykj.com.translate.Config;
import zykj.com.translate.R;
import zykj.com.translate.activity.DialogueActivity;
import zykj.com.translate.activity.InterstitialTest;
import zykj.com.translate.activity.MainActivity2;
import zykj.com.translate.activity.MainActivityTest;
import zykj.com.translate.activity.TranslateCollectionActivity;
import zykj.com.translate.activity.PhotographAcitivty;
import zykj.com.translate.activity.VioceActivity;
import zykj.com.translate.activity.WebViewActivity;
import zykj.com.translate.utils.SPUtils;
import zykj.com.translate.utils.db.DBHelperImp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TranslateBaiduYoudaoFragmentTest {

    /**
     * Searches the activity's fragments and then, for each one, its direct child fragments, and
     * returns the first instance of the type. It looks only one level deep and throws
     * AssertionError when nothing matches.
     */
    static Fragment find(MainActivity2 activity, Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(c)) return c;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String started(MainActivity2 activity) {
        // Consumes the intent it reads, so each call reports the next started activity in order.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeTranslationKeepsHistoryStarsReadsAloudAndFeeds() {
        StandInServer.ensureStarted();
        // Sets the translation type explicitly, because Config is static and shared with other
        // tests.
        Config.type_of_translation = 0;
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // Grants the camera and storage permissions up front, so that permission checks in the
        // code under test find them granted.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        View page = find(activity, TranslateBaiduYoudaoFragment.class).getView();
        EditText box = page.findViewById(R.id.et_content);
        TextView result = page.findViewById(R.id.tv_result);
        View translate = activity.findViewById(R.id.tv_translate);
        DBHelperImp db = DBHelperImp.getInstance(activity);

        box.requestFocus();
        // Focusing the input box is what brings up the operation bar.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_operation).getVisibility());
        box.setText("你好");
        translate.performClick();
        // Waits both for the text and for the result view to be visible.
        Waits.until(() -> "hello".equals(result.getText().toString()) && result.isShown());
        // The first row of records holds the typed source text in the fromstr column.
        assertEquals("你好", ((Map) db.queryListMap("select * from records", null).get(0)).get("fromstr"));

        ViewSwitcher star = page.findViewById(R.id.vs_collection);
        // The star works as a toggle: child 1 means starred and adds a collection row, and a
        // second tap deletes that row.
        star.performClick();
        assertEquals(1, star.getDisplayedChild());
        assertEquals("hello", ((Map) db.queryListMap("select * from collection", null).get(0)).get("strTo"));
        star.performClick();
        assertEquals(0, db.queryListMap("select * from collection", null).size());
        // Starring once more leaves "hello" in the collection for the favourites step below.
        star.performClick();

        MainActivityTest.pronounceEnglishNotVietnamese(activity, page);

        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // After switching to the second tab, the same box and button are used again.
        box.requestFocus();
        box.setText("世界");
        String proxyPort = System.getProperty("http.proxyPort");
        // A closed proxy port makes this translation fail; the test waits for the dialog to close
        // before restoring the port and retrying.
        System.setProperty("http.proxyPort", "" + MainActivityTest.closedPort());
        translate.performClick();
        ShadowLooper.idleMainLooper();
        Waits.until(() -> !MainActivityTest.dialogOpen(activity));
        System.setProperty("http.proxyPort", proxyPort);
        translate.performClick();
        Waits.until(() -> "world".equals(result.getText().toString()));
        // Stars "world" as well, so the collection now holds two rows.
        star.performClick();

        TranslateCollectionActivity favourites = Robolectric.buildActivity(TranslateCollectionActivity.class).setup().get();
        RecyclerView saved = favourites.findViewById(R.id.recycler_view);
        // Deletes the row at child index 1 through that row's popup menu in the favourites
        // activity.
        saved.getChildAt(1).findViewById(R.id.iv_more).performClick();
        shadowOf(favourites.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.delet).performClick();
        activity.findViewById(R.id.rb_dictionary).performClick();
        // Leaving the translate tab and coming back makes the page read its star state again.
        activity.findViewById(R.id.rb_translate).performClick();
        ShadowLooper.idleMainLooper();
        // The star for the result on show still reads as starred after the deletion.
        assertEquals(1, star.getDisplayedChild());

        box.clearFocus();
        // Clearing focus and focusing again brings the history list back into view.
        box.requestFocus();
        RecyclerView history = page.findViewById(R.id.rv_records);
        ShadowLooper.idleMainLooper();
        assertEquals("你好", ((TextView) history.getChildAt(1).findViewById(R.id.tv_from)).getText().toString());
        // Tapping a history row translates its text again, which brings back "hello".
        history.getChildAt(1).performClick();
        Waits.until(() -> "hello".equals(result.getText().toString()));
        box.clearFocus();
        box.requestFocus();
        page.findViewById(R.id.tv_clear_all).performClick();
        // Clear all removes every row from the records table.
        assertEquals(0, db.queryListMap("select * from records", null).size());

        page.findViewById(R.id.iv_close).performClick();
        page.findViewById(R.id.iv_close).performClick();
        RecyclerView feed = page.findViewById(R.id.recycler_view);
        // The first load of the feed is expected to bring in more than 20 items.
        Waits.until(() -> feed.getAdapter().getItemCount() > 20);
        int firstPage = feed.getAdapter().getItemCount();
        feed.scrollToPosition(firstPage - 1);
        // Scrolling 10 px while at the last position triggers load-more, which raises the item
        // count.
        feed.scrollBy(0, 10);
        Waits.until(() -> feed.getAdapter().getItemCount() > firstPage);
        feed.scrollToPosition(1);
        ShadowLooper.idleMainLooper();
        // Runs posted layout first so that a view holder exists at position 1, then taps it.
        feed.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(WebViewActivity.class.getName(), started(activity));

        // Each shortcut icon starts its own activity, checked one at a time because started()
        // consumes each intent.
        page.findViewById(R.id.ivVioce).performClick();
        assertEquals(VioceActivity.class.getName(), started(activity));
        page.findViewById(R.id.ivTalk).performClick();
        assertEquals(DialogueActivity.class.getName(), started(activity));
        page.findViewById(R.id.ivPic).performClick();
        assertEquals(PhotographAcitivty.class.getName(), started(activity));
    }

    /** types the text into the home page's box, taps 翻译 and waits for the result */
    private static void translate(MainActivity2 activity, String text, String expected) {
        View page = find(activity, TranslateBaiduYoudaoFragment.class).getView();
        EditText box = page.findViewById(R.id.et_content);
        box.requestFocus();
        box.setText(text);
        activity.findViewById(R.id.tv_translate).performClick();
        Waits.until(() -> expected.equals(((TextView) page.findViewById(R.id.tv_result)).getText().toString()));
    }

    @Test
    public void everyTypedLineIsTranslatedByBaidu() {
        StandInServer.ensureStarted();
        Config.type_of_translation = 0;
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // Translation does not start until a non-empty baiduAppId is stored in preferences.
        Waits.until(() -> !SPUtils.getString(activity, "baiduAppId", "").equals(""));
        // Input of two lines must come back as two lines, with the newline kept.
        translate(activity, "你好\n书", "hello\nbook");
    }

    @Test
    public void relaunchedHomeTranslatesWithTheSelectedBaiduTab() {
        StandInServer.ensureStarted();
        MainActivity2 first = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // the Baidu key that the first start fetches
        Waits.until(() -> !SPUtils.getString(first, "baiduAppId", "").equals(""));
        ((TabLayout) first.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Finishes the first activity after selecting tab 1, so that the new activity starts from
        // the saved selection.
        first.finish();
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        translate(activity, "书", "book");
        // A single translation after the relaunch counts once in baidufanyiCount, which reads "0"
        // when it is absent.
        assertEquals("1", SPUtils.getString(activity, "baidufanyiCount", "0"));
    }

    @Test
    public void youdaoTranslationCountsOnceTowardsTheInterstitial() {
        StandInServer.ensureStarted();
        Config.SHOU_PRAISE = "1";
        // A synchronized list is used because ad events may be added from other threads while the
        // test reads them.
        List<String> events = Collections.synchronizedList(new ArrayList<String>());
        InterstitialTest.record(events);
        // Nulls the static _instance so that this activity builds the ad aggregate anew instead of
        // reusing one from an earlier test.
        ReflectionHelpers.setStaticField(ZYAdAggregate.class, "_instance", null);
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // The interstitial must have been received before any translating starts.
        Waits.until(() -> events.contains("received 插屏"));
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
        translate(activity, "你好", "hello");
        translate(activity, "书", "book");
        assertEquals(0, Collections.frequency(events, "display 插屏"));
        translate(activity, "世界", "world");
        // Two translations show no interstitial and the third shows exactly one, so each
        // translation counts once towards the interstitial.
        assertEquals(1, Collections.frequency(events, "display 插屏"));
    }
}
