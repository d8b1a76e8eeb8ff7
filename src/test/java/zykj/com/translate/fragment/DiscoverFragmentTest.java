/*
 * Robolectric tests for the discover tab of MainActivity2. They check the channel tabs, the news
 * page shown in a ViewPager, load-more at the end of a list, pull-to-refresh, opening an item in
 * WebViewActivity, and a refresh that fails. The helpers always reach the list through page, which
 * looks up the pager's current child fragment and returns null until that fragment has a view. For
 * that reason each test passes page(...) != null to Waits.until before it reads any rows. row
 * forces a layout so that a view holder exists for the asked position, and pull fires the refresh
 * listener by hand.
 */
package zykj.com.translate.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import standin.StandInServer;
import standin.Waits;
import zykj.com.translate.Config;
import zykj.com.translate.R;
import zykj.com.translate.activity.MainActivity2;
import zykj.com.translate.activity.MainActivityTest;
import zykj.com.translate.activity.WebViewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiscoverFragmentTest {

    /** News items (not ads) on a channel page. */
    static int news(RecyclerView rv) {
        // Counts the positions whose view type is zero or more, so rows of negative type fall
        // outside the count. For example, the types [0, -1, 1, 0] give 3.
        int n = 0;
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            if (rv.getAdapter().getItemViewType(i) >= 0) n++;
        }
        return n;
    }

    static View row(RecyclerView rv, int position) {
        // Runs any adapter updates already posted to the main thread first, so the scroll and
        // layout below see the current item count.
        ShadowLooper.idleMainLooper();
        rv.scrollToPosition(position);
        // Measures and lays out again at the list's present size; a scroll alone leaves the target
        // position unbound.
        rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
        rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so a
        // bad position fails here with a NullPointerException.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The news list of the page on show. */
    static RecyclerView page(DiscoverFragment discover) {
        ViewPager pager = discover.getView().findViewById(R.id.vp_news);
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<item id>", and the
        // item id defaults to the position, so this finds the page on show.
        Fragment page = discover.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_news + ":" + pager.getCurrentItem());
        // Returns null, rather than throwing, while the page or its view is not yet created, so
        // that Waits.until can keep polling.
        return page == null || page.getView() == null ? null : page.getView().findViewById(R.id.rv_news);
    }

    /** Pulls the list down to refresh it (the listener a pull calls; the pull's animation does not run here). */
    static SwipeRefreshLayout pull(RecyclerView list) throws Exception {
        // Requires the list's direct parent to be the SwipeRefreshLayout; any other parent fails
        // the cast.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        // setRefreshing(true) does not notify the listener, so the private listener field is read
        // through reflection and called directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Turns the spinner on first, so that a test waiting on isRefreshing() becomes false only
        // if the fragment's code turns it off.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        return swipe;
    }

    @Test
    public void channelsListTheirNewsWithRefreshAndMoreAndOpenIt() throws Exception {
        StandInServer.ensureStarted();
        // Config fields are static and outlive each test, so the token is cleared before the
        // activity is built.
        Config.ACCESS_TOKEN = null;
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        activity.findViewById(R.id.rb_discovery).performClick();
        DiscoverFragment discover = (DiscoverFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DiscoverFragment).findFirst().get();
        RecyclerView tabs = discover.getView().findViewById(R.id.rv_tabs);
        // Exactly two channel tabs are expected, with the second one labelled 科技.
        assertEquals(2, tabs.getAdapter().getItemCount());
        assertEquals("科技", ((TextView) row(tabs, 1).findViewById(R.id.tv_tab)).getText().toString());

        // Ten news rows make up the first page of a channel.
        Waits.until(() -> page(discover) != null && news(page(discover)) == 10);
        RecyclerView list = page(discover);
        // a picture field with two pictures gets the two-picture row
        View twoPictures = row(list, 2);
        assertEquals("科技前沿", ((TextView) twoPictures.findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(twoPictures.findViewById(R.id.img2) != null);
        // load-more at the end of the list asks for one page, however many scroll events come
        row(list, list.getAdapter().getItemCount() - 1);
        list.scrollBy(0, 50);
        list.scrollBy(0, -10);
        list.scrollBy(0, 10);
        Waits.until(() -> news(list) > 10);
        DictionaryFragmentTest.settle();
        // 20 = the 10 first-page rows plus exactly one more page, even though three scroll events
        // reached the end.
        assertEquals(20, news(list));

        // pull to refresh starts the list again
        SwipeRefreshLayout swipe = pull(list);
        Waits.until(() -> !swipe.isRefreshing());
        // A refresh replaces the list with a single page again, going from 20 back to 10.
        assertEquals(10, news(list));

        View first = row(list, 0);
        String title = ((TextView) first.findViewById(R.id.tvTitle)).getText().toString();
        first.performClick();
        // getNextStartedActivity hands back the intent that the row click started, and removes it
        // from the queue.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getStringExtra("url").startsWith("http://openapi.look.360.cn/v2/page?c=youlike"));
        assertFalse(title.isEmpty());

        // Selecting the second tab switches the pager, so page(discover) then returns that
        // channel's list.
        row(tabs, 1).performClick();
        ShadowLooper.idleMainLooper();
        Waits.until(() -> page(discover) != null && news(page(discover)) > 0);
        assertTrue(((TextView) row(page(discover), 0).findViewById(R.id.tvTitle)).getText().length() > 0);
    }

    @Test
    public void refreshWithoutNetworkEndsTheSpinner() throws Exception {
        StandInServer.ensureStarted();
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        activity.findViewById(R.id.rb_discovery).performClick();
        DiscoverFragment discover = (DiscoverFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DiscoverFragment).findFirst().get();
        Waits.until(() -> page(discover) != null && news(page(discover)) == 10);
        RecyclerView list = page(discover);
        // Sends requests through a closed port so that the refresh fails; the old port is put back
        // in finally.
        String proxyPort = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "" + MainActivityTest.closedPort());
        try {
            SwipeRefreshLayout swipe = pull(list);
            Waits.until(() -> !swipe.isRefreshing());
        } finally {
            System.setProperty("http.proxyPort", proxyPort);
        }
        // A failed refresh still ends the spinner and leaves no news rows.
        assertEquals(0, news(list));
    }
}
