/*
 * Runs a voice translation screen with a From/To language bar above a content area that holds two
 * fragments, switched by three tabs. The language choice lives in the text of tv_from and tv_to.
 * configLg syncs everything else to those labels: it saves them, looks up their flag beans in the
 * ConfigLgUtils singleton, passes them to configLuanguage and rebuilds listLanguage. So any change
 * to a label must be followed by configLg before the dialog adapter is refreshed. leftSelect and
 * rightSelect record which side the next dialog pick edits. Tabs 0 and 1 share one fragment and
 * differ only in Config.type_of_vioce_translation.
 */
package zykj.com.translate.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import zykj.com.translate.Config;
import zykj.com.translate.R;
import zykj.com.translate.bean.LanguageFlagBean;
import zykj.com.translate.fragment.GoogleFragment;
import zykj.com.translate.fragment.VioceTranslateBaiduYoudaoFragment;
import zykj.com.translate.utils.ConfigLgUtils;
import zykj.com.translate.utils.SPUtils;
import zykj.com.translate.view.MDialog.MDialog;
import zykj.com.translate.view.MDialog.base.BindViewHolder;
import zykj.com.translate.view.MDialog.base.TBaseAdapter;
import zykj.com.translate.view.MDialog.list.MNormalListDialog;

public class VioceActivity extends AppCompatActivity {

    private TabLayout tabLayout;
    private TextView tv_from,tv_to;
    private LinearLayout ll_exchange,ll_google;
    private ImageView iv_exchange,iv_back;
    /**
     * Replaced by each showLgSelectDialog call; the dialog's close button dismisses whichever
     * instance was built last.
     */
    private MDialog dialog=null;
    /**
     * Cleared and refilled in place by initLanguage rather than reassigned, so the list object
     * given to the dialog adapter stays the same reference across configLg calls.
     */
    private List<LanguageFlagBean> listLanguage=new ArrayList<>();
    /**
     * Side being edited in the language dialog, From when leftSelect and To when rightSelect. Both
     * start false. initLanguage offers the auto-detect row only while leftSelect is true.
     */
    private boolean leftSelect=false,rightSelect=false;
    private ConfigLgUtils configLgUtils=ConfigLgUtils.getInstance();
    /**
     * Looked up in configLg from configLgUtils.mapFlag, keyed by the current label text. They
     * supply the dialog's side flag images and the highlight comparison in onBind.
     */
    private LanguageFlagBean languageFlagBeanFrom,languageFlagBeanTo;
    /**
     * Label text captured at the last configLg. The dialog's exchange button swaps the labels from
     * this snapshot rather than rereading the views.
     */
    private String translateFrom,translateTo;
    private List<String> listTabText=new ArrayList<>();

