/*
 * Tests the glossary list of starred words and its detail screen against a database seeded in
 * setUp. setUp fetches Bing JSON for each word through BingUtils from StandInServer, then writes
 * it into both dictionaryCollection and dictionaryRecords so the detail screen has stored details
 * to render. The tests then check the list, speech, deletion and star toggling, and assert the
 * rows left in both tables. Insert order matters: "apple", inserted last, is expected first.
 */
package zykj.com.translate.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.iflytek.cloud.SpeechSynthesizer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;
import standin.Waits;
import zykj.com.translate.R;
import zykj.com.translate.fragment.DictionaryFragmentTest;
import zykj.com.translate.utils.db.DBHelperImp;
import zykj.com.translate.utils.dictionary.BingUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zykj.com.translate.fragment.DictionaryFragmentTest.row;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GlossaryActivityTest {
    /**
     * A fresh helper each test, because setUp nulls the cached instance before getInstance.
     */
    private DBHelperImp db;

    /** two starred Bing entries, "hello" then "apple", each also in the history as starred */
    @Before
    public void setUp() {
        StandInServer.ensureStarted();
        ReflectionHelpers.setStaticField(DBHelperImp.class, "instance", null);
        db = DBHelperImp.getInstance(RuntimeEnvironment.getApplication());
        for (String word : new String[]{"hello", "apple"}) {
            // A one-element array lets the anonymous callback hand the JSON back; failureCallback
            // does nothing, so a failed fetch leaves json[0] null and the wait unsatisfied.
            final String[] json = new String[1];
            BingUtils.getInstances().translate(word, new BingUtils.BingCallback() {
                @Override
                public void successCallback(String result) {
                    json[0] = result;
                }

                @Override
                public void failureCallback() {
                }
            });
            Waits.until(() -> json[0] != null);
            db.insert("dictionaryCollection", new String[]{"type", "fromstr", "result", "details"}, new Object[]{"bing", word, "meaning of " + word, json[0]});
            // The history row carries collection=1, so the word counts as starred in the records
            // as well.
            db.insert("dictionaryRecords", new String[]{"type", "fromstr", "result", "collection", "time", "details"}, new Object[]{"bing", word, "meaning of " + word, 1, "1", json[0]});
        }
    }

    /**
     * Returns how many rows the query yields.
     */
    private int count(String sql) {
        return db.queryListMap(sql, null).size();
    }

    @Test
    public void glossaryListsNewestFirstSpeaksAndDeletesMarkedWords() {
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // The glossary is opened through the personal tab's entry so the navigation intent is
        // checked too.
        main.findViewById(R.id.rb_personal).performClick();
        main.findViewById(R.id.rl_glossary).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(GlossaryActivity.class.getName(), opened.getComponent().getClassName());
        GlossaryActivity activity = Robolectric.buildActivity(GlossaryActivity.class, opened).setup().get();
        RecyclerView rv = activity.findViewById(R.id.recycler_view);
        // Newest first: "apple", inserted second, is row 0.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("apple", ((TextView) row(rv, 0).findViewById(R.id.tv_from)).getText().toString());
        assertEquals("hello", ((TextView) row(rv, 1).findViewById(R.id.tv_from)).getText().toString());

        row(rv, 1).findViewById(R.id.iv_pronunciation).performClick();
        // SpeechSynthesizer.lastSpoken shows the tapped row's word was handed to speech.
        assertEquals("hello", SpeechSynthesizer.lastSpoken);

        // vs switches the list to edit mode, which shows tv_delete; in that mode a row click
        // checks its box instead of opening details.
        activity.findViewById(R.id.vs).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_delete).getVisibility());
        CheckBox cb = row(rv, 0).findViewById(R.id.cb);
        assertTrue(!cb.isChecked());
        row(rv, 0).performClick();
        assertTrue(((CheckBox) row(rv, 0).findViewById(R.id.cb)).isChecked());

        // Deleting the checked "apple" removes its collection row and sets its history row's
        // collection flag to 0, but keeps the history row.
        activity.findViewById(R.id.tv_delete).performClick();
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("hello", ((TextView) row(rv, 0).findViewById(R.id.tv_from)).getText().toString());
        assertEquals(0, count("select * from dictionaryCollection where fromstr='apple'"));
        assertEquals(1, count("select * from dictionaryCollection where fromstr='hello'"));
        assertEquals(1, count("select * from dictionaryRecords where fromstr='apple' and collection=0"));
        assertEquals(1, count("select * from dictionaryRecords where fromstr='hello' and collection=1"));
    }

    @Test
    public void detailsShowTheStoredEntryAndItsStarTogglesTheGlossary() {
        // Built without an intent, so the list comes from the database alone.
        GlossaryActivity glossary = Robolectric.buildActivity(GlossaryActivity.class).setup().get();
        RecyclerView list = glossary.findViewById(R.id.recycler_view);
        // Row 1 is "hello", the older entry.
        row(list, 1).performClick();
        Intent intent = shadowOf(glossary).getNextStartedActivity();
        assertEquals(GlossaryDetailsActivity.class.getName(), intent.getComponent().getClassName());

        GlossaryDetailsActivity activity = Robolectric.buildActivity(GlossaryDetailsActivity.class, intent).setup().get();
        assertEquals("数据来自必应词典", ((TextView) activity.findViewById(R.id.source)).getText().toString());
        RecyclerView rv = activity.findViewById(R.id.recycler_view);
        View header = row(rv, 0);
        assertEquals("hello", ((TextView) header.findViewById(R.id.tv_original)).getText().toString());
        assertEquals("英[həˈləʊ]", ((TextView) header.findViewById(R.id.tv_british)).getText().toString());
        assertEquals("你好；喂", ((TextView) header.findViewById(R.id.tv_result)).getText().toString());
        // The stored "hello" JSON renders as four rows.
        assertEquals(4, rv.getAdapter().getItemCount());

        // Each click acts at once, with no wait: the first unstars, removing the collection row
        // and zeroing the history flag, and the second restores both.
        header.findViewById(R.id.vs_collection).performClick();
        assertEquals(0, count("select * from dictionaryCollection where fromstr='hello'"));
        assertEquals(1, count("select * from dictionaryRecords where fromstr='hello' and collection=0"));
        header.findViewById(R.id.vs_collection).performClick();
        assertEquals(1, count("select * from dictionaryCollection where fromstr='hello'"));
        assertEquals(1, count("select * from dictionaryRecords where fromstr='hello' and collection=1"));
    }
}
