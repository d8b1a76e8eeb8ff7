/*
 * Tests the dictionary tab of MainActivity2. Each test calls start to build the activity and find
 * the DictionaryFragment's views, then types words and taps the host's translate button. It polls
 * with until, which idles the main looper between checks, for the asynchronous answers. Fields
 * keep the controller, activity and fragment views for the helpers, and played collects every
 * media source MediaPlayer is given. setUp resets the DBHelperImp singleton. tearDown restores the
 * Config values one test changes and stops and unloads the 插屏 ad zone so its timer does not
 * outlive the test.
 */
package zykj.com.translate.fragment;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.test.platform.app.InstrumentationRegistry;

import com.iflytek.cloud.SpeechSynthesizer;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.telnodex.zyadaggregate.ZYAdAggregate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;
import standin.Waits;
import zykj.com.translate.Config;
import zykj.com.translate.R;
import zykj.com.translate.activity.MainActivity2;
import zykj.com.translate.activity.WebViewActivity;
import zykj.com.translate.utils.GetKeyUtils;
import zykj.com.translate.utils.SPUtils;
import zykj.com.translate.utils.db.DBHelperImp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DictionaryFragmentTest {
    private ActivityController<MainActivity2> controller;
    private AppCompatActivity activity;
    private View root;
    private EditText et;
    private RecyclerView result, records, feed;
    private DBHelperImp db;
    /**
     * Every DataSource handed to a MediaPlayer, in order of preparation, filled by the provider
     * set in setUp.
     */
    private final List<DataSource> played = new ArrayList<>();

    @Before
    public void setUp() {
        StandInServer.ensureStarted();
        // Clearing the static field makes getInstance build a new helper for this test instead of
        // reusing one from an earlier test.
        ReflectionHelpers.setStaticField(DBHelperImp.class, "instance", null);
        db = DBHelperImp.getInstance(RuntimeEnvironment.getApplication());
        // Each source is recorded and reported as a 1000 ms clip with no preparation delay, so
        // playback can start without real audio.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
    }

    @After
    public void tearDown() {
        // Restores the values the interstitial test changes, translateCount "3" and SHOU_PRAISE
        // "1", so later tests start from them.
        Config.translateCount = "3";
        Config.SHOU_PRAISE = "1";
        ZYAdAggregate.instance().getAdZoneByName("插屏").stopTimeoutTimer();
        ZYAdAggregate.instance().getAdZoneByName("插屏").unload();
    }

    private void start() {
        // Touch mode is set before the activity is built.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // Clearing ZYAdAggregate's static instance makes the new activity set up its ad zones
        // afresh rather than reuse the previous test's.
        ReflectionHelpers.setStaticField(ZYAdAggregate.class, "_instance", null);
        controller = Robolectric.buildActivity(MainActivity2.class).setup();
        activity = controller.get();
        activity.findViewById(R.id.rb_dictionary).performClick();
        // root is taken from the DictionaryFragment among the fragments. If none is found it stays
        // null and the lookups below throw.
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DictionaryFragment) root = f.getView();
        }
        et = root.findViewById(R.id.et_content);
        result = root.findViewById(R.id.rv_result);
        records = root.findViewById(R.id.rv_records);
        feed = root.findViewById(R.id.recycler_view);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Goes through the layout manager, which returns null for a position that is not laid out
     * rather than throwing. That lets the helper sit inside polling conditions that check for
     * null.
     */
    public static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        return rv.getLayoutManager().findViewByPosition(position);
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Idles the main looper before each check, so updates posted from background answers are
     * applied while Waits.until polls.
     */
    private void until(BooleanSupplier condition) {
        Waits.until(() -> {
            ShadowLooper.idleMainLooper();
            return condition.getAsBoolean();
        });
    }

    /** types the word and taps the host's 翻译, then waits for the result header to show it */
    private View lookUp(String word, int headerId) {
        et.requestFocus();
        et.setText(word);
        activity.findViewById(R.id.tv_translate).performClick();
        // The header must show the word itself, which tells this lookup's result apart from an
        // earlier one still on screen. headerId varies because some results put the word in
        // tv_from rather than tv_original.
        until(() -> result.getVisibility() == View.VISIBLE && row(result, 0) != null && row(result, 0).findViewById(headerId) != null
                && text(row(result, 0), headerId).equals(word));
        return row(result, 0);
    }

    /** lets late answers arrive */
    public static void settle() {
        // 25 rounds of idling with a 20 ms sleep, about half a second, give background replies
        // time to post.
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper();
            SystemClock.sleep(20);
        }
    }

    /** the Baidu key the app fetches with its first translation */
    public static void baiduKey(Activity activity) {
        // A one-element array lets the anonymous callback count calls. The wait ends once back has
        // run exactly once; error leaves the count at 0, so the wait does not succeed.
        final int[] keys = new int[1];
        GetKeyUtils.haveNoKey(activity, new GetKeyUtils.MCallBck() {
            public void back() {
                keys[0]++;
            }

            public void error() {
            }
        });
        Waits.until(() -> keys[0] == 1);
    }

    private void selectTab(int i) {
        ((TabLayout) root.findViewById(R.id.tab_layout)).getTabAt(i).select();
    }

    private int count(String sql) {
        return db.queryListMap(sql, null).size();
    }

    @Test
    public void lookUpShowsBingAndJinShanEntries() {
        start();
        et.requestFocus();
        // Focusing the input shows ll_operation and hides the bottom radio group rg_root.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_operation).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rg_root).getVisibility());

        View header = lookUp("hello", R.id.tv_original);
        assertEquals("英[həˈləʊ]", text(header, R.id.tv_british));
        assertEquals("美[heˈloʊ]", text(header, R.id.tv_american));
        assertEquals("你好；喂", text(header, R.id.tv_result));
        // Row 1 holds one line per meaning. The second of its two lines is the n. sense.
        ViewGroup meanings = (ViewGroup) row(result, 1);
        assertEquals(2, meanings.getChildCount());
        assertEquals("n.", text(meanings.getChildAt(1), R.id.tv_part));
        assertEquals("招呼；问候", text(meanings.getChildAt(1), R.id.tv_means));
        // Four rows in all; row 3 holds an English example with its Chinese translation.
        assertEquals(4, result.getAdapter().getItemCount());
        assertEquals("Say hello to your friend.", text(row(result, 3), R.id.tv_en));
        assertEquals("向你的朋友问好。", text(row(result, 3), R.id.tv_ch));

        selectTab(1);
        // Tab 1 redraws the same word in two rows, and its meanings are joined without the ；
        // separator.
        until(() -> result.getAdapter().getItemCount() == 2);
        header = row(result, 0);
        assertEquals("hello", text(header, R.id.tv_original));
        assertEquals("英[həˈləʊ]", text(header, R.id.tv_british));
        assertEquals("你好喂", text(((ViewGroup) row(result, 1)).getChildAt(0), R.id.tv_means));

        // For a Chinese word the british row holds pinyin and the american row is hidden.
        header = lookUp("苹果", R.id.tv_original);
        assertEquals("[píng guǒ]", text(header, R.id.tv_british));
        assertEquals(View.GONE, header.findViewById(R.id.american).getVisibility());
        assertEquals("apple", text(header, R.id.tv_result));

        selectTab(0);
        // Going back to tab 0 redraws 苹果 as two rows with apple as the result.
        until(() -> row(result, 0) != null && text(row(result, 0), R.id.tv_result).equals("apple") && result.getAdapter().getItemCount() == 2);
    }

    @Test
    public void wordTheBingDataLacksFallsBackToBaiduWithoutCrashing() {
        start();
        // the key MainActivity2 fetched at its start on this fresh install
        until(() -> !SPUtils.getString(activity, "baiduAppId", "").equals(""));
        assertEquals("天气", text(lookUp("weather", R.id.tv_from), R.id.tv_result));
        assertEquals(1, result.getAdapter().getItemCount());
        // The result shows as a single row, and this fallback is not saved to dictionaryRecords.
        assertEquals(0, count("select * from dictionaryRecords where fromstr='weather'"));
    }

    @Test
    public void bingEntryWithoutPronunciationHidesTheBritishRow() {
        start();
        selectTab(1);
        assertEquals("[shì jiè]", text(lookUp("世界", R.id.tv_original), R.id.tv_british));
        selectTab(0);
        // Back on tab 0 世界 shows n. as its first meaning. The entry has no pronunciation, so the
        // british row is gone.
        until(() -> row(result, 1) != null && text(((ViewGroup) row(result, 1)).getChildAt(0), R.id.tv_part).equals("n."));
        assertEquals(View.GONE, row(result, 0).findViewById(R.id.british).getVisibility());
    }

    private List<String> history() {
        List<String> words = new ArrayList<>();
        for (int i = 0; i < records.getAdapter().getItemCount(); i++) {
            words.add(text(row(records, i), R.id.tv_from));
        }
        return words;
    }

    @Test
    public void historyRecordsEachLookupNewestFirstAndLooksUpAgainInTheCurrentTab() {
        start();
        et.requestFocus();
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_records).getVisibility());
        // Before any lookup the history shows these three entries in this order.
        assertEquals("[Welcome, Hello, 好的]", history().toString());
        lookUp("hello", R.id.tv_original);
        lookUp("apple", R.id.tv_original);
        et.requestFocus();
        // Newest first: the two lookups lead, and the list still shows three entries.
        assertEquals("[apple, hello, Welcome]", history().toString());

        selectTab(1);
        until(() -> result.getAdapter().getItemCount() == 2);
        et.requestFocus();
        // Tapping a history row on tab 1 looks the word up in that tab, so hello is shown again.
        row(records, 2).performClick();
        until(() -> result.getVisibility() == View.VISIBLE && text(row(result, 0), R.id.tv_original).equals("hello"));
        assertEquals(2, result.getAdapter().getItemCount());
        et.requestFocus();
        // The list now holds four entries. The tab-1 lookup of hello is stored once with type
        // jinshan.
        assertEquals("[hello, apple, apple, hello]", history().toString());
        assertEquals(1, count("select * from dictionaryRecords where fromstr='hello' and type='jinshan'"));

        lookUp("book", R.id.tv_original);
        ((ViewSwitcher) row(result, 0).findViewById(R.id.vs_collection)).performClick();
        et.requestFocus();
        // Clearing empties dictionaryRecords, and the list returns to the three entries shown
        // before any lookup. The starred book stays in dictionaryCollection.
        root.findViewById(R.id.tv_clear_all).performClick();
        assertEquals("[Welcome, Hello, 好的]", history().toString());
        assertEquals(0, count("select * from dictionaryRecords"));
        assertEquals(1, count("select * from dictionaryCollection where fromstr='book'"));
    }

    @Test
    public void starOfTheEntryStillShownAfterTheHistoryWasClearedStarsThatEntry() {
        start();
        until(() -> !SPUtils.getString(activity, "baiduAppId", "").equals(""));
        lookUp("hello", R.id.tv_original);
        et.requestFocus();
        root.findViewById(R.id.tv_clear_all).performClick();
        // without a Baidu key the fallback for a word Bing lacks shows nothing new
        SPUtils.putString(activity, "baiduAppId", "");
        // The in-memory keys are cleared as well as the stored one.
        Config.BAIDU_APP_ID = Config.BAIDU_APP_ID_TEMP = "";
        et.setText("weather");
        activity.findViewById(R.id.tv_translate).performClick();
        until(() -> result.getVisibility() == View.VISIBLE);
        // The weather lookup produces nothing new, so the header still shows hello. Starring it
        // must add a bing row even though hello's history row is gone.
        settle();
        View header = row(result, 0);
        assertEquals("hello", text(header, R.id.tv_original));
        header.findViewById(R.id.vs_collection).performClick();
        assertEquals(1, count("select * from dictionaryCollection where fromstr='hello' and type='bing'"));
    }

    @Test
    public void resultAndHistoryStarsAddTheWordToTheGlossaryAndBack() {
        start();
        View header = lookUp("hello", R.id.tv_original);
        ViewSwitcher star = header.findViewById(R.id.vs_collection);
        assertEquals(0, star.getDisplayedChild());
        star.performClick();
        assertEquals(1, star.getDisplayedChild());
        assertEquals(1, count("select * from dictionaryCollection where fromstr='hello' and type='bing'"));
        // Starring also sets collection=1 on the word's history row.
        assertEquals(1, count("select * from dictionaryRecords where fromstr='hello' and collection=1"));

        et.requestFocus();
        ViewSwitcher rowStar = row(records, 0).findViewById(R.id.vs_collection);
        assertEquals(1, rowStar.getDisplayedChild());
        // Unstarring from history removes the collection row and sets the history flag back to 0.
        rowStar.performClick();
        assertEquals(0, rowStar.getDisplayedChild());
        assertEquals(0, count("select * from dictionaryCollection"));
        assertEquals(1, count("select * from dictionaryRecords where fromstr='hello' and collection=0"));
        ((ViewSwitcher) row(records, 1).findViewById(R.id.vs_collection)).performClick();
        assertEquals("此数据不可收藏", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("select * from dictionaryCollection"));

        // Opening hello again from history shows the star off, and starring adds the collection
        // row back.
        row(records, 0).performClick();
        until(() -> result.getVisibility() == View.VISIBLE);
        star = row(result, 0).findViewById(R.id.vs_collection);
        assertEquals(0, star.getDisplayedChild());
        star.performClick();
        assertEquals(1, count("select * from dictionaryCollection where fromstr='hello'"));
    }

    @Test
    public void pronunciationRowsPlayTheirMp3OrSpeakAndCopyPutsTheWordOnTheClipboard() {
        start();
        View header = lookUp("hello", R.id.tv_original);
        // The british, american and example rows each play their own mp3. The provider records
        // them in tap order, which the list comparison checks.
        header.findViewById(R.id.british).performClick();
        header.findViewById(R.id.american).performClick();
        row(result, 2).findViewById(R.id.iv_pronunciation).performClick();
        assertEquals(Arrays.asList(DataSource.toDataSource("http://files.example/audio/hello-uk.mp3"), DataSource.toDataSource("http://files.example/audio/hello-us.mp3"),
                DataSource.toDataSource("http://files.example/audio/hello-sample.mp3")), played);
        header = row(result, 0);
        header.findViewById(R.id.iv_pronunciation).performClick();
        // The header speaker reads the translation 你好；喂, not the word.
        assertEquals("你好；喂", SpeechSynthesizer.lastSpoken);
        header.findViewById(R.id.iv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello", clipboard.getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        selectTab(1);
        header = lookUp("书", R.id.tv_original);
        // For a Chinese word on tab 1 the british row speaks the word through the synthesizer
        // instead of playing a file.
        header.findViewById(R.id.british).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("书", SpeechSynthesizer.lastSpoken);
    }

    @Test
    public void articleFeedPagesFromTheServerWithAdsAndOpensAnArticle() {
        start();
        until(() -> feed.getAdapter().getItemCount() > 1);
        settle();
        // 1 + 20 + 2 is one leading row, a first page of 20 articles and 2 ad rows. Position 1 is
        // the first article and position 4 holds an ad.
        assertEquals(1 + 20 + 2, feed.getAdapter().getItemCount());
        View first = row(feed, 1);
        assertEquals("问候的十种说法 1", text(first, R.id.tvTitle));
        assertEquals("0喜欢", text(first, R.id.tvLike));
        ViewGroup ad = row(feed, 4).findViewById(R.id.express_ad_container);
        assertTrue(ad.getChildAt(0) instanceof NativeExpressADView);

        // Scrolling to the last row loads the next page. The total grows to 1 + 24 + 3, and the
        // last row is the final article.
        feed.scrollToPosition(feed.getAdapter().getItemCount() - 1);
        until(() -> feed.getAdapter().getItemCount() == 1 + 24 + 3);
        assertEquals("颜色词汇 2", text(row(feed, 1 + 24 + 3 - 1), R.id.tvTitle));

        row(feed, 1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://api.example/translate-api/V1/articleController/getArticleInfoById?id=1", intent.getStringExtra("url"));
        assertEquals("问候的十种说法 1", intent.getStringExtra("title"));
        assertEquals(1, intent.getIntExtra("id", 0));
    }

    @Test
    public void comingBackFromAnArticleLeavesTheFeedAsItWas() {
        start();
        until(() -> feed.getAdapter().getItemCount() > 1);
        settle();
        assertEquals(1 + 20 + 2, feed.getAdapter().getItemCount());
        row(feed, 1).performClick();
        // The test taps an article, runs the activity through pause, stop, restart and resume, and
        // waits 2 s. The feed must keep exactly its first 23 rows, neither reloaded nor extended.
        controller.pause().stop().restart().resume();
        long back = System.currentTimeMillis();
        until(() -> System.currentTimeMillis() > back + 2000);
        assertEquals(1 + 20 + 2, feed.getAdapter().getItemCount());
    }

    @Test
    public void feedAdFillsTheWidthOfItsRow() {
        start();
        until(() -> feed.getAdapter().getItemCount() > 4);
        settle();
        View ad = ((ViewGroup) row(feed, 4).findViewById(R.id.express_ad_container)).getChildAt(0);
        // The native ad view must be as wide as the feed itself.
        assertEquals(feed.getWidth(), ad.getWidth());
    }

    /** the interstitial stand-in's full-window "AD" view, if one shows */
    public static View ad(Activity activity) {
        // Searches the decor view for the first TextView reading AD. It returns null when none is
        // showing.
        return find(activity.getWindow().getDecorView());
    }

    private static View find(View view) {
        // The parent check skips the feed's native ad views, so only a full-window ad matches.
        if (view instanceof TextView && "AD".equals(((TextView) view).getText().toString()) && !(view.getParent() instanceof NativeExpressADView)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void interstitialShowsEveryTranslateCountLookupsWhilePraiseIsOn() {
        Config.translateCount = "3";
        start();
        // The test waits until an interstitial is loaded, so that only the lookup count decides
        // when one appears. baiduKey then waits for a key fetch to finish.
        until(() -> ZYAdAggregate.instance().getAdZoneByName("插屏").isAdAvailable());
        baiduKey(activity);
        selectTab(1);
        lookUp("hello", R.id.tv_original);
        et.requestFocus();
        et.setText("water");
        activity.findViewById(R.id.tv_translate).performClick();
        until(() -> result.getVisibility() == View.VISIBLE && row(result, 0) != null && row(result, 0).findViewById(R.id.tv_from) != null);
        settle();
        assertEquals(null, ad(activity));
        // With translateCount "3" the third lookup (hello, water, apple) brings the interstitial,
        // and none shows before it. It is tapped before the next phase.
        lookUp("apple", R.id.tv_original);
        until(() -> ad(activity) != null);
        ad(activity).performClick();
        ShadowLooper.idleMainLooper();

        // With SHOU_PRAISE "0", three more lookups show no interstitial even though one is loaded.
        Config.SHOU_PRAISE = "0";
        until(() -> ZYAdAggregate.instance().getAdZoneByName("插屏").isAdAvailable());
        lookUp("book", R.id.tv_original);
        lookUp("good", R.id.tv_original);
        lookUp("world", R.id.tv_original);
        settle();
        assertEquals(null, ad(activity));
    }
}
