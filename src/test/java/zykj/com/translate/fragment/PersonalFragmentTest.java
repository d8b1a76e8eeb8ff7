/*
 * Robolectric tests for the personal tab of MainActivity2. They check each row by the intent it
 * starts: favourites, glossary, the store, about, and a share chooser. The evaluate row starts the
 * store at once but records the praise only after a delay. At that point the static
 * Config.SHOU_PRAISE and the "praise" preference both become "0". When no store app resolves the
 * intent, the row shows a toast and the activity stays open.
 */
package zykj.com.translate.fragment;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.StandInServer;
import standin.Waits;
import zykj.com.translate.Config;
import zykj.com.translate.R;
import zykj.com.translate.activity.AboutUsActivity;
import zykj.com.translate.activity.GlossaryActivity;
import zykj.com.translate.activity.MainActivity2;
import zykj.com.translate.activity.TranslateCollectionActivity;
import zykj.com.translate.utils.SPUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalFragmentTest {

    @Test
    public void personalTabOpensFavouritesGlossaryStoreAndAbout() {
        StandInServer.ensureStarted();
        Config.SHOU_PRAISE = "1";
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // Switches to the personal tab and runs posted work, so that its rows exist before they
        // are clicked.
        activity.findViewById(R.id.rb_personal).performClick();
        ShadowLooper.idleMainLooper();

        activity.findViewById(R.id.rl_collection).performClick();
        // getNextStartedActivity removes each intent it returns, so each row is checked against
        // its own start.
        assertEquals(TranslateCollectionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.rl_glossary).performClick();
        assertEquals(GlossaryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Empties the started-intent queue, so the next intent seen can only come from the
        // evaluate row.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.rl_evaluate).performClick();
        // The store intent is started asynchronously, so the test polls until one is queued.
        Waits.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=zykj.com.translate", store.getDataString());
        assertEquals("com.tencent.android.qqdownloader", store.getPackage());
        // Right after the store opens, the praise is not yet recorded.
        assertEquals("1", Config.SHOU_PRAISE);
        // the praise is recorded when the wait has run out
        ShadowLooper.idleMainLooper();
        // Advances the main looper's clock 200 ms at a time, for at most 10 s of real time, so
        // that the delayed task setting "0" gets to run.
        long end = System.currentTimeMillis() + 10000;
        while (!"0".equals(Config.SHOU_PRAISE) && System.currentTimeMillis() < end) {
            shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertEquals("0", Config.SHOU_PRAISE);
        // The "0" is also persisted in preferences, not only in the static field.
        assertEquals("0", SPUtils.getString(activity, "praise"));

        activity.findViewById(R.id.rl_aboutus).performClick();
        Intent about = shadowOf(activity).getNextStartedActivity();
        // Builds the about page from the intent the row started, to check what it shows.
        AboutUsActivity page = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        assertEquals("V1.0", ((TextView) page.findViewById(R.id.tv_version)).getText().toString());
    }

    @Test
    public void shareRowSharesTheNameAndStoreAddress() {
        StandInServer.ensureStarted();
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        activity.findViewById(R.id.rb_personal).performClick();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.rl_share).performClick();
        // The share row starts a chooser whose EXTRA_INTENT holds the actual ACTION_SEND intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the app name, a space, then its market address.
        assertEquals("翻译 market://details?id=zykj.com.translate", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void evaluateRowWithoutAStoreAppTellsTheUser() {
        StandInServer.ensureStarted();
        Config.SHOU_PRAISE = "1";
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        activity.findViewById(R.id.rb_personal).performClick();
        ShadowLooper.idleMainLooper();
        // Makes startActivity throw when no app resolves the market intent, which is the no-store
        // case.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.rl_evaluate).performClick();
        Waits.until(() -> "未找到应用市场".equals(ShadowToast.getTextOfLatestToast()));
        // The missing store is reported by toast and does not close the activity.
        assertFalse(activity.isFinishing());
        // the rate step still ends 5 s later, within this test
        Waits.until(() -> "0".equals(Config.SHOU_PRAISE));
    }
}