    private VioceTranslateBaiduYoudaoFragment baiduTranslateFragment=null;
    private GoogleFragment googleFragment=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vioce);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Views are bound before initClick attaches listeners and before configLg reads the
        // restored label text.
        initView();
        initClick();
        // Runs once at startup so the flag beans and listLanguage exist before any dialog is
        // opened.
        configLg();
        // Fragments must exist before initTab, because adding the first tab selects it and the
        // listener shows and hides both fragments.
        initFragment(savedInstanceState);
        initTab();
    }

    private void initView() {
        tv_from=(TextView)findViewById(R.id.tv_from);
        tv_to=(TextView)findViewById(R.id.tv_to);
        ll_exchange=(LinearLayout)findViewById(R.id.ll_exchange);
        ll_google=(LinearLayout)findViewById(R.id.ll_google);
        iv_exchange=(ImageView)findViewById(R.id.iv_exchange);
        iv_back=(ImageView)findViewById(R.id.iv_back);
        tabLayout=(TabLayout)findViewById(R.id.tab_layout);
        // Restores the labels that configLg saved. They are applied only when both values are
        // non-null; otherwise the layout's default text stays.
        String from=SPUtils.getString(this,"baiduFrom");
        String to=SPUtils.getString(this,"baiduTo");
        if (from!=null&&to!=null){
            tv_from.setText(from);
            tv_to.setText(to);
        }
    }

    private void initClick() {
        tv_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The side flags are set before configLg so the rebuilt list includes the
                // auto-detect row for the From side.
                leftSelect=true;
                rightSelect=false;
                configLg();
                showLgSelectDialog(0);
            }
        });
        iv_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String from=tv_from.getText().toString();
                String to=tv_to.getText().toString();
                // No swap while From is the auto-detect label. This keeps auto-detect off the To
                // side, where the dialog list never offers it.
                if (!from.equals("自动检测")){
                    tv_from.setText(to);
                    tv_to.setText(from);
                    // Saves the swapped pair and refreshes the beans to match.
                    configLg();
                }
            }
        });
        tv_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With leftSelect false, configLg rebuilds the list without the auto-detect row
                // for the To side.
                leftSelect=false;
                rightSelect=true;
                configLg();
                showLgSelectDialog(1);
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen.
                finish();
            }
        });
    }



    /**
     * Both fragments are added once and only toggled with show and hide afterwards, so each keeps
     * its state across tab switches. Baidu is shown first to match tab 0, which starts selected.
     * After recreation the fragment manager has already restored both, so the fields are re-bound
     * to those instances instead of adding new ones beside them.
     */
    private void initFragment(Bundle savedInstanceState) {
        if (savedInstanceState!=null){
            for (Fragment fragment:getSupportFragmentManager().getFragments()){
                if (fragment instanceof VioceTranslateBaiduYoudaoFragment)
                    baiduTranslateFragment=(VioceTranslateBaiduYoudaoFragment)fragment;
                if (fragment instanceof GoogleFragment)
                    googleFragment=(GoogleFragment)fragment;
            }
            return;
        }
        baiduTranslateFragment=new VioceTranslateBaiduYoudaoFragment();
        googleFragment=new GoogleFragment();
        FragmentManager fragmentManager=getSupportFragmentManager();
        FragmentTransaction transaction=fragmentManager.beginTransaction();
        transaction.add(R.id.flContent,baiduTranslateFragment);
        transaction.add(R.id.flContent,googleFragment);
        transaction.show(baiduTranslateFragment).hide(googleFragment).commit();
    }

    private void initTab() {
        // Tab order matters: positions 0 and 1 map to the two Config values, and the last position
        // is treated as the Google tab.
        listTabText.clear();
        listTabText.add("百度翻译");
        listTabText.add("有道翻译");
        listTabText.add("谷歌翻译");
        // The listener is attached before the tabs are added, so the initial selection of tab 0
        // also sets Config.type_of_vioce_translation on every opening.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position=tab.getPosition();
                // With three tab titles, size()-1 is 2, so only the third tab shows
                // googleFragment.
                if (position==listTabText.size()-1){
                    getSupportFragmentManager().beginTransaction().show(googleFragment).hide(baiduTranslateFragment).commit();
                    // The Google tab swaps the From/To exchange bar for ll_google.
                    ll_exchange.setVisibility(View.GONE);
                    ll_google.setVisibility(View.VISIBLE);
                }else {
                    ll_exchange.setVisibility(View.VISIBLE);
                    ll_google.setVisibility(View.GONE);
                    // Both tabs keep the same fragment visible and change only the global
                    // Config.type_of_vioce_translation, which that fragment or other code reads.
                    if (position==0){
                        Config.type_of_vioce_translation=0;
                        //百度翻译
                    }else {
                        Config.type_of_vioce_translation=1;
                        //有道翻译
                    }
                   // Runs on every selection of tab 0 or 1, so switching between them re-shows the
                   // already visible fragment.
                   getSupportFragmentManager().beginTransaction().show(baiduTranslateFragment).hide(googleFragment).commit();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        for (int i=0;i<listTabText.size();i++){
            tabLayout.addTab(tabLayout.newTab().setText(listTabText.get(i)));
        }
    }

    /**
     * Row layout of the dialog: a title row, then the current From and To beans as the recent
     * section, a second title row, then the full language list. Title rows use flag 0, which
     * onBind renders as a header and the click handler ignores. Because the auto-detect row is
     * added only for the From side, every later row shifts by one position between the two sides.
     */
    private void initLanguage() {
        listLanguage.clear();
        listLanguage.add(new LanguageFlagBean("最近使用",0,false,false,"最近使用"));
        // The current pair appears twice, here and in the full list. onBind compares by getCh, so
        // both copies are highlighted for the selected side.
        listLanguage.add(languageFlagBeanFrom);
        listLanguage.add(languageFlagBeanTo);
        listLanguage.add(new LanguageFlagBean("28种语言",0,false,false,"28种语言"));
        if (leftSelect){
            // Offered only for the From side. The To-side click handler also rejects this label.
            listLanguage.add(new LanguageFlagBean("自动检测",R.mipmap.ic_flag_automatic,true,true,"自动检测"));
        }
        listLanguage.add(new LanguageFlagBean("中文",R.mipmap.ic_flag_china,true,true,"中文"));
        listLanguage.add(new LanguageFlagBean("English",R.mipmap.ic_flag_en,true,true,"英语"));
        listLanguage.add(new LanguageFlagBean("粤语",R.mipmap.ic_flag_china,true,true,"粤语"));
        listLanguage.add(new LanguageFlagBean("文言文",R.mipmap.ic_flag_china,true,true,"文言文"));
        listLanguage.add(new LanguageFlagBean("日本語",R.mipmap.ic_flag_jp,true,true,"日语"));
        listLanguage.add(new LanguageFlagBean("한국어",R.mipmap.ic_flag_kor,true,true,"韩语"));
        listLanguage.add(new LanguageFlagBean("Français",R.mipmap.ic_flag_fra,true,true,"法语"));
        listLanguage.add(new LanguageFlagBean("El español",R.mipmap.ic_flag_spa,true,true,"西班牙语"));
        listLanguage.add(new LanguageFlagBean("ภาษาไทย",R.mipmap.ic_flag_th,true,true,"泰语"));
        listLanguage.add(new LanguageFlagBean("عربي",R.mipmap.ic_flag_ar,true,true,"阿拉伯语"));
        listLanguage.add(new LanguageFlagBean("русский",R.mipmap.ic_flag_ru,true,true,"俄语"));
        listLanguage.add(new LanguageFlagBean("Português",R.mipmap.ic_flag_pt,true,true,"葡萄牙语"));
        listLanguage.add(new LanguageFlagBean("Deutsch",R.mipmap.ic_flag_de,true,true,"德语"));
        listLanguage.add(new LanguageFlagBean("In Italiano",R.mipmap.ic_flag_it,true,true,"意大利语"));
        listLanguage.add(new LanguageFlagBean("Ελληνική γλώσσα",R.mipmap.ic_flag_el,true,true,"希腊语"));
        listLanguage.add(new LanguageFlagBean("De Nederlandse",R.mipmap.ic_flag_nl,true,true,"荷兰语"));
        listLanguage.add(new LanguageFlagBean("w języku polskim",R.mipmap.ic_flag_pl,true,true,"波兰语"));
        listLanguage.add(new LanguageFlagBean("на български език",R.mipmap.ic_flag_bul,false,false,"保加利亚语"));
        listLanguage.add(new LanguageFlagBean("eesti",R.mipmap.ic_flag_dan,false,false,"爱沙尼亚语"));
        listLanguage.add(new LanguageFlagBean("dansk",R.mipmap.ic_flag_dan,true,true,"丹麦语"));
        listLanguage.add(new LanguageFlagBean("suomen",R.mipmap.ic_flag_fin,true,true,"芬兰语"));
        listLanguage.add(new LanguageFlagBean("česky",R.mipmap.ic_flag_cs,true,true,"捷克语"));
        listLanguage.add(new LanguageFlagBean("în limba română",R.mipmap.ic_flag_rom,true,true,"罗马尼亚语"));
        listLanguage.add(new LanguageFlagBean("slovenski jezik",R.mipmap.ic_flag_slo,false,false,"斯洛文尼亚语"));
        listLanguage.add(new LanguageFlagBean("svenska",R.mipmap.ic_flag_swe,true,true,"瑞典语"));
        listLanguage.add(new LanguageFlagBean("magyar",R.mipmap.ic_flag_hu,true,true,"匈牙利语"));
        listLanguage.add(new LanguageFlagBean("繁體中文",R.mipmap.ic_flag_china,true,true,"繁体中文"));
        listLanguage.add(new LanguageFlagBean("Tiếng Việt",R.mipmap.ic_flag_vie,false,false,"越南语"));
    }

    /**
     * Every label change flows through here. It snapshots the labels, saves them, maps them to
     * beans and rebuilds the list, in that order.
     */
    private void configLg() {
        translateFrom = tv_from.getText().toString();
        translateTo = tv_to.getText().toString();
        // Saves on every call, so the next onCreate restores the latest pair through initView.
        SPUtils.putString(this,"baiduFrom",translateFrom);
        SPUtils.putString(this,"baiduTo",translateTo);
        // Keys are the exact label text, which is the same getCh text the dialog rows display and
        // write back into the labels.
        languageFlagBeanFrom = configLgUtils.mapFlag.get(translateFrom);
        languageFlagBeanTo = configLgUtils.mapFlag.get(translateTo);
        configLgUtils.configLuanguage(translateFrom, translateTo);
        // Rebuilt last because it inserts the beans just looked up and reads leftSelect for the
        // auto-detect row.
        initLanguage();
    }
    /**
     * type 0 opens the dialog editing the From side and 1 the To side. Any other value leaves the
     * side flags and markers as they were.
     */
    private void showLgSelectDialog(int type) {
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_language_selct, null);
        ImageButton close = (ImageButton) view.findViewById(R.id.ib_close);
        final LinearLayout ll_from = (LinearLayout) view.findViewById(R.id.ll_from);
        final ImageView iv_from = (ImageView) view.findViewById(R.id.iv_from);
        ImageButton exchange = (ImageButton) view.findViewById(R.id.ib_exchange);
        final LinearLayout ll_to = (LinearLayout) view.findViewById(R.id.ll_to);
        final ImageView iv_to = (ImageView) view.findViewById(R.id.iv_to);
        final ImageView left_point = (ImageView) view.findViewById(R.id.left_point);
        final ImageView right_point = (ImageView) view.findViewById(R.id.right_point);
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
        // Rows are drawn from listLanguage, so they reflect the state as of the last configLg.
        final TBaseAdapter adapter = new TBaseAdapter<LanguageFlagBean>(R.layout.item_dialog_language_select, listLanguage) {
            @Override
            protected void onBind(BindViewHolder holder, int position, LanguageFlagBean bean) {
                ImageView iv_flag = (ImageView) holder.getView(R.id.iv_flag);
                TextView tv_language = (TextView) holder.getView(R.id.tv_language);
                LinearLayout ll_no_vioce = (LinearLayout) holder.getView(R.id.ll_no_vioce);
                TextView title = (TextView) holder.getView(R.id.title);
                View view1 = holder.getView(R.id.v_line1);
                View view2 = holder.getView(R.id.v_line2);
                // A flag of 0 marks a section title: only the title text and the header divider
                // view1 are shown.
                if (bean.getFlag() == 0) {
                    iv_flag.setVisibility(View.GONE);
                    tv_language.setVisibility(View.GONE);
                    title.setVisibility(View.VISIBLE);
                    ll_no_vioce.setVisibility(View.GONE);

                    title.setText(bean.getLanguage());
                    view1.setVisibility(View.VISIBLE);
                    view2.setVisibility(View.GONE);
                } else {
                    // Highlights the row matching the side being edited. For example, with
                    // leftSelect and a From label of 中文, every row whose getCh is 中文, in both the
                    // recent section and the full list, is drawn in colorPrimary.
                    if (leftSelect && bean.getCh().equals(languageFlagBeanFrom.getCh())) {
                        tv_language.setTextColor(getResources().getColor(R.color.colorPrimary));
                    } else if (rightSelect && bean.getCh().equals(languageFlagBeanTo.getCh())) {
                        tv_language.setTextColor(getResources().getColor(R.color.colorPrimary));
                    } else {
                        tv_language.setTextColor(getResources().getColor(R.color.dark));
                    }
                    iv_flag.setImageResource(bean.getFlag());
                    tv_language.setText(bean.getCh());
                    // A row reused from a title gets its flag and label back.
                    iv_flag.setVisibility(View.VISIBLE);
                    tv_language.setVisibility(View.VISIBLE);
                    title.setVisibility(View.GONE);
                    // Rows whose bean reports no dictation show the ll_no_vioce marker.
                    if (bean.getDictation()) {
                        ll_no_vioce.setVisibility(View.GONE);
                    } else {
                        ll_no_vioce.setVisibility(View.VISIBLE);
                    }
                    // Item rows use divider view2 instead of the header divider.
                    view1.setVisibility(View.GONE);
                    view2.setVisibility(View.VISIBLE);
                }
            }
        };

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the dialog built by the latest showLgSelectDialog call.
                dialog.dismiss();
            }
        });
        // Tapping the From flag inside the dialog switches the edited side. configLg rebuilds the
        // list, adding the auto-detect row, before the adapter redraws.
        iv_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // The side flags start from the beans configLg looked up just before the dialog was
        // opened.
        iv_from.setImageResource(languageFlagBeanFrom.getFlag());
        // Mirrors the From handler for the To side. The rebuilt list drops the auto-detect row.
        iv_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the snapshot from the last configLg. An auto-detect source is never
                // swapped onto the To side.
                if (!translateFrom.equals("自动检测")) {
                    LanguageFlagBean languageFlagBean = languageFlagBeanFrom;
                    languageFlagBeanFrom = languageFlagBeanTo;
                    languageFlagBeanTo = languageFlagBean;
                    // The edited side is swapped as well, so the side being edited keeps the same
                    // language.
                    boolean flag = leftSelect;
                    leftSelect = rightSelect;
                    rightSelect = flag;
                    // The side marker moves with the flags, so the next pick changes the side it shows.
                    left_point.setVisibility(leftSelect ? View.VISIBLE : View.GONE);
                    right_point.setVisibility(rightSelect ? View.VISIBLE : View.GONE);
                    ll_from.setBackgroundResource(leftSelect ? R.drawable.shape_flag_circular_bg : R.color.colorTransparent);
                    ll_to.setBackgroundResource(rightSelect ? R.drawable.shape_flag_circular_bg : R.color.colorTransparent);
                    iv_from.setImageResource(languageFlagBeanFrom.getFlag());
                    iv_to.setImageResource(languageFlagBeanTo.getFlag());
                    // The labels are set from the pre-swap snapshot before configLg runs, because
                    // configLg rereads the labels and overwrites translateFrom and translateTo.
                    tv_from.setText(translateTo);
                    tv_to.setText(translateFrom);
                    configLg();
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // A bottom sheet at 95% of the screen height and the full width, with listLanguage rows as
        // its items.
        dialog = new MNormalListDialog.Builder(getSupportFragmentManager())

                .setDialogView(view)    //自定义布局
                .setScreenHeightAspect(this, 0.95f)
                .setScreenWidthAspect(this,1f)
                .setGravity(Gravity.BOTTOM)
                .setAdapter(adapter)
                .setOnAdapterItemClickListener(new TBaseAdapter.OnAdapterItemClickListener<LanguageFlagBean>() {
                    @Override
                    public void onItemClick(BindViewHolder holder, int position, LanguageFlagBean bean, MDialog dialog) {
                        // Title rows (flag 0) ignore taps.
                        if (bean.getFlag() != 0) {
                            // Reads the row's displayed getCh text, which is the form used for the
                            // labels and the mapFlag keys.
                            String language = ((TextView) holder.getView(R.id.tv_language)).getText().toString();
                            if (leftSelect) {
                                // Picking the language already on the To side swaps the pair
                                // instead of making both sides equal. For example, From 中文 and To
                                // English, then picking English on the From side, gives From
                                // English and To 中文. If From is auto-detect, the labels stay
                                // unchanged.
                                if (tv_to.getText().toString().equals(language)) {
                                    if (!tv_from.getText().toString().equals("自动检测")) {
                                        LanguageFlagBean languageFlagBean = languageFlagBeanFrom;
                                        languageFlagBeanFrom = languageFlagBeanTo;
                                        languageFlagBeanTo = languageFlagBean;
                                        iv_from.setImageResource(languageFlagBeanFrom.getFlag());
                                        iv_to.setImageResource(languageFlagBeanTo.getFlag());
                                        tv_from.setText(translateTo);
                                        tv_to.setText(translateFrom);
                                        configLg();
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // Only the label and flag change here; the bean and the list
                                    // catch up in the configLg call below.
                                    tv_from.setText(language);
                                    iv_from.setImageResource(bean.getFlag());
                                }
                            } else if (rightSelect) {
                                // Auto-detect is never accepted as a target language.
                                if (!language.equals("自动检测")) {
                                    // Same swap rule as the From side, for a pick that matches the
                                    // current From label.
                                    if (tv_from.getText().toString().equals(language)) {
                                        LanguageFlagBean languageFlagBean = languageFlagBeanFrom;
                                        languageFlagBeanFrom = languageFlagBeanTo;
                                        languageFlagBeanTo = languageFlagBean;
                                        iv_from.setImageResource(languageFlagBeanFrom.getFlag());
                                        iv_to.setImageResource(languageFlagBeanTo.getFlag());
                                        tv_from.setText(translateTo);
                                        tv_to.setText(translateFrom);
                                        configLg();
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        // Sets the new target; configLg below reloads its bean.
                                        tv_to.setText(language);
                                        iv_to.setImageResource(bean.getFlag());
                                    }
                                }
                            }
                            // Runs for every non-title pick. It resyncs the beans, saved values
                            // and list with whatever the labels now hold. After a swap branch this
                            // repeats configLg with the same labels.
                            configLg();
                            adapter.notifyDataSetChanged();

                        }
                    }
                })
                .create()
                .show();
    }
}
