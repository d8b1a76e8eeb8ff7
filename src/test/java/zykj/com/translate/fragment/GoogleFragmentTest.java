/*
 * Robolectric tests for the page on the third tab of VioceActivity. They cover its rate banner and
 * its web view. The banner is shown while the static Config.SHOU_PRAISE is "1"; tapping it opens a
 * dialog whose unlock button starts a market intent. After that, the code writes "0" both to
 * Config and to the "praise" preference and hides the banner. When no app can take the intent, a
 * toast appears instead. A separate test builds the activity with no network and checks that the
 * web view gets its page and client once the tab is shown online. Each test sets SHOU_PRAISE
 * itself because the value carries over between tests.
 */
package zykj.com.translate.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.Waits;
import zykj.com.translate.Config;
import zykj.com.translate.R;
import zykj.com.translate.activity.VioceActivity;
import zykj.com.translate.utils.SPUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoogleFragmentTest {

    @Test
    public void rateBannerSendsToTheStoreAndStaysGone() {
        Config.SHOU_PRAISE = "1";
        VioceActivity activity = Robolectric.buildActivity(VioceActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        // Tab index 2 is the page with the banner. The fragment at index 1 of the manager's list
        // holds its view.
        tabs.getTabAt(2).select();
        ShadowLooper.idleMainLooper();
        View banner = activity.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.rl_ad);
        assertEquals(View.VISIBLE, banner.getVisibility());

        banner.performClick();
        Dialog comment = ShadowDialog.getLatestDialog();
        comment.findViewById(R.id.bt_unlock).performClick();
        Intent[] store = new Intent[1];
        // The one-slot array lets the lambda hand out the intent it polled. The intent is started
        // later, not during the click.
        Waits.until(() -> (store[0] = shadowOf(activity.getApplication()).getNextStartedActivity()) != null);
        assertEquals("market://details?id=zykj.com.translate", store[0].getDataString());
        // The market intent is pinned to one store package rather than left open to any app.
        assertEquals("com.tencent.android.qqdownloader", store[0].getPackage());

        // The banner hides some time after the store opens, so this step waits for it.
        Waits.until(() -> banner.getVisibility() == View.GONE);
        assertEquals("0", SPUtils.getString(activity, "praise", ""));
        assertEquals("0", Config.SHOU_PRAISE);
        // Leaving the tab and coming back leaves the banner hidden, because the stored praise
        // value is now "0".
        tabs.getTabAt(0).select();
        tabs.getTabAt(2).select();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void rateBannerWithoutAStoreAppTellsTheUser() {
        Config.SHOU_PRAISE = "1";
        VioceActivity activity = Robolectric.buildActivity(VioceActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(2).select();
        ShadowLooper.idleMainLooper();
        // With checkActivities(true), startActivity throws ActivityNotFoundException when nothing
        // resolves the intent. That is the no-store case.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.rl_ad).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_unlock).performClick();
        Waits.until(() -> "未找到应用市场".equals(ShadowToast.getTextOfLatestToast()));
        // The failed start is caught and reported with a toast; the activity keeps running.
        assertFalse(activity.isFinishing());
        // the rate step still ends 5 s later, within this test
        Waits.until(() -> "0".equals(Config.SHOU_PRAISE));
    }

    @Test
    public void pageOpenedOfflineGetsItsClientWhenShownOnline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline while the activity is created, which
        // brings up the no-network toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        VioceActivity activity = Robolectric.buildActivity(VioceActivity.class).setup().get();
        assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());

        // Marks the network as connected Wi-Fi before the tab is selected, so the page is shown
        // while online.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(2).select();
        ShadowLooper.idleMainLooper();
        WebView web = activity.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.webView);
        // Showing the page online loads the translate page and installs a WebViewClient, even
        // though the page was created offline.
        assertEquals("https://translate.google.cn/", shadowOf(web).getLastLoadedUrl());
        assertNotNull(shadowOf(web).getWebViewClient());
    }
}
