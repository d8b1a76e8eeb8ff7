/*
 * Opens the column tab of MainActivity2 and checks that the tag list shows three tags and the
 * article list fills from the server. Picking a tag reloads the list, and a second page is loaded
 * once the end of the first is laid out. Tapping an article starts WebViewActivity with that
 * article's extras, and the started page shows the column bar and the tag name.
 */
package zykj.com.translate.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;
import standin.Waits;
import zykj.com.translate.R;
import zykj.com.translate.activity.MainActivity2;
import zykj.com.translate.activity.WebViewActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ColumnFragmentTest {

    /**
     * Measures and lays out the list by hand at its current size right after scrolling, so the
     * holder for the position exists without idling the looper. Laying out the last row is also
     * what lets the list ask for its next page.
     */
    static String title(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
        rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvTitle)).getText().toString();
    }

    @Test
    public void tagsListTheirArticlesPageByPageAndOpenThem() {
        StandInServer.ensureStarted();
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        activity.findViewById(R.id.rb_column).performClick();
        RecyclerView tags = activity.findViewById(R.id.rv_tags), list = activity.findViewById(R.id.rv_column);

        // Both lists fill asynchronously. The first tag's list must already hold at least 6
        // articles.
        Waits.until(() -> tags.getAdapter().getItemCount() == 3 && list.getAdapter().getItemCount() >= 6);
        tags.scrollToPosition(1);
        Waits.until(() -> tags.findViewHolderForAdapterPosition(1) != null);
        // Tapping the second tag reloads the list. The wait ends only when the first title belongs
        // to that tag, not the previous one.
        tags.findViewHolderForAdapterPosition(1).itemView.performClick();
        Waits.until(() -> list.getAdapter().getItemCount() >= 6 && title(list, 0).equals("机场常用句 1"));
        // the second page comes when the end of the first is reached
        Waits.until(() -> title(list, list.getAdapter().getItemCount() - 1) != null && list.getAdapter().getItemCount() == 8);
        assertEquals("数字与日期 2", title(list, 7));
        list.findViewHolderForAdapterPosition(7).itemView.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("数字与日期 2", opened.getStringExtra("title"));
        // Building the captured intent shows llColumn and the tag name 词汇 as the page title.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, opened).setup().get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.llColumn).getVisibility());
        assertEquals("词汇", ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
    }
}
