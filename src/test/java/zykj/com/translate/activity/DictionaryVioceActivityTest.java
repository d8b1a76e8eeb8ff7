/*
 * Drives the dictionary voice screen from start to finish under Robolectric, checking results that
 * arrive asynchronously from StandInServer by polling with Waits.until. Each test starts on
 * MainActivity2's dictionary tab and follows the intent its voice icon fires into
 * DictionaryVioceActivity. The first test covers the language swap, dictation, results on both
 * tabs, starring into dictionaryCollection and the interstitial count. The second checks that a
 * star set on the voice screen shows in the dictionary tab once MainActivity2 resumes. Row, text,
 * ad and Baidu helpers come from DictionaryFragmentTest; the DBHelperImp and ZYAdAggregate
 * singletons are reset by reflection at the start of each test.
 */
package zykj.com.translate.activity;

import android.Manifest;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.test.platform.app.InstrumentationRegistry;

import com.telnodex.zyadaggregate.ZYAdAggregate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;
import standin.Waits;
import zykj.com.translate.Config;
import zykj.com.translate.R;
import zykj.com.translate.fragment.DictionaryFragment;
import zykj.com.translate.utils.db.DBHelperImp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static zykj.com.translate.fragment.DictionaryFragmentTest.ad;
import static zykj.com.translate.fragment.DictionaryFragmentTest.baiduKey;
import static zykj.com.translate.fragment.DictionaryFragmentTest.row;
import static zykj.com.translate.fragment.DictionaryFragmentTest.settle;
import static zykj.com.translate.fragment.DictionaryFragmentTest.text;

@RunWith(RobolectricTestRunner.class)
public class DictionaryVioceActivityTest {
    /**
     * Set by each test once the voice screen is built; lookUp reads its views through it.
     */
    private DictionaryVioceActivity activity;

    @After
    public void tearDown() {
        // Clearing the microphone property keeps a dictated word out of later tests, and
        // translateCount goes back to "3" because other tests lower this shared static.
        System.clearProperty("standin.microphone");
        Config.translateCount = "3";
        // The "插屏" zone lives on the ZYAdAggregate singleton, so its timer is stopped and its ad
        // unloaded to keep them from carrying into the next test.
        ZYAdAggregate.instance().getAdZoneByName("插屏").stopTimeoutTimer();
        ZYAdAggregate.instance().getAdZoneByName("插屏").unload();
    }

    /** types into the box, taps 翻译 and waits for the first row to be of the given type */
    private void lookUp(String word, int type) {
        activity.findViewById(R.id.ed_original).requestFocus();
        ((TextView) activity.findViewById(R.id.ed_original)).setText(word);
        activity.findViewById(R.id.tv_translate).performClick();
        RecyclerView rv = activity.findViewById(R.id.rv_result);
        // The wait checks the row type and the echoed word together, so a leftover row from the
        // previous lookup can't satisfy it. Type 0 rows show the word in tv_original and others in
        // tv_from; lookUp("water", -1), for example, waits until row 0 is type -1 and its tv_from
        // reads "water".
        Waits.until(() -> rv.getAdapter().getItemCount() > 0 && rv.getAdapter().getItemViewType(0) == type
                && text(row(rv, 0), type == 0 ? R.id.tv_original : R.id.tv_from).equals(word));
    }

    @Test
    public void dictatedWordIsLookedUpInBothTabsAndStarred() {
        StandInServer.ensureStarted();
        // Nulling the cached instance makes DBHelperImp.getInstance build a helper for this test's
        // application instead of reusing one from an earlier test.
        ReflectionHelpers.setStaticField(DBHelperImp.class, "instance", null);
        ReflectionHelpers.setStaticField(ZYAdAggregate.class, "_instance", null);
        // The voice screen uses the microphone, so RECORD_AUDIO is granted before anything starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        main.findViewById(R.id.rb_dictionary).performClick();
        // The fragment is found by type among those attached; its ivVioce icon is what starts the
        // voice screen.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DictionaryFragment) f.getView().findViewById(R.id.ivVioce).performClick();
        }
        // The activity is built from the intent MainActivity2 actually started, so whatever that
        // intent carries reaches the voice screen.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DictionaryVioceActivity.class.getName(), intent.getComponent().getClassName());
        activity = Robolectric.buildActivity(DictionaryVioceActivity.class, intent).setup().get();
        // Ads load asynchronously; waiting until the interstitial is available keeps the later ad
        // checks from depending on load timing.
        Waits.until(() -> ZYAdAggregate.instance().getAdZoneByName("插屏").isAdAvailable());

