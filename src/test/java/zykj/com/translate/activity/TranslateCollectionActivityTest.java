/*
 * Drives the favourites screen under Robolectric against rows seeded straight into the local
 * database: two saved translations, one record row and one collected article. The single test
 * works through the translation list first, checking order, speech, copying through the popup and
 * deletion. It then switches to the article tab and opens an article and deletes it from the swipe
 * menu. After each action it checks both the views and the database rows. The helpers row and
 * findSwipe reach views that only exist once the main looper has laid out a list, or that sit
 * inside the view pager.
 */
package zykj.com.translate.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.cloud.SpeechSynthesizer;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;

import zykj.com.translate.Config;
import zykj.com.translate.R;
import zykj.com.translate.utils.db.DBHelperImp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TranslateCollectionActivityTest {

    /**
     * Runs pending main-looper work first so the list has bound its holders.
     * findViewHolderForAdapterPosition returns null for a position that is not laid out, so
     * calling this too early ends in a NullPointerException on itemView.
     */
    static View row(RecyclerView rv, int position) {
        ShadowLooper.idleMainLooper();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void favouritesAreListedSpokenCopiedDeletedAndOpened() {
        DBHelperImp db = DBHelperImp.getInstance(RuntimeEnvironment.getApplication());
        // The record for 你好 starts marked as collected (1), so the deletion below can be checked
        // to reset it to 0.
        db.insert("records", new String[]{"languageFrom", "languageTo", "fromstr", "result", "collection", "time"}, new Object[]{"中文", "英语", "你好", "hello", 1, "1"});
        // Two collection rows are inserted, 你好 first and then world. The assertions below expect
        // world at position 0 and 你好 at position 1, so the newest insert is listed first.
        db.insert("collection", new String[]{"type", "languageFrom", "languageTo", "strFrom", "strTo"}, new Object[]{0, "中文", "英语", "你好", "hello"});
        db.insert("collection", new String[]{"type", "languageFrom", "languageTo", "strFrom", "strTo"}, new Object[]{0, "英语", "中文", "world", "世界"});
        // One collected article with cid 3 and 5 likes. Its URL reuses WebViewActivityTest's
        // article prefix so the opened intent can be compared with it.
        db.insert("column", new String[]{"urlStr", "collection", "like", "tagName", "img", "likes", "title", "createTime", "cid"},
                new Object[]{WebViewActivityTest.ARTICLE + 3, "1", "0", "口语", "/img/tag1.png", 5, "问候的十种说法 3", "2018-01-01", 3});

        TranslateCollectionActivity activity = Robolectric.buildActivity(TranslateCollectionActivity.class).setup().get();
        RecyclerView translations = activity.findViewById(R.id.recycler_view);
        assertEquals(2, translations.getAdapter().getItemCount());
        View first = row(translations, 0);
        assertEquals("world", ((TextView) first.findViewById(R.id.tv_from)).getText().toString());
        // languageFrom 英语 is expected to show as the single character 英.
        assertEquals("英", ((TextView) first.findViewById(R.id.tv_language_from)).getText().toString());

        View hello = row(translations, 1);
        // The speaker row speaks strTo. SpeechSynthesizer.lastSpoken records the text, and idling
        // the looper lets a posted speak call run before the check.
        hello.findViewById(R.id.ll_pronunciation).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("hello", SpeechSynthesizer.lastSpoken);

        // Each tap on iv_more opens a new popup, which getLatestPopupWindow returns. That is why
        // the menu is opened again before the delete item is tapped.
        hello.findViewById(R.id.iv_more).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.cp_translation).performClick();
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello", cm.getText().toString());

        hello.findViewById(R.id.iv_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.delet).performClick();
        // Deleting removes the adapter row and the collection row, resets the matching record's
        // collection flag to 0, and sets Config.recordChanged.
        assertEquals(1, translations.getAdapter().getItemCount());
        assertEquals(0, db.queryListMap("select * from collection where strFrom = '你好'", null).size());
        assertEquals(0, ((Integer) db.queryItemMap("select collection from records where fromstr = '你好'", null).get("collection")).intValue());
        assertTrue(Config.recordChanged);

        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        // Tab 1 switches the pager to the article list. Its SwipeMenuRecyclerView is found by
        // searching the pager's view tree rather than by id.
        tabs.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        SwipeMenuRecyclerView articles = findSwipe(activity.findViewById(R.id.viewpager));
        assertEquals(1, articles.getAdapter().getItemCount());
        View article = row(articles, 0);
        // likes 5 is shown with the suffix 喜欢, as 5喜欢.
        assertEquals("5喜欢", ((TextView) article.findViewById(R.id.tvLike)).getText().toString());
        ((View) article.findViewById(R.id.ivPic).getParent()).performClick();
        // Tapping the row containing the picture starts an activity whose url extra is the
        // article's urlStr.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivityTest.ARTICLE + 3, opened.getStringExtra("url"));

        // Opening the right menu is animated. Advancing the main looper by one second lets the
        // scroll finish, and computeScroll applies the final offset so the menu's text views are
        // in place and can be found.
        articles.smoothOpenRightMenu(0);
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row(articles, 0).computeScroll();
        ArrayList<View> delete = new ArrayList<>();
        // The delete item is found by its text "删 除". Its parent is the clickable menu item.
        row(articles, 0).findViewsWithText(delete, "删 除", View.FIND_VIEWS_WITH_TEXT);
        ((View) delete.get(0).getParent()).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, articles.getAdapter().getItemCount());
        // The column row remains after deletion with collection set to "0", so the query still
        // returns it.
        assertEquals("0", db.queryItemMap("select collection from column where cid = 3", null).get("collection").toString());
    }

    /**
     * Depth-first search that returns the first SwipeMenuRecyclerView in the tree, or null. A view
     * that is neither a match nor a ViewGroup ends its branch.
     */
    static SwipeMenuRecyclerView findSwipe(View v) {
        if (v instanceof SwipeMenuRecyclerView) return (SwipeMenuRecyclerView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                SwipeMenuRecyclerView found = findSwipe(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
