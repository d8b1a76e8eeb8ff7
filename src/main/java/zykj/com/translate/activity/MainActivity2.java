/*
 * Runs the app's main screen: five tab fragments stacked in one container, a header holding a
 * source and target language pair, a side drawer, and a dialog for choosing languages. The header
 * labels are the shared state; configLg() reads them, saves them under "baiduFrom" and "baiduTo",
 * loads matching LanguageFlagBean objects from ConfigLgUtils.mapFlag, passes the pair to
 * ConfigLgUtils and rebuilds the dialog list. Each change to a label is followed by configLg(),
 * and leftSelect/rightSelect must be set before it, since they decide whether the list gets an
 * auto-detect row. onRestart reloads the saved pair; the back key finishes only on a second press
 * within two seconds.
 */
package zykj.com.translate.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.telnodex.zylib.ZYFeedBackShow;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import zykj.com.translate.Config;
import zykj.com.translate.R;
import zykj.com.translate.bean.LanguageFlagBean;
import zykj.com.translate.fragment.ColumnFragment;
import zykj.com.translate.fragment.DictionaryFragment;
import zykj.com.translate.fragment.DiscoverFragment;
import zykj.com.translate.fragment.PersonalFragment;
import zykj.com.translate.fragment.TranslateFragment;
import zykj.com.translate.utils.AdvertisementUtils;
import zykj.com.translate.utils.ConfigLgUtils;
import zykj.com.translate.utils.GetKeyUtils;
import zykj.com.translate.utils.PermisionUtils;
import zykj.com.translate.utils.SPUtils;
import zykj.com.translate.view.MDialog.MDialog;
import zykj.com.translate.view.MDialog.base.BindViewHolder;
import zykj.com.translate.view.MDialog.base.TBaseAdapter;
import zykj.com.translate.view.MDialog.list.MNormalListDialog;

public class MainActivity2 extends AppCompatActivity {

