/*
 * Builds the news screen: a horizontal tab row labelled from one string array and a ViewPager of
 * NewsFragments, one for each entry of a parallel channel array. The two arrays are matched only
 * by index, so their order and length have to agree. Tabs and pager stay in step both ways:
 * tapping a tab moves the pager, and a page change re-marks the checked tab and scrolls the row to
 * it.
 */
package zykj.com.translate.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zykj.com.translate.R;
import zykj.com.translate.adapter.NewsTabAdapter;
import zykj.com.translate.bean.NewsTabBean;
import zykj.com.translate.bean.NewsTabBeanComprehensive;

/**
 * 发现：频道栏，每个频道一页 NewsFragment（参数 "arg" 为频道）
 */
public class DiscoverFragment extends Fragment {
    private RecyclerView rv_tabs;
    private ViewPager vp_news;
    private NewsTabAdapter tabAdapter;
    private List<NewsTabBeanComprehensive> tabList = new ArrayList<>();
    private String[] channels;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discover, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rv_tabs = view.findViewById(R.id.rv_tabs);
        vp_news = view.findViewById(R.id.vp_news);
        // Kept as a field because the pager's getItem reads it lazily, one position at a time.
        channels = getResources().getStringArray(R.array.tabs_news_channels);
        Gson gson = new Gson();
        for (String name : getResources().getStringArray(R.array.tabs_news_names)) {
            NewsTabBeanComprehensive tab = new NewsTabBeanComprehensive();
            // The tab's DataBean is made by parsing a one-entry JSON tree {"name": name}, so only
            // its name is set and every other field keeps its default.
            tab.setDataBean(gson.fromJson(gson.toJsonTree(Collections.singletonMap("name", name)), NewsTabBean.DataBean.class));
            tabList.add(tab);
        }
        // Marks the first tab to match the pager's starting page 0; an empty names array would
        // throw here.
        tabList.get(0).setChecked(true);
        tabAdapter = new NewsTabAdapter(getContext(), tabList, new NewsTabAdapter.ITabsCallback() {
            @Override
            public void callback(int i) {
                vp_news.setCurrentItem(i);
            }
        });
        rv_tabs.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rv_tabs.setAdapter(tabAdapter);
        // The child fragment manager makes the pages belong to this fragment. FragmentPagerAdapter
        // calls getItem only for a position that has no fragment yet, so each page gets its
        // arguments once.
        vp_news.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                NewsFragment fragment = new NewsFragment();
                Bundle bundle = new Bundle();
                bundle.putString("arg", channels[position]);
                fragment.setArguments(bundle);
                return fragment;
            }

            @Override
            public int getCount() {
                return channels.length;
            }
        });
        vp_news.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Every tab is rewritten so that exactly one, the selected page, stays checked.
                for (int i = 0; i < tabList.size(); i++) {
                    tabList.get(i).setChecked(i == position);
                }
                tabAdapter.notifyDataSetChanged();
                // Keeps the selected tab on screen when the page was changed by swiping rather
                // than by a tap.
                rv_tabs.scrollToPosition(position);
            }
        });
    }
}
