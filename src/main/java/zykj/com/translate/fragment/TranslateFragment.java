/*
 * Hosts a three-tab translator. The first two tabs share one TranslateBaiduYoudaoFragment and
 * differ only in Config.type_of_translation and a MonitorUtils call; the last tab shows
 * GoogleFragment. onViewCreated runs its steps in a fixed order. initView finds the tab bar,
 * initFragment creates or re-binds both child fragments, and initTab adds the listener and then
 * the tabs. Adding the first tab selects it and fires the listener, which needs both fragments
 * already set. When this fragment becomes visible, MonitorUtils is notified.
 */
package zykj.com.translate.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import zykj.com.translate.Config;
import zykj.com.translate.R;
import zykj.com.translate.utils.MonitorUtils;

/**
 * 翻译fragment
 */
public class TranslateFragment extends Fragment {
    private View rootView;
    private TabLayout tabLayout;
    /**
     * The index of the last label marks the web tab; every lower index selects the shared
     * Baidu/Youdao fragment.
     */
    private List<String> listTabText = new ArrayList<>();
    private TranslateBaiduYoudaoFragment baiduTranslateFragment = null;
    private GoogleFragment googleFragment = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_translate, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initFragment();
        initTab();
    }

    private void initView() {
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
    }

    private void initFragment() {
        // This is the activity's fragment manager, so both fragments belong to the activity and
        // are placed in R.id.flContent of this fragment's layout. When the view is created again
        // (the activity recreated), that manager has already restored the pair, so it is re-bound
        // instead of adding another pair over it.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment instanceof TranslateBaiduYoudaoFragment)
                baiduTranslateFragment = (TranslateBaiduYoudaoFragment) fragment;
            if (fragment instanceof GoogleFragment)
                googleFragment = (GoogleFragment) fragment;
        }
        // A restored Baidu/Youdao fragment means the pair was already added, so both are reused;
        // googleFragment is taken from the same scan.
        if (baiduTranslateFragment != null)
            return;
        baiduTranslateFragment = new TranslateBaiduYoudaoFragment();
        googleFragment = new GoogleFragment();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.flContent, baiduTranslateFragment);
        transaction.add(R.id.flContent, googleFragment);
        // The Baidu/Youdao fragment starts visible and the web one hidden, matching tab 0, which
        // initTab selects first.
        transaction.show(baiduTranslateFragment).hide(googleFragment).commit();
    }

    private void initTab() {
        // The fragment instance outlives its view, so clearing prevents a recreated view from
        // getting six labels.
        listTabText.clear();
        listTabText.add("百度翻译");
        listTabText.add("有道翻译");
        listTabText.add("谷歌翻译");

        //添加选项选定的监听
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //获取Activity
                AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
                // Both rows live in the activity's layout. Exactly one is visible, depending on
                // whether the web tab is selected.
                LinearLayout by_switch = (LinearLayout) appCompatActivity.findViewById(R.id.ll_exchange);
                LinearLayout google_switch = (LinearLayout) appCompatActivity.findViewById(R.id.ll_google);
                int pos = tab.getPosition();
                // With three labels, position 2 is the web tab. It shows GoogleFragment, which
                // triggers that fragment's onHiddenChanged(false) reload.
                if (pos == listTabText.size() - 1) {
                    getActivity().getSupportFragmentManager().beginTransaction().show(googleFragment).hide(baiduTranslateFragment).commit();
                    by_switch.setVisibility(View.GONE);
                    google_switch.setVisibility(View.VISIBLE);
                } else {
                    by_switch.setVisibility(View.VISIBLE);
                    google_switch.setVisibility(View.GONE);
                    // Position 0 sets type 0 and reports Youdao as unchecked; position 1 sets type
                    // 1 and reports it checked.
                    if (pos == 0) {
                        Config.type_of_translation = 0;
                        MonitorUtils.getInstance().YouDaoChecked(false);
                    } else {
                        Config.type_of_translation = 1;
                        MonitorUtils.getInstance().YouDaoChecked(true);
                    }
                    getActivity().getSupportFragmentManager().beginTransaction().show(baiduTranslateFragment).hide(googleFragment).commit();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Added after the listener, so selecting tab 0 here sets type_of_translation as well.
        for (int i = 0; i < listTabText.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(listTabText.get(i)));
        }

    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Runs each time this fragment is shown again, not on hide.
            MonitorUtils.getInstance().HidenChange();
        }
    }
}
