package zykj.com.translate.activity;

import android.Manifest;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;
import standin.Waits;
import zykj.com.translate.R;
import zykj.com.translate.utils.db.DBHelperImp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DictionaryVioceActivityTest {

    @After
    public void tearDown() {
        System.clearProperty("standin.microphone");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void dictatedWordIsLookedUpInBothTabsAndStarred() {
        StandInServer.ensureStarted();
        ReflectionHelpers.setStaticField(DBHelperImp.class, "mTestDBHelper", null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        DictionaryVioceActivity activity = Robolectric.buildActivity(DictionaryVioceActivity.class).setup().get();
        TextView from = activity.findViewById(R.id.tv_from);
        TextView to = activity.findViewById(R.id.tv_to);
        activity.findViewById(R.id.iv_exchange).performClick();
        assertEquals("英语", from.getText().toString());
        assertEquals("中文", to.getText().toString());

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
        Waits.until(() -> rv.getVisibility() == View.VISIBLE && rv.getAdapter().getItemCount() == 3);
        View header = GlossaryActivityTest.row(rv, 0);
        assertEquals("apple", text(header, R.id.tv_original));
        assertEquals("美[ˈæpl]", text(header, R.id.tv_american));
        assertEquals("苹果；苹果树", text(header, R.id.tv_result));
        assertEquals("I eat an apple every day.", text(GlossaryActivityTest.row(rv, 2), R.id.tv_en));

        header.findViewById(R.id.vs_collection).performClick();
        DBHelperImp db = DBHelperImp.getInstance(activity);
        assertEquals(1, db.queryListMap("select * from dictionaryCollection where fromstr='apple' and type='bing'", null).size());

        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        tabs.getTabAt(1).select();
        Waits.until(() -> rv.getAdapter().getItemCount() == 2);
        header = GlossaryActivityTest.row(rv, 0);
        assertEquals("apple", text(header, R.id.tv_original));
        assertEquals("英[ˈæpl]", text(header, R.id.tv_british));
        assertEquals("苹果苹果树", ((TextView) ((android.view.ViewGroup) GlossaryActivityTest.row(rv, 1)).getChildAt(0).findViewById(R.id.tv_means)).getText().toString());
    }
}
