/*
 * Runs the main screen: a tab strip over a pager of two or three translation fragments, a source
 * and target language bar, and camera and dialogue buttons that a rating prompt can block. The two
 * bar texts drive everything else: configLg reads them, looks up a LanguageFlagBean for each side,
 * passes the pair to ConfigLgUtils and rebuilds the picker rows, so every change to those texts is
 * followed by a configLg call. leftSelect and rightSelect record which side the picker is editing;
 * they decide the highlighted row and whether the auto-detect row is offered. A worker thread and
 * a main-thread Handler run the rating flow, and a static flag with a timer makes back need two
 * presses to exit.
 */
package zykj.com.translate.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import zykj.com.translate.Config;
import zykj.com.translate.R;
import zykj.com.translate.bean.LanguageFlagBean;
import zykj.com.translate.fragment.BaiduTranslateFragment;
import zykj.com.translate.fragment.GoogleFragment;
import zykj.com.translate.fragment.YouDaoTranslateFragment;
import zykj.com.translate.utils.ConfigLgUtils;
import zykj.com.translate.utils.GetKeyUtils;
import zykj.com.translate.utils.IsInternet;
import zykj.com.translate.utils.PermisionUtils;
import zykj.com.translate.utils.SPUtils;
import zykj.com.translate.utils.kdxf.KDXFUtils;
import zykj.com.translate.view.MDialog.MDialog;
import zykj.com.translate.view.MDialog.base.BindViewHolder;
import zykj.com.translate.view.MDialog.base.TBaseAdapter;
import zykj.com.translate.view.MDialog.list.MNormalListDialog;

public class MainActivity extends AppCompatActivity {