    /**
     * The five tab fragments. initFragment fills them, and each tab listener shows one and hides
     * the other four, so all five are expected to be set once onCreate has run.
     */
    private TranslateFragment translateFragment = null;
    private DictionaryFragment dictionaryFragment = null;
    private ColumnFragment columnFragment = null;
    private DiscoverFragment discoverFragment = null;
    private PersonalFragment personalFragment = null;
    /**
     * Only used for the first commit in initFragment; tab switches begin their own transactions.
     */
    private FragmentTransaction fragmentTransaction;
    private RadioButton rbTranslate, rbDictionary, rbDiscovery, rb_personal, rb_column;
    /**
     * Header labels of the language pair. Their text is the key looked up in ConfigLgUtils.mapFlag
     * and the value saved to preferences, so the text itself is the pair's state.
     */
    private TextView tv_from, tv_to;
    private LinearLayout ll_google;
    private LinearLayout ll_normal;
    private ImageView iv_exchange;
    private TextView tv_normal;
    /**
     * Copies of the header labels taken at the last configLg(). Swap code writes them back
     * crosswise, so they must be current before any swap.
     */
    private String translateFrom;
    private String translateTo;
    private ConfigLgUtils configLgUtils = ConfigLgUtils.getInstance();
    /**
     * Beans for the current pair, loaded in configLg(). They also become the two recent rows of
     * the dialog list and supply the flag images and the highlight comparison.
     */
    private LanguageFlagBean languageFlagBeanFrom;
    private LanguageFlagBean languageFlagBeanTo;
    /**
     * Latest language dialog shown; the close button dismisses whichever one this holds.
     */
    private MDialog dialog = null;
    /**
     * Rows of the language dialog: title rows have flag 0, language rows carry a drawable id as
     * flag. initLanguage clears and refills this same list object and never reassigns it, and each
     * change is followed by notifyDataSetChanged on the adapter built over it.
     */
    private List<LanguageFlagBean> listLanguage = new ArrayList<>();
    /**
     * Which side of the pair the dialog is editing; each handler here sets at most one of them
     * true. leftSelect also makes initLanguage add the auto-detect row, since only the source may
     * be auto-detected.
     */
    private boolean leftSelect = false;
    private boolean rightSelect = false;
    private LinearLayout ll_exchange;
    private SystemBarTintManager tintManager;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    /**
     * Toggles the drawer, which initView locks against swipe gestures.
     */
    private ImageView head_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Order matters: views must exist before listeners are attached, the fragments before any
        // tab can be clicked, and configLg() reads the labels restored by initView to load the
        // beans and list that the dialog needs.
        initView();
        setRadioButton();
        initFragment(savedInstanceState);
        onClick();
        configLg();
        // Created here; onActivityResult later forwards results to ZYFeedBackShow.getInstance().
        new ZYFeedBackShow(this);
        AdvertisementUtils.getInstance().initAdvertisement(this);
        GetKeyUtils.loadKey(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//判断是否高于6.0版本，进行权限动态授权
            PermisionUtils.checkAndRequestPermission(this);
        }
    }

    /**
     * Created with the activity on the main thread, so its messages are handled there; showShop's
     * worker thread posts here to start an activity and write preferences. Message 1 opens the
     * store page for this package, and any other what value records "0" under "praise" in Config
     * and in preferences.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                String channel = getResources().getString(R.string.app_channel);
                // Only this channel pins the intent to one store package; for the other channels
                // the system picks the handler.
                if (channel.equals("yingyongbao")) {
                    if (!TextUtils.isEmpty("com.tencent.android.qqdownloader")) {
                        intent.setPackage("com.tencent.android.qqdownloader");
                    }
                } else if (channel.equals("baidu")) {

                } else if (channel.equals("huawei")) {

                } else if (channel.equals("oppo")) {

                } else if (channel.equals("vivo")) {

                } else if (channel.equals("sougou")) {
                }

                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                // Reached about five seconds after the store page opened, from showShop's second
                // message.
                Config.SHOU_PRAISE = "0";
                SPUtils.putString(MainActivity2.this,"praise", "0");
            }

        }

    };

    /**
     * Looks up every view used later and restores the last saved language pair.
     */
    private void initView() {
        rbTranslate = (RadioButton) findViewById(R.id.rb_translate);
        rbDictionary = (RadioButton) findViewById(R.id.rb_dictionary);
        rb_column = (RadioButton) findViewById(R.id.rb_column);
        rbDiscovery = (RadioButton) findViewById(R.id.rb_discovery);
        rb_personal = (RadioButton) findViewById(R.id.rb_personal);
        tv_from = (TextView) findViewById(R.id.tv_form);
        tv_to = (TextView) findViewById(R.id.tv_to);
        ll_exchange = (LinearLayout) findViewById(R.id.ll_exchange);
        ll_google = (LinearLayout) findViewById(R.id.ll_google);
        ll_normal = (LinearLayout) findViewById(R.id.ll_normal);
        iv_exchange = (ImageView) findViewById(R.id.iv_exchange);
        tv_normal = (TextView) findViewById(R.id.tv_normal);
        drawerLayout = findViewById(R.id.drawerLayout);
        navigationView = findViewById(R.id.nav);
        head_img = findViewById(R.id.head_img);
        // Locked closed, so the user cannot swipe it open; head_img opens it through openDrawer,
        // which the lock does not block.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        String baiduFrom = SPUtils.getString(this, "baiduFrom");
        String baiduTo = SPUtils.getString(this, "baiduTo");
        // The saved labels replace the layout defaults only when both are present; configLg()
        // always writes the two keys together.
        if (baiduFrom != null && baiduTo != null) {
            tv_from.setText(baiduFrom);
            tv_to.setText(baiduTo);
        }


    }

    /**
     * Starts on the translate tab, matching initFragment, which leaves only the translate fragment
     * visible on a fresh start.
     */
    private void setRadioButton() {

        //初始化radiobutton选中
        rbTranslate.setChecked(true);
        rbTranslate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSupportFragmentManager().beginTransaction()
                        .show(translateFragment)
                        .hide(dictionaryFragment)
                        .hide(columnFragment)
                        .hide(discoverFragment)
                        .hide(personalFragment)
                        .commit();
                // Only the translate tab shows the language-pair bar; ll_google stays hidden on
                // every tab.
                ll_exchange.setVisibility(View.VISIBLE);
                ll_google.setVisibility(View.GONE);
                ll_normal.setVisibility(View.GONE);
            }
        });

        rbDictionary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSupportFragmentManager().beginTransaction()
                        .show(dictionaryFragment)
                        .hide(translateFragment)
                        .hide(columnFragment)
                        .hide(discoverFragment)
                        .hide(personalFragment)
                        .commit();
                // The other tabs replace the pair bar with the plain title bar and set its
                // caption.
                ll_exchange.setVisibility(View.GONE);
                ll_google.setVisibility(View.GONE);
                ll_normal.setVisibility(View.VISIBLE);
                tv_normal.setText("词典");
            }
        });

        rb_column.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSupportFragmentManager().beginTransaction()
                        .show(columnFragment)
                        .hide(translateFragment)
                        .hide(discoverFragment)
                        .hide(dictionaryFragment)
                        .hide(personalFragment)
                        .commit();
                ll_exchange.setVisibility(View.GONE);
                ll_google.setVisibility(View.GONE);
                ll_normal.setVisibility(View.VISIBLE);
                tv_normal.setText("专栏");
            }
        });

        rbDiscovery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSupportFragmentManager().beginTransaction()
                        .show(discoverFragment)
                        .hide(translateFragment)
                        .hide(columnFragment)
                        .hide(dictionaryFragment)
                        .hide(personalFragment)
                        .commit();
                ll_exchange.setVisibility(View.GONE);
                ll_google.setVisibility(View.GONE);
                ll_normal.setVisibility(View.VISIBLE);
                tv_normal.setText("发现");
            }
        });
        rb_personal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSupportFragmentManager().beginTransaction()
                        .show(personalFragment)
                        .hide(translateFragment)
                        .hide(columnFragment)
                        .hide(dictionaryFragment)
                        .hide(discoverFragment)
                        .commit();
                ll_exchange.setVisibility(View.GONE);
                ll_google.setVisibility(View.GONE);
                ll_normal.setVisibility(View.VISIBLE);
                tv_normal.setText("个人");
            }
        });
    }

    /**
     * 初始化translateFragment
     *
     * @param savedInstanceState
     */
    private void initFragment(Bundle savedInstanceState) {
        // After recreation the fragment manager has already restored the fragments, so they are
        // found again by type rather than adding fresh ones, which would stack a second set in
        // fl_content.
        if (savedInstanceState != null) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            for (int i = 0; i < fragments.size(); i++) {
                Fragment fragment = fragments.get(i);
                if (fragment instanceof TranslateFragment)
                    translateFragment = (TranslateFragment) fragment;
                if (fragment instanceof DictionaryFragment)
                    dictionaryFragment = (DictionaryFragment) fragment;
                if (fragment instanceof DiscoverFragment)
                    discoverFragment = (DiscoverFragment) fragment;
                if (fragment instanceof ColumnFragment)
                    columnFragment = (ColumnFragment) fragment;
                if (fragment instanceof PersonalFragment)
                    personalFragment = (PersonalFragment) fragment;
            }
        } else {
            // First start: all five go into the same container in one transaction, and only the
            // translate fragment is left visible.
            translateFragment = new TranslateFragment();
            dictionaryFragment = new DictionaryFragment();
            columnFragment = new ColumnFragment();
            discoverFragment = new DiscoverFragment();
            personalFragment = new PersonalFragment();
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.fl_content, translateFragment);
            fragmentTransaction.add(R.id.fl_content, dictionaryFragment);
            fragmentTransaction.add(R.id.fl_content, columnFragment);
            fragmentTransaction.add(R.id.fl_content, discoverFragment);
            fragmentTransaction.add(R.id.fl_content, personalFragment);
            fragmentTransaction.show(translateFragment).hide(dictionaryFragment).hide(columnFragment).hide(discoverFragment).hide(personalFragment).commit();
        }
    }


    private void onClick() {
        tv_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Side flags are set before configLg() so the rebuilt list includes the
                // auto-detect row for the source side; showLgSelectDialog(0) then opens on that
                // side.
                leftSelect = true;
                rightSelect = false;
                configLg();//点击了from的按钮->重新获得fromyu才能，，权宜之计
                showLgSelectDialog(0);
            }
        });


        iv_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String form = tv_from.getText().toString();
                String to = tv_to.getText().toString();
                // Auto-detect cannot become the target, so the swap is refused while it is the
                // source. Example: 中文 → 英语 becomes 英语 → 中文, and configLg() saves and applies it.
                if (form.equals("自动检测")) {
                    return;
                }
                tv_from.setText(to);
                tv_to.setText(form);
                configLg();

            }
        });

        tv_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Target side: the rebuilt list leaves out the auto-detect row.
                leftSelect = false;
                rightSelect = true;
                configLg();
                showLgSelectDialog(1);
            }
        });

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @SuppressLint("NonConstantResourceId")
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Returning false below leaves the picked item unchecked in the menu.
                switch (item.getItemId()) {
                    case R.id.item_feedback:
                        Intent intent = new Intent(MainActivity2.this, FeedbackActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.item_collection:
                        Intent collectionIntent = new Intent(MainActivity2.this, TranslateCollectionActivity.class);
                        startActivity(collectionIntent);
                        break;
                    case R.id.item_evaluate:
                        // Opens the store page now and records the praise flag about five seconds
                        // later; see showShop.
                        showShop();
                        break;
                    case R.id.item_about:
                        Intent aboutIntent = new Intent(MainActivity2.this, AboutUsActivity.class);
                        startActivity(aboutIntent);
                        break;
                    default:
                        break;
                }
                // Runs for every id, so the drawer closes after any pick.
                drawerLayout.closeDrawer(navigationView);
                return false;
            }
        });

        head_img.setOnClickListener(view -> {
            if (drawerLayout.isDrawerOpen(navigationView)) {
                drawerLayout.closeDrawer(navigationView);
            } else {
                drawerLayout.openDrawer(navigationView);
            }
        });
    }

    /**
     * 选择语言
     *
     * @param
     */
    private void showLgSelectDialog(int side) {
        // Builds a fresh dialog view on each call. side 0 edits the source and 1 the target; any
        // other value keeps the layout's default highlight and the current flags.
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_language_selct, null);
        ImageButton ib_close = inflate.findViewById(R.id.ib_close);
        LinearLayout ll_from = inflate.findViewById(R.id.ll_from);
        ImageView iv_from = (ImageView) inflate.findViewById(R.id.iv_from);
        ImageButton ib_exchange = inflate.findViewById(R.id.ib_exchange);
        LinearLayout ll_to = inflate.findViewById(R.id.ll_to);
        ImageView iv_to = (ImageView) inflate.findViewById(R.id.iv_to);
        ImageView left_point = inflate.findViewById(R.id.left_point);
        ImageView right_point = inflate.findViewById(R.id.right_point);
        if (side == 0) {
            ll_from.setBackgroundResource(R.drawable.shape_flag_circular_bg);
            ll_to.setBackgroundColor(getResources().getColor(R.color.colorTransparent));
            left_point.setVisibility(View.VISIBLE);
            right_point.setVisibility(View.GONE);
            leftSelect = true;
            rightSelect = false;
        } else if (side == 1) {
            ll_from.setBackgroundColor(getResources().getColor(R.color.colorTransparent));
            ll_to.setBackgroundResource(R.drawable.shape_flag_circular_bg);
            left_point.setVisibility(View.GONE);
            right_point.setVisibility(View.VISIBLE);
            leftSelect = false;
            rightSelect = true;
        }


        // Rows are recycled, so each branch of onBind sets every view's visibility, not only the
        // views it uses.
        TBaseAdapter<LanguageFlagBean> adapter = new TBaseAdapter<LanguageFlagBean>(R.layout.item_dialog_language_select, listLanguage) {
            @Override
            protected void onBind(BindViewHolder holder, int position, LanguageFlagBean item) {
                ImageView iv_flag = (ImageView) holder.getView(R.id.iv_flag);
                TextView tv_language = (TextView) holder.getView(R.id.tv_language);
                LinearLayout ll_no_vioce = (LinearLayout) holder.getView(R.id.ll_no_vioce);
                TextView tv_title = (TextView) holder.getView(R.id.title);

                View v_line1 = holder.getView(R.id.v_line1);
                View v_line2 = holder.getView(R.id.v_line2);
                //如果是标题
                if (item.getFlag() == 0) {
                    iv_flag.setVisibility(View.GONE);
                    tv_language.setVisibility(View.GONE);

                    tv_title.setVisibility(View.VISIBLE);
                    ll_no_vioce.setVisibility(View.GONE);
                    tv_title.setText(item.getLanguage());

                    v_line1.setVisibility(View.VISIBLE);
                    v_line2.setVisibility(View.GONE);
                } else {
                    // Highlights the rows matching the side being edited by comparing getCh()
                    // labels. Example: editing the source with 中文 → 英语 colours both the recent 中文
                    // row and the 中文 row in the full list.
                    if (leftSelect && item.getCh().equals(languageFlagBeanFrom.getCh())) {
                        tv_language.setTextColor(getResources().getColor(R.color.colorPrimary));
                    } else if (rightSelect && item.getCh().equals(languageFlagBeanTo.getCh())) {
                        tv_language.setTextColor(getResources().getColor(R.color.colorPrimary));
                    } else {
                        tv_language.setTextColor(getResources().getColor(R.color.dark));
                    }
                    // The flag field is a drawable id here; the value 0 is what marks a title row.
                    iv_flag.setImageResource(item.getFlag());
                    tv_language.setText(item.getCh());
                    // A row reused from a title gets its flag and label back.
                    iv_flag.setVisibility(View.VISIBLE);
                    tv_language.setVisibility(View.VISIBLE);
                    tv_title.setVisibility(View.GONE);
                    //判断是否需要显示没语音logo
                    if (item.getDictation()) {//支持识别
                        ll_no_vioce.setVisibility(View.GONE);
                    } else {
                        ll_no_vioce.setVisibility(View.VISIBLE);
                    }
                    v_line1.setVisibility(View.GONE);
                    v_line2.setVisibility(View.VISIBLE);
                }
            }
        };
        // Uses the dialog field, which is assigned once create().show() returns below.
        ib_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Switches the dialog to edit the source. configLg() runs after the flags change so the
        // auto-detect row comes back, and notifyDataSetChanged redraws the refilled list.
        iv_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_from.setBackgroundResource(R.drawable.shape_flag_circular_bg);
                ll_to.setBackgroundColor(getResources().getColor(R.color.colorTransparent));
                left_point.setVisibility(View.VISIBLE);
                right_point.setVisibility(View.GONE);
                leftSelect = true;
                rightSelect = false;
                configLg();//点击了from的按钮->重新获得fromyu才能，，权宜之计
                adapter.notifyDataSetChanged();
            }
        });
        // Flag images come from the beans loaded by the last configLg(); both callers run
        // configLg() before opening the dialog.
        iv_from.setImageResource(languageFlagBeanFrom.getFlag());
        // Target-side counterpart: the rebuilt list drops the auto-detect row.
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
                // translateFrom is the source label cached at the last configLg(); auto-detect is
                // not allowed to move to the target.
                if (translateFrom.equals("自动检测")) {
                    return;
                }
                // The beans and the side flags are swapped together, so the highlighted row still
                // follows the same language, and the side marker moves with them. The labels take
                // the values cached by the last configLg(), and configLg() then re-reads them.
                LanguageFlagBean temp = languageFlagBeanFrom;
                languageFlagBeanFrom = languageFlagBeanTo;
                languageFlagBeanTo = temp;

                boolean yes = leftSelect;
                leftSelect = rightSelect;
                rightSelect = yes;
                // The side marker moves with the flags, so the next pick changes the side it shows.
                left_point.setVisibility(leftSelect ? View.VISIBLE : View.GONE);
                right_point.setVisibility(rightSelect ? View.VISIBLE : View.GONE);
                ll_from.setBackgroundResource(leftSelect ? R.drawable.shape_flag_circular_bg : R.color.colorTransparent);
                ll_to.setBackgroundResource(rightSelect ? R.drawable.shape_flag_circular_bg : R.color.colorTransparent);
                iv_from.setImageResource(languageFlagBeanFrom.getFlag());
                iv_to.setImageResource(languageFlagBeanTo.getFlag());
                tv_from.setText(translateTo);
                tv_to.setText(translateFrom);
                configLg();
                adapter.notifyDataSetChanged();
            }
        });


        // The result is kept in the dialog field so ib_close can dismiss it; the dialog takes 95%
        // of the screen height and the full width.
        dialog = new MNormalListDialog.Builder(getSupportFragmentManager())
                .setDialogView(inflate)
                .setScreenHeightAspect(this, 0.95f)
                .setScreenWidthAspect(this, 1f)
                .setAdapter(adapter)
                .setOnAdapterItemClickListener(new TBaseAdapter.OnAdapterItemClickListener<LanguageFlagBean>() {
                    @Override
                    public void onItemClick(BindViewHolder holder, int position, LanguageFlagBean mData, MDialog dialog) {
                        //不处理标题
                        if (mData.getFlag() == 0) return;
                        // The row's shown text is its getCh() label, the same form as the header
                        // labels, so the two can be compared directly.
                        TextView tv_language = (TextView) holder.getView(R.id.tv_language);
                        String yuzhong = tv_language.getText().toString();
                        if (leftSelect) {//选择的是from，判断to为不是的相同，不相同则相互修改，并且from赋值
                            // Picking the current target for the source swaps the pair instead of
                            // making both sides equal; if the source is auto-detect, nothing
                            // changes. Example: 中文 → 英语, pick 英语 on the source side, result 英语 →
                            // 中文.
                            if (tv_to.getText().toString().equals(yuzhong)) {
                                String form = tv_from.getText().toString();
                                if (!form.equals("自动检测")) {
                                    LanguageFlagBean temp = languageFlagBeanFrom;
                                    languageFlagBeanFrom = languageFlagBeanTo;
                                    languageFlagBeanTo = temp;
                                    iv_from.setImageResource(languageFlagBeanFrom.getFlag());
                                    iv_to.setImageResource(languageFlagBeanTo.getFlag());
                                    tv_from.setText(translateTo);
                                    tv_to.setText(translateFrom);
                                    configLg();
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // Otherwise only the source label and flag change; configLg()
                                // below loads the new bean.
                                tv_from.setText(yuzhong);
                                iv_from.setImageResource(mData.getFlag());
                            }

                        } else if (rightSelect) {//选择的是to，判断from为不是的相同，不相同则相互修改，并且to赋值
                            // Auto-detect is never taken as the target.
                            if (!yuzhong.equals("自动检测")) {
                                // Picking the current source for the target swaps the pair, as on
                                // the source side.
                                if (tv_from.getText().toString().equals(yuzhong)) {
                                    LanguageFlagBean temp = languageFlagBeanFrom;
                                    languageFlagBeanFrom = languageFlagBeanTo;
                                    languageFlagBeanTo = temp;
                                    iv_from.setImageResource(languageFlagBeanFrom.getFlag());
                                    iv_to.setImageResource(languageFlagBeanTo.getFlag());
                                    tv_from.setText(translateTo);
                                    tv_to.setText(translateFrom);
                                    configLg();
                                    adapter.notifyDataSetChanged();
                                } else {
                                    tv_to.setText(yuzhong);
                                    iv_to.setImageResource(mData.getFlag());
                                }

                            }

                        }
                        // Runs for every branch, including a click that changed nothing: it saves
                        // the labels, reloads the beans and rebuilds the list.
                        configLg();
                        adapter.notifyDataSetChanged();
                    }
                })
                .create()
                .show();

    }

    /**
     * 读取源数据和目标语言
     */
    private void initLanguage() {

        // Rebuilds the list: a "最近使用" title, the current source and target beans, a "28种语言" title,
        // an auto-detect row only while the source side is edited, then 28 fixed languages, giving
        // 32 rows or 33 with auto-detect. Clearing first keeps rows from piling up across calls.
        listLanguage.clear();
        // Flag 0 marks a title row, which onBind draws as a heading and the click handler ignores.
        listLanguage.add(new LanguageFlagBean("最近使用", 0,false, false, "最近使用"));
        // The recent rows are the same bean objects as the current pair, so their flag and
        // highlight follow configLg().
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
     * Single place where a pair takes effect: reads both labels, saves them, loads their beans,
     * passes the pair to configLuanguage and rebuilds the list. The labels must be keys of
     * ConfigLgUtils.mapFlag, since the dialog reads flags and getCh() from the loaded beans.
     */
    private void configLg() {
        translateFrom = tv_from.getText().toString();
        translateTo = tv_to.getText().toString();
        SPUtils.putString(this, "baiduFrom", translateFrom);
        SPUtils.putString(this, "baiduTo", translateTo);

        languageFlagBeanFrom = ConfigLgUtils.mapFlag.get(translateFrom);
        languageFlagBeanTo = ConfigLgUtils.mapFlag.get(translateTo);
        configLgUtils.configLuanguage(translateFrom, translateTo);
        // Last, because initLanguage puts the freshly loaded beans into the recent rows.
        initLanguage();
    }


    /**
     * Static, so it is shared by every instance of this activity; a timer clears it two seconds
     * after the first back press.
     */
    private static boolean isExit = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to exitBy2Click, and super.onKeyDown is not called for any key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
        }
        return false;

    }

    /**
     * 双击退出函数
     */
    private void exitBy2Click() {
        // The first press shows a toast and sets isExit; a second press before the 2000 ms timer
        // clears it finishes the activity. Example: presses at 0 s and 1.5 s exit, while presses
        // at 0 s and 2.5 s only show the toast twice.
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_LONG).show();
            // The Timer runs its task on its own background thread, and the task only resets the
            // flag.
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);

        } else {
            finish();
        }
    }

    private void initWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            tintManager = new SystemBarTintManager(this);
            int color = Color.parseColor("#1976d2");
            tintManager.setStatusBarTintColor(color);
            tintManager.setStatusBarTintEnabled(true);
        }
    }

    /**
     * Posts message 1 at once so the handler opens the store page, then after 5000 ms posts
     * message 0 so it records the praise flag. The sleep runs on the worker thread, leaving the UI
     * free; an interrupt during it skips the second message.
     */
    public void showShop() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    handler.sendEmptyMessage(1);
                    sleep(5000);
                    handler.sendEmptyMessage(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Another screen (the voice screen saves its pair under the same keys) may have changed the
        // pair in use, so the header takes the saved pair back and configLg() puts it in use.
        tv_from.setText(SPUtils.getString(this, "baiduFrom"));
        tv_to.setText(SPUtils.getString(this, "baiduTo"));
        configLg();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passed on after the default handling, for every request code.
        ZYFeedBackShow.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