        TextView from = activity.findViewById(R.id.tv_from);
        TextView to = activity.findViewById(R.id.tv_to);
        // One swap leaves the pair as "英语" to "中文", so the English word dictated below is looked
        // up from English.
        activity.findViewById(R.id.iv_exchange).performClick();
        assertEquals("英语", from.getText().toString());
        assertEquals("中文", to.getText().toString());

        // The microphone's result is read from this property; the looper is idled after both press
        // and release so the handlers run and "apple" lands in the box.
        System.setProperty("standin.microphone", "apple");
        View mic = activity.findViewById(R.id.iv_voice_input);
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ShadowLooper.idleMainLooper();
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowLooper.idleMainLooper();
        TextView box = activity.findViewById(R.id.ed_original);
        assertEquals("apple", box.getText().toString());
        assertEquals(View.VISIBLE, box.getVisibility());

        RecyclerView rv = activity.findViewById(R.id.rv_result);
        activity.findViewById(R.id.tv_translate).performClick();
        // This source returns three rows for "apple": the header at 0 and an example sentence at
        // 2.
        Waits.until(() -> rv.getVisibility() == View.VISIBLE && rv.getAdapter().getItemCount() == 3);
        View header = row(rv, 0);
        assertEquals("apple", text(header, R.id.tv_original));
        assertEquals("美[ˈæpl]", text(header, R.id.tv_american));
        assertEquals("苹果；苹果树", text(header, R.id.tv_result));
        assertEquals("I eat an apple every day.", text(row(rv, 2), R.id.tv_en));

        // Starring the header adds exactly one dictionaryCollection row typed 'bing' for the word.
        row(rv, 0).findViewById(R.id.vs_collection).performClick();
        DBHelperImp db = DBHelperImp.getInstance(activity);
        assertEquals(1, db.queryListMap("select * from dictionaryCollection where fromstr='apple' and type='bing'", null).size());

        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // The second tab renders the same word as two rows: a header and a meanings group whose
        // first child holds tv_means.
        Waits.until(() -> rv.getAdapter().getItemCount() == 2);
        header = row(rv, 0);
        assertEquals("apple", text(header, R.id.tv_original));
        assertEquals("英[ˈæpl]", text(header, R.id.tv_british));
        assertEquals("苹果苹果树", text(((ViewGroup) row(rv, 1)).getChildAt(0), R.id.tv_means));

        // every third successful lookup shows the interstitial; one that falls back to Baidu does not count
        baiduKey(activity);
        // "water" comes back as a type -1 row with its translation in tv_result; settle lets
        // pending work finish, so the null ad check is not just early.
        lookUp("water", -1);
        assertEquals("水", text(row(rv, 0), R.id.tv_result));
        settle();
        assertEquals(null, ad(activity));
        // "book" returns a type 0 result, which is counted, and the wait then expects the
        // interstitial.
        lookUp("book", 0);
        Waits.until(() -> ad(activity) != null);
    }

    @Test
    public void wordStarredHereShowsStarredInTheDictionaryTab() {
        StandInServer.ensureStarted();
        ReflectionHelpers.setStaticField(DBHelperImp.class, "instance", null);
        ReflectionHelpers.setStaticField(ZYAdAggregate.class, "_instance", null);
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // The controller is kept so MainActivity2 can be paused, stopped and later restarted
        // around the voice screen's lifetime.
        ActivityController<MainActivity2> controller = Robolectric.buildActivity(MainActivity2.class).setup();
        MainActivity2 main = controller.get();
        main.findViewById(R.id.rb_dictionary).performClick();
        View dictionary = null;
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DictionaryFragment) dictionary = f.getView();
        }
        EditText et = dictionary.findViewById(R.id.et_content);
        RecyclerView result = dictionary.findViewById(R.id.rv_result);
        // Used once before and once after the voice screen; it waits until the result list is
        // visible and row 0 reads "apple".
        Runnable lookUpApple = () -> {
            et.requestFocus();
            et.setText("apple");
            main.findViewById(R.id.tv_translate).performClick();
            Waits.until(() -> result.getVisibility() == View.VISIBLE && row(result, 0) != null && text(row(result, 0), R.id.tv_original).equals("apple"));
        };
        lookUpApple.run();
        dictionary.findViewById(R.id.ivVioce).performClick();
        // Main is sent to the background while the voice screen is in front; restarting and
        // resuming it afterwards is the moment the tab must pick up the new star.
        controller.pause().stop();
        activity = Robolectric.buildActivity(DictionaryVioceActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        lookUp("apple", 0);
        row(activity.findViewById(R.id.rv_result), 0).findViewById(R.id.vs_collection).performClick();
        activity.finish();
        controller.restart().resume();

        lookUpApple.run();
        // Displayed child 1 of vs_collection is the starred state.
        assertEquals(1, ((ViewSwitcher) row(result, 0).findViewById(R.id.vs_collection)).getDisplayedChild());
    }
}