    private TabLayout tabLayout;
    private ViewPager vp_content;
    private LinearLayout ll_exchange, ll_google, praise;
    private TextView tv_from, tv_to;
    private ImageView iv_exchange;
    /**
     * Pager pages in tab order; index i pairs with mTabTitles.get(i) and mTabTitles1.get(i), the
     * large and small captions of that tab.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> mTabTitles = new ArrayList<>();
    private List<String> mTabTitles1 = new ArrayList<>();
    /**
     * Latest picker dialog; the picker's close button dismisses through this field.
     */
    private MDialog dialog = null;
    /**
     * Picker rows, refilled in place by initLanguage; this same list object is handed to the
     * picker adapter.
     */
    private List<LanguageFlagBean> listLanguage = new ArrayList<>();
    /**
     * Beans for the current source and target texts, set by configLg; the swap handlers exchange
     * them directly and then let configLg re-read them.
     */
    private LanguageFlagBean languageFlagBeanFrom;
    private LanguageFlagBean languageFlagBeanTo;
    /**
     * Side the picker is editing; both start false, so the list built before any pick has no
     * auto-detect row.
     */
    private boolean leftSelect = false;
    private boolean rightSelect = false;
    /**
     * Bar texts as of the last configLg call; the swap handlers write them back crosswise.
     */
    private String translateFrom, translateTo;
    private ConfigLgUtils configLgUtils = ConfigLgUtils.getInstance();
    /**
     * Static, so it is shared by every instance and outlives a recreated activity; set by the
     * first back press and cleared by a timer 2000 ms later.
     */
    private static boolean isExit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉标题栏并全屏
        MainActivity.this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature has to run before setContentView, or the framework throws; the
        // fullscreen flag hides the status bar.
        MainActivity.this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "");
        GetKeyUtils.loadKey(this);
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs after onCreate's initView, which configLg needs because it reads tv_from and tv_to;
        // the click listeners are set again on each start and replace the earlier ones.
        configLg();
        onClick();
        //显示网络状态
        IsInternet.checkNetwork(this);
        KDXFUtils.getInstance(this);
    }

    /**
     * Lists are cleared first so a second call does not duplicate pages. The first fragment is
     * always added, the middle one only when Config.SHOW_YOUDAO is "1", and the last one always,
     * which gives two or three tabs.
     */
    private void initView() {
        fragments.clear();
        mTabTitles.clear();
        mTabTitles1.clear();
        ll_exchange = findViewById(R.id.ll_exchange);
        tv_from = findViewById(R.id.tv_form);
        iv_exchange = findViewById(R.id.iv_exchange);
        tv_to = findViewById(R.id.tv_to);
        ll_google = findViewById(R.id.ll_google);
        tabLayout = findViewById(R.id.tab_layout);
        vp_content = findViewById(R.id.viewpager);
        praise = findViewById(R.id.praise);
        BaiduTranslateFragment baiduTranslate = new BaiduTranslateFragment();
        mTabTitles.add("百度翻译");
        mTabTitles1.add("BAIDU");
        fragments.add(baiduTranslate);
        if ("1".equals(Config.SHOW_YOUDAO)) {
            YouDaoTranslateFragment youDao = new YouDaoTranslateFragment();
            fragments.add(youDao);
            mTabTitles.add("有道翻译");
            mTabTitles1.add("YOUDAO");
        }
        GoogleFragment google = new GoogleFragment();
        fragments.add(google);
        mTabTitles.add("谷歌翻译");
        mTabTitles1.add("GOOGLE");

        MyViewPagerAdapter mAdapter = new MyViewPagerAdapter(getSupportFragmentManager());
        vp_content.setAdapter(mAdapter);
        tabLayout.setupWithViewPager(vp_content);
        // Custom views replace the default tab text. Tab 0 is marked selected by hand because the
        // listener below is added after setup and gets no call for the initial tab.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.item_tab);
            if (i == 0) {
                tab.getCustomView().findViewById(R.id.big_t).setSelected(true);
                tab.getCustomView().findViewById(R.id.smal_t).setSelected(true);
            }
            TextView tv_big_t = (TextView) tab.getCustomView().findViewById(R.id.big_t);
            TextView tv_smal_t = (TextView) tab.getCustomView().findViewById(R.id.smal_t);
            tv_big_t.setText(mTabTitles.get(i));
            tv_smal_t.setText(mTabTitles1.get(i));
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Last tab swaps the language bar for its own bar; the index comes from the list
                // size, so with three tabs it is 2 and with two tabs it is 1.
                if (position == mTabTitles.size() - 1) {
                    ll_exchange.setVisibility(View.GONE);
                    ll_google.setVisibility(View.VISIBLE);
                } else {
                    ll_google.setVisibility(View.GONE);
                    ll_exchange.setVisibility(View.VISIBLE);
                }
                // Rating button never shows on the first tab; on other tabs it shows only while
                // Config.SHOU_PRAISE is "1" and no "praise" value is stored.
                if (position == 0) {
                    praise.setVisibility(View.GONE);
                } else {
                    String praiseFlag = SPUtils.getString(MainActivity.this, "praise", "");
                    //如果有评论接口，且未评论，则显示评论按钮
                    if (Config.SHOU_PRAISE.equals("1") && praiseFlag.equals(""))
                        praise.setVisibility(View.VISIBLE);
                    else
                        praise.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

    }

    /**
     * Each side sets the edit flags before configLg, so the rebuilt list has the auto-detect row
     * only when the source side opens the picker.
     */
    private void onClick() {

        tv_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftSelect = true;
                rightSelect = false;
                configLg();
                showLgSelectDialog(0);
            }
        });
        iv_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Texts swap in place unless the source is the auto-detect label, which would
                // otherwise land on the target side; configLg then maps both beans from the new
                // texts.
                String from = tv_from.getText().toString();
                String to = tv_to.getText().toString();
                if (!from.equals("自动检测")) {
                    tv_from.setText(to);
                    tv_to.setText(from);
                    //识别语言
                    configLg();
                }
            }
        });
        tv_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftSelect = false;
                rightSelect = true;
                configLg();
                showLgSelectDialog(1);
            }
        });
    }

    /**
     * 弹出选择框
     */
    private void showLgSelectDialog(int type) {
        // Builds and shows the bottom-anchored full-screen picker. Type 0 edits the source and 1
        // the target; any other value leaves the flags and backgrounds as they were.
        // languageFlagBeanFrom and languageFlagBeanTo must be non-null here, because their flags
        // are read while the view is wired.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_language_selct, null);
        ImageButton closeIB = view.findViewById(R.id.ib_close);
        LinearLayout ll_from = view.findViewById(R.id.ll_from);
        ImageView iv_from = view.findViewById(R.id.iv_from);
        ImageButton ib_exchange = view.findViewById(R.id.ib_exchange);
        LinearLayout ll_to = view.findViewById(R.id.ll_to);
        ImageView iv_to = view.findViewById(R.id.iv_to);
        ImageView left_point = view.findViewById(R.id.left_point);
        ImageView right_point = view.findViewById(R.id.right_point);
        if (type == 0) {
            ll_from.setBackgroundResource(R.drawable.shape_flag_circular_bg);
            ll_to.setBackgroundColor(getResources().getColor(R.color.colorTransparent));
            left_point.setVisibility(View.VISIBLE);
            right_point.setVisibility(View.GONE);
            leftSelect = true;
            rightSelect = false;
        } else if (type == 1) {
            ll_from.setBackgroundColor(getResources().getColor(R.color.colorTransparent));
            ll_to.setBackgroundResource(R.drawable.shape_flag_circular_bg);
            left_point.setVisibility(View.GONE);
            right_point.setVisibility(View.VISIBLE);
            leftSelect = false;
            rightSelect = true;
        }
        // Rows with flag 0 are section headers; other rows show a flag, a label and, when
        // getDictation is false, the no-voice marker. Recycled row views keep old visibility, so
        // each branch sets every child.
        TBaseAdapter adapter = new TBaseAdapter<LanguageFlagBean>(R.layout.item_dialog_language_select, listLanguage) {
            @Override
            protected void onBind(BindViewHolder holder, int position, LanguageFlagBean item) {
                ImageView iv_flag = (ImageView) holder.getView(R.id.iv_flag);
                TextView tv_language = (TextView) holder.getView(R.id.tv_language);
                LinearLayout ll_no_vioce = (LinearLayout) holder.getView(R.id.ll_no_vioce);
                TextView title = (TextView) holder.getView(R.id.title);
                View v_line1 = holder.getView(R.id.v_line1);
                View v_line2 = holder.getView(R.id.v_line2);
                if (item.getFlag() == 0) {
                    iv_flag.setVisibility(View.GONE);
                    tv_language.setVisibility(View.GONE);
                    title.setVisibility(View.VISIBLE);
                    ll_no_vioce.setVisibility(View.GONE);
                    title.setText(item.getLanguage());
                    v_line1.setVisibility(View.VISIBLE);
                    v_line2.setVisibility(View.GONE);
                } else {
                    // Highlights rows matching the bean of the edited side. For example, with
                    // leftSelect and source 中文, the 中文 row turns colorPrimary, and so does its
                    // recent-use copy, which is the same bean.
                    if (leftSelect && item.getCh().equals(languageFlagBeanFrom.getCh())) {
                        tv_language.setTextColor(getResources().getColor(R.color.colorPrimary));
                    } else if (rightSelect && item.getCh().equals(languageFlagBeanTo.getCh())) {
                        tv_language.setTextColor(getResources().getColor(R.color.colorPrimary));
                    } else {
                        tv_language.setTextColor(getResources().getColor(R.color.dark));
                    }
                    iv_flag.setImageResource(item.getFlag());
                    tv_language.setText(item.getCh());
                    // A row reused from a title gets its flag and label back.
                    iv_flag.setVisibility(View.VISIBLE);
                    tv_language.setVisibility(View.VISIBLE);
                    title.setVisibility(View.GONE);
                    if (item.getDictation())
                        ll_no_vioce.setVisibility(View.GONE);
                    else
                        ll_no_vioce.setVisibility(View.VISIBLE);
                    v_line1.setVisibility(View.GONE);
                    v_line2.setVisibility(View.VISIBLE);
                }
            }
        };
        closeIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Tapping a flag switches the edited side and leaves the picker open; configLg refills the
        // list, so the auto-detect row appears or disappears, and the adapter redraws from it.
        iv_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_from.setBackgroundResource(R.drawable.shape_flag_circular_bg);
                ll_to.setBackgroundColor(getResources().getColor(R.color.colorTransparent));
                left_point.setVisibility(View.VISIBLE);
                right_point.setVisibility(View.GONE);
                leftSelect = true;
                rightSelect = false;
                configLg();
                adapter.notifyDataSetChanged();
            }
        });
        iv_from.setImageResource(languageFlagBeanFrom.getFlag());
        iv_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_to.setBackgroundResource(R.drawable.shape_flag_circular_bg);
                ll_from.setBackgroundColor(getResources().getColor(R.color.colorTransparent));
                right_point.setVisibility(View.VISIBLE);
                left_point.setVisibility(View.GONE);
                leftSelect = false;
                rightSelect = true;
                configLg();
                adapter.notifyDataSetChanged();
            }
        });
        iv_to.setImageResource(languageFlagBeanTo.getFlag());
        ib_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks translateFrom from the last configLg, not the live text. Beans and edit
                // flags swap together, so the highlighted language stays the same and only moves
                // to the other side.
                if (!translateFrom.equals("自动检测")) {
                    LanguageFlagBean temp = languageFlagBeanFrom;
                    languageFlagBeanFrom = languageFlagBeanTo;
                    languageFlagBeanTo = temp;

                    boolean leftTemp = leftSelect;
                    leftSelect = rightSelect;
                    rightSelect = leftTemp;
                    // The side marker moves with the flags, so the next pick changes the side it shows.
                    left_point.setVisibility(leftSelect ? View.VISIBLE : View.GONE);
                    right_point.setVisibility(rightSelect ? View.VISIBLE : View.GONE);
                    ll_from.setBackgroundResource(leftSelect ? R.drawable.shape_flag_circular_bg : R.color.colorTransparent);
                    ll_to.setBackgroundResource(rightSelect ? R.drawable.shape_flag_circular_bg : R.color.colorTransparent);
                    iv_from.setImageResource(languageFlagBeanFrom.getFlag());
                    iv_to.setImageResource(languageFlagBeanTo.getFlag());
                    // Texts are written crosswise from the cached strings, then configLg derives
                    // the beans again from them.
                    tv_from.setText(translateTo);
                    tv_to.setText(translateFrom);
                    configLg();
                    adapter.notifyDataSetChanged();

                }

            }
        });
        // Assigned before show, so the close button's dismiss has a dialog to act on.
        dialog = new MNormalListDialog.Builder(getSupportFragmentManager())
                .setDialogView(view)
                .setScreenHeightAspect(this, 1.0f)
                .setScreenWidthAspect(this, 1.0f)
                .setGravity(Gravity.BOTTOM)
                .setAdapter(adapter)
                .setOnAdapterItemClickListener(new TBaseAdapter.OnAdapterItemClickListener<LanguageFlagBean>() {
                    @Override
                    public void onItemClick(BindViewHolder holder, int position, LanguageFlagBean item, MDialog dialog) {
                        // Header rows ignore clicks.
                        if (item.getFlag() == 0) {
                            return;
                        }
                        // Uses the row's displayed label, the same string the bar texts hold, so
                        // the checks against tv_from and tv_to below are plain string equality.
                        TextView tv_language = (TextView) holder.getView(R.id.tv_language);
                        String language = tv_language.getText().toString();
                        if (leftSelect) {
                            // Picking the current target for the source swaps the two sides rather
                            // than giving both the same language. If the source is the auto-detect
                            // label, that pick changes nothing.
                            if (tv_to.getText().toString().equals(language)) {
                                if (!tv_from.getText().toString().equals("自动检测")) {
                                    LanguageFlagBean temp_flag = languageFlagBeanFrom;
                                    languageFlagBeanFrom = languageFlagBeanTo;
                                    languageFlagBeanTo = temp_flag;
                                    iv_from.setImageResource(languageFlagBeanFrom.getFlag());
                                    iv_to.setImageResource(languageFlagBeanTo.getFlag());
                                    tv_from.setText(translateTo);
                                    tv_to.setText(translateFrom);
                                    configLg();
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                tv_from.setText(language);
                                iv_from.setImageResource(item.getFlag());

                            }
                        } else if (rightSelect) {
                            // Target side ignores the auto-detect label. Picking the current
                            // source swaps the sides; any other language replaces the target.
                            if (!language.equals("自动检测")) {
                                if (tv_from.getText().toString().equals(language)) {
                                    LanguageFlagBean temp_flag = languageFlagBeanFrom;
                                    languageFlagBeanFrom = languageFlagBeanTo;
                                    languageFlagBeanTo = temp_flag;
                                    iv_from.setImageResource(languageFlagBeanFrom.getFlag());
                                    iv_to.setImageResource(languageFlagBeanTo.getFlag());
                                    tv_from.setText(translateTo);
                                    tv_to.setText(translateFrom);
                                    configLg();
                                    adapter.notifyDataSetChanged();
                                } else {
                                    tv_to.setText(language);
                                    iv_to.setImageResource(item.getFlag());
                                }
                            }
                        }
                        // Runs after every branch so the beans, ConfigLgUtils and the rows match
                        // the new texts.
                        configLg();
                        adapter.notifyDataSetChanged();
                    }
                })
                .create()
                .show();
    }

    /**
     * 构建语言选择列表（最近使用 + 28种语言）
     */
    private void initLanguage() {
        // Order: a header, the current source and target beans as the recent entries, a second
        // header, the auto-detect row only when leftSelect, then the fixed languages. The recent
        // entries are the same objects held in languageFlagBeanFrom and languageFlagBeanTo.
        listLanguage.clear();
        listLanguage.add(new LanguageFlagBean("最近使用", 0, false, false, "最近使用"));
        listLanguage.add(languageFlagBeanFrom);
        listLanguage.add(languageFlagBeanTo);
        listLanguage.add(new LanguageFlagBean("28种语言", 0, false, false, "28种语言"));
        if (leftSelect) {
            listLanguage.add(new LanguageFlagBean("自动检测", R.mipmap.ic_flag_automatic, true, true, "自动检测"));
        }
        listLanguage.add(new LanguageFlagBean("中文", R.mipmap.ic_flag_china, true, true, "中文"));
        listLanguage.add(new LanguageFlagBean("English", R.mipmap.ic_flag_en, true, true, "英语"));
        listLanguage.add(new LanguageFlagBean("粤语", R.mipmap.ic_flag_china, true, true, "粤语"));
        listLanguage.add(new LanguageFlagBean("文言文", R.mipmap.ic_flag_china, true, true, "文言文"));
        listLanguage.add(new LanguageFlagBean("日本語", R.mipmap.ic_flag_jp, true, true, "日语"));
        listLanguage.add(new LanguageFlagBean("한국어", R.mipmap.ic_flag_kor, true, true, "韩语"));
        listLanguage.add(new LanguageFlagBean("Français", R.mipmap.ic_flag_fra, true, true, "法语"));
        listLanguage.add(new LanguageFlagBean("El español", R.mipmap.ic_flag_spa, true, true, "西班牙语"));
        listLanguage.add(new LanguageFlagBean("ภาษาไทย", R.mipmap.ic_flag_th, true, true, "泰语"));
        listLanguage.add(new LanguageFlagBean("عربي", R.mipmap.ic_flag_ar, true, true, "阿拉伯语"));
        listLanguage.add(new LanguageFlagBean("русский", R.mipmap.ic_flag_ru, true, true, "俄语"));
        listLanguage.add(new LanguageFlagBean("Português", R.mipmap.ic_flag_pt, true, true, "葡萄牙语"));
        listLanguage.add(new LanguageFlagBean("Deutsch", R.mipmap.ic_flag_de, true, true, "德语"));
        listLanguage.add(new LanguageFlagBean("In Italiano", R.mipmap.ic_flag_it, true, true, "意大利语"));
        listLanguage.add(new LanguageFlagBean("Ελληνική γλώσσα", R.mipmap.ic_flag_el, true, true, "希腊语"));
        listLanguage.add(new LanguageFlagBean("De Nederlandse", R.mipmap.ic_flag_nl, true, true, "荷兰语"));
        listLanguage.add(new LanguageFlagBean("w języku polskim", R.mipmap.ic_flag_pl, true, true, "波兰语"));
        listLanguage.add(new LanguageFlagBean("на български език", R.mipmap.ic_flag_bul, false, false, "保加利亚语"));
        listLanguage.add(new LanguageFlagBean("eesti", R.mipmap.ic_flag_dan, false, false, "爱沙尼亚语"));
        listLanguage.add(new LanguageFlagBean("dansk", R.mipmap.ic_flag_dan, true, true, "丹麦语"));
        listLanguage.add(new LanguageFlagBean("suomen", R.mipmap.ic_flag_fin, true, true, "芬兰语"));
        listLanguage.add(new LanguageFlagBean("česky", R.mipmap.ic_flag_cs, true, true, "捷克语"));
        listLanguage.add(new LanguageFlagBean("în limba română", R.mipmap.ic_flag_rom, true, true, "罗马尼亚语"));
        listLanguage.add(new LanguageFlagBean("slovenski jezik", R.mipmap.ic_flag_slo, false, false, "斯洛文尼亚语"));
        listLanguage.add(new LanguageFlagBean("svenska", R.mipmap.ic_flag_swe, true, true, "瑞典语"));
        listLanguage.add(new LanguageFlagBean("magyar", R.mipmap.ic_flag_hu, true, true, "匈牙利语"));
        listLanguage.add(new LanguageFlagBean("繁體中文", R.mipmap.ic_flag_china, true, true, "繁体中文"));
        listLanguage.add(new LanguageFlagBean("Tiếng Việt", R.mipmap.ic_flag_vie, false, false, "越南语"));
    }

    /**
     * 读取并配置当前的翻译语言
     */
    private void configLg() {
        // Bar texts are the lookup keys in ConfigLgUtils.mapFlag, so every text the bar can show
        // has to be a key there for the beans to be set.
        translateFrom = tv_from.getText().toString();
        translateTo = tv_to.getText().toString();
        languageFlagBeanFrom = ConfigLgUtils.mapFlag.get(translateFrom);
        languageFlagBeanTo = ConfigLgUtils.mapFlag.get(translateTo);
        // Language pair goes to ConfigLgUtils first; initLanguage then reads the beans just set
        // and the current leftSelect.
        configLgUtils.configLuanguage(translateFrom, translateTo);
        initLanguage();
    }

    /**
     * 拍照
     */
    public void takePhoto(View v) {
        // When the rating prompt shows, the action stops here and the user has to tap again
        // afterwards.
        if (showPraise()) {
            return;
        }
        // Non-short-circuit & runs the storage check even when the camera check returns false.
        if (PermisionUtils.vertifyCamera(this) & PermisionUtils.verifyStoragePermissions(this)) {
            startActivity(new Intent(this, PhotographAcitivty.class));
        }
    }

    /**
     * 评论按钮
     */
    public void makePraise(View v) {
        // Result is ignored; only the prompt matters here.
        showPraise();
    }

    /**
     * 显示对话框
     */
    public void onDialogue(View v) {
        if (showPraise())
            return;
        startActivity(new Intent(this, DialogueActivity.class));
    }

    /**
     * 弹出评论对话框
     */
    private boolean showPraise() {
        // Returns true when the prompt was shown, and callers stop there. Once "praise" holds any
        // non-empty value or Config.SHOU_PRAISE is not "1", it returns false and shows nothing.
        String praise = SPUtils.getString(MainActivity.this, "praise", "");
        //如果有评论接口，且未评论
        if (praise.equals("") && Config.SHOU_PRAISE.equals("1")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("请给我们一个好评，解锁全部功能（评论后不再弹出）");
            builder.setPositiveButton("我要评论", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Log.d("alert", "onClick is go");
                    showShop();
                }
            });
            builder.setNegativeButton("下次再说", null);
            builder.create().show();
            return true;
        }
        return false;
    }

    /**
     * Created on the main thread with the no-argument constructor, so messages sent from
     * showShop's worker thread are handled on the main looper, where startActivity and Toast can
     * run. what 1 opens this package's store page; any other what turns rating off.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                //去应用市场
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                // Only the first channel branch pins a store package; the other channels leave the
                // intent open to any app that handles it.
                String channelName = getResources().getString(R.string.app_channel);
                if (channelName.equals("yingyongbao")) {
                    if (!TextUtils.isEmpty("com.tencent.android.qqdownloader"))
                        intent.setPackage("com.tencent.android.qqdownloader");
                } else if (channelName.equals("baidu")) {
                } else if (channelName.equals("huawei")) {
                } else if (channelName.equals("oppo")) {
                } else if (channelName.equals("vivo")) {
                } else if (channelName.equals("sougou")) {
                }
                // NEW_TASK starts the store in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                // No store app, or not the pinned one, can open the intent on some devices.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(MainActivity.this, "未找到应用市场", Toast.LENGTH_LONG).show();
                }
            } else {
                // Clears the in-memory switch and stores "0" under "praise", so showPraise and the
                // tab listener both stop offering the prompt from now on.
                Config.SHOU_PRAISE = "0";
                SPUtils.putString(MainActivity.this, "praise", "0");
            }
        }
    };

    /**
     * Sends 1 at once, then 0 after sleeping 5000 ms on its own thread, so rating counts as done
     * five seconds after the store opens, whatever happens there. An interrupt during the sleep
     * skips the 0 message.
     */
    public void showShop() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    //去应用市场
                    handler.sendEmptyMessage(1);
                    //5秒后，关闭评论
                    sleep(5000);
                    handler.sendEmptyMessage(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    protected void onPause() {
        // Analytics pause and resume are paired with the activity's own lifecycle calls.
        super.onPause();
        //友盟统计
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onResume(this);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key, including back, whose press goes to exitBy2Click.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
        }
        return false;
    }

    private void exitBy2Click() {
        // First press shows a hint and sets isExit; a second press before the 2000 ms timer clears
        // it finishes the activity. The timer resets the flag on its own thread.
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_LONG).show();
            Timer t = new Timer();
            t.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            finish();
        }
    }

    /**
     * Serves the prebuilt fragments by index; getCount equals the tab count used in initView's
     * caption loop.
     */
    class MyViewPagerAdapter extends FragmentPagerAdapter {

        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
