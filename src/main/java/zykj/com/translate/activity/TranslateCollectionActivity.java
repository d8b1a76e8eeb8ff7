/*
 * Favourites screen: a ViewPager holds two fragment pages, translations then articles, under a
 * TabLayout that takes the adapter's page titles.
 */
package zykj.com.translate.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import zykj.com.translate.R;
import zykj.com.translate.fragment.ColumnCollectionFragment;
import zykj.com.translate.fragment.TranslateCollectionFragment;

/**
 * 收藏夹：翻译收藏与文章收藏两页
 */
public class TranslateCollectionActivity extends AppCompatActivity {
    /**
     * Both the page count and the tab titles come from this array. getItem maps index 0 to
     * translations and every other index to articles, so a new title also needs a matching branch
     * there.
     */
    private final String[] titles = {"翻译", "文章"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translate_collection);
        ViewPager viewpager = findViewById(R.id.viewpager);
        TabLayout tab_layout = findViewById(R.id.tab_layout);
        viewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when a page's fragment does not yet
                // exist, so fragments are created per page, not per swipe.
                return position == 0 ? new TranslateCollectionFragment() : new ColumnCollectionFragment();
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // Builds the tabs from getPageTitle and keeps tab selection and page selection in step.
        tab_layout.setupWithViewPager(viewpager);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
