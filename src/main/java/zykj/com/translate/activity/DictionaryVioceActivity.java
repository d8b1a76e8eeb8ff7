/*
 * Runs a voice-and-text dictionary screen: the user speaks or types a term, looks it up with the
 * service picked by the tab (position 0 Bing, otherwise JinShan), and sees the parsed reply as a
 * single item in a RecyclerView. Speech comes from KDXFUtils into ed_original, and the translate
 * button or a tab change sends that text to BingUtils or JinShanUtils. Their success callbacks
 * parse the JSON into a bean, store the entry's fields through recordsOperation, fill listResult
 * and post message 0 to the handler, which shows the result and counts toward an interstitial ad.
 * A parse failure posts -1 instead, which repeats the lookup through Baidu. swith moves the layout
 * between three states: placeholder, input and result.
 */
package zykj.com.translate.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import zykj.com.translate.Config;
import zykj.com.translate.R;
import zykj.com.translate.ZYAGInitializer;
import zykj.com.translate.adapter.DictionaryResultAdapter;
import zykj.com.translate.bean.dictionary.BaiduBean;
import zykj.com.translate.bean.dictionary.BingBean;
import zykj.com.translate.bean.dictionary.JinShanC2EBean;
import zykj.com.translate.bean.dictionary.JinShanE2CBean;
import zykj.com.translate.fragment.DictionaryFragment;
import zykj.com.translate.utils.BaiduUtils;
import zykj.com.translate.utils.PermisionUtils;
import zykj.com.translate.utils.UIUtils;
import zykj.com.translate.utils.db.DBHelperImp;
import zykj.com.translate.utils.dictionary.BingUtils;
import zykj.com.translate.utils.dictionary.JinShanUtils;
import zykj.com.translate.utils.kdxf.KDXFUtils;
import zykj.com.translate.view.MDialog.MDialog;

/**
 * describe:语音词典页面
 */

public class DictionaryVioceActivity extends AppCompatActivity {
    private ImageView iv_back;//关闭
    private ImageView iv_exchange;//语言转换
    private TextView tv_from;//语言From
    private TextView tv_to;//语言to
    private TextView tv_switch;//语言转换
    private TabLayout tab_layout;//tab选项卡
    private TextView tv_original;//原文类型1：普通文本框提示信息
    private TextView ed_original;//原文类型2：输入框
    private ImageView iv_close;//原文类型2：关闭
    private RecyclerView rv_result;//结果
    /**
     * Holds the voice and delete/translate controls; swith shows it in the placeholder and input
     * states and hides it in the result state.
     */
    private RelativeLayout rl_operation;
    private ImageView iv_voice_input;//输入语音识别
    private LinearLayout ll_operation;//操作：删除，翻译
    private LinearLayout ll_voice_input;//语音识别
    private TextView tv_delete;//删除
    private TextView tv_translate;//翻译
    private DictionaryResultAdapter resultAdapter;//词典翻译结果布局适配器
    private MDialog dialog;//语音识别弹窗
    /**
     * These four fields hold the last entry passed to recordsOperation; the adapter's collect
     * callback reads them, so collecting always acts on the latest parsed lookup.
     */
    private String strFrom;//词条
    private String strResult;//解释
    private String strDetails;//结果
    private String strType;//具体是哪类词典翻译 bing(必应) jinshan(金山)
    private List<String> listTab = new ArrayList<>();//tab选项卡数据源
    /**
     * 0 selects Bing; any other value selects JinShan in the translate button and tab listener.
     */
    private int tabPosition = 0;//tab选中位置
    /**
     * The list given to the adapter; every lookup clears it and adds exactly one bean before the
     * adapter is notified.
     */
    private List<Object> listResult = new ArrayList<>();//翻译结果集
    /**
     * Counts successful Bing/JinShan lookups since the last interstitial; it starts at 1, not 0,
     * which the threshold check in handler relies on.
     */
    private int translateCount = 1;//翻译次数
    private DBHelperImp db;//数据库操作类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dictionary_vioce);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        db = DBHelperImp.getInstance(this);
        // initView must run first, because the three calls after it dereference the view fields it
        // assigns.
        initView();//初始化控件
        initClick();//初始化控件点击事件
        initTab();//初始化tab选项卡
        initAdapter();//初始化适配器
    }

    /**
     * 初始化tab选项卡
     */
    private void initTab() {
        // The index in listTab becomes the tab position, so the order here fixes tabPosition 0 to
        // Bing and 1 to JinShan.
        listTab.clear();
        listTab.add("必应词典");
        listTab.add("金山词典");
        for (int i = 0; i < listTab.size(); i++) {
            tab_layout.addTab(tab_layout.newTab().setText(listTab.get(i)));
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_exchange = (ImageView) findViewById(R.id.iv_exchange);
        tv_from = (TextView) findViewById(R.id.tv_from);
        tv_to = (TextView) findViewById(R.id.tv_to);
        tv_switch = (TextView) findViewById(R.id.tv_switch);
        tab_layout = (TabLayout) findViewById(R.id.tab_layout);
        tv_original = (TextView) findViewById(R.id.tv_original);
        ed_original = (TextView) findViewById(R.id.ed_original);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        rv_result = (RecyclerView) findViewById(R.id.rv_result);
        rl_operation = (RelativeLayout) findViewById(R.id.rl_operation);
        iv_voice_input = (ImageView) findViewById(R.id.iv_voice_input);
        ll_operation = (LinearLayout) findViewById(R.id.ll_operation);
        ll_voice_input = (LinearLayout) findViewById(R.id.ll_voice_input);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        tv_translate = (TextView) findViewById(R.id.tv_translate);
    }

    /**
     * 初始化控件点击事件
     */
    private void initClick() {
        // Focusing the text field is what moves the screen from the result or placeholder state
        // into input state 1.
        ed_original.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {//获取焦点
                    swith(1);
                }
            }
        });

        // Only visibility changes; ed_original keeps its text, so a later tab change can still
        // look it up.
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swith(0);
                UIUtils.hideSoftKeyboard(DictionaryVioceActivity.this);
            }
        });

        tv_translate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the tab chosen last; the text itself is read and checked for emptiness
                // inside each lookup method.
                if (tabPosition == 0) {
                    bingTeanslate();
                } else {
                    jinShanTeanslate();
                }
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both controls swap the two language labels through exchange.
        iv_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exchange();
            }
        });
        tv_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exchange();
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swith(0);
                UIUtils.hideSoftKeyboard(DictionaryVioceActivity.this);
            }
        });

        // Press-and-hold voice input: ACTION_DOWN opens the listening dialog and starts
        // recognition, and ACTION_UP stops it and closes the dialog.
        iv_voice_input.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Without recording permission nothing is shown or started, so dialog stays
                    // null or keeps its previous value.
                    if (!PermisionUtils.vertifySoundRecording(DictionaryVioceActivity.this))
                        return false;
                    View view = LayoutInflater.from(DictionaryVioceActivity.this).inflate(R.layout.dialog_listening, null);
                    TextView tv = (TextView) view.findViewById(R.id.tv);
                    ImageView iv = (ImageView) view.findViewById(R.id.iv);
                    // The horn animation is the ImageView's background, so it must be set before
                    // getBackground is cast to AnimationDrawable and started.
                    iv.setBackgroundResource(R.drawable.animation_horn);
                    AnimationDrawable animationDrawable = (AnimationDrawable) iv.getBackground();
                    animationDrawable.start();
                    tv.setText("正在倾听。。。。");
                    dialog = new MDialog.Builder(getSupportFragmentManager())
                            .setDialogView(view)//设置view
                            .setHeight(400)//设置高度
                            .setWidth(600)//设置宽度
                            .setCancelableOutside(false)
                            .setCancelable(true)//是否点击返回键取消
                            .create().show();//初始化控件，并显示出来

                    // The source label picks the recognition language: "中文" gives zh_cn and any
                    // other label gives en_us, while "mandarin" is passed either way.
                    String lang = "en_us";
                    if (tv_from.getText().toString().equals("中文"))
                        lang = "zh_cn";
                    KDXFUtils.getInstance(DictionaryVioceActivity.this).listen(lang, "mandarin", new KDXFUtils.OnKDXFCallback() {
                        @Override
                        public void onCallBack(String s) {
                            // Recognized text goes into input state with focus and the soft
                            // keyboard, so the user can edit it before pressing translate.
                            swith(1);
                            ed_original.setText(s);
                            ed_original.setFocusableInTouchMode(true);
                            ed_original.setFocusable(true);
                            ed_original.requestFocus();
                            ed_original.requestFocusFromTouch();
                            UIUtils.showSoftKeyboard(DictionaryVioceActivity.this);
                        }
                    });

                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    KDXFUtils.getInstance(DictionaryVioceActivity.this).onStop();
                    // The null check covers a release with no earlier dialog, e.g. when the
                    // permission check stopped the press.
                    if (dialog != null)
                        dialog.dismiss();
                }
                return false;
            }
        });

        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Changing the tab reruns the lookup on existing text with the newly chosen
                // service; with empty text the old result stays on screen.
                tabPosition = tab.getPosition();
                if (tabPosition == 0) {
                    if (ed_original.getText().toString() != null && ed_original.getText().toString().length() > 0) {
                        bingTeanslate();
                    }
                } else {
                    if (ed_original.getText().toString() != null && ed_original.getText().toString().length() > 0) {
                        jinShanTeanslate();
                    }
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

    private void initAdapter() {
        rv_result.setLayoutManager(new LinearLayoutManager(this));
        resultAdapter = new DictionaryResultAdapter(this, listResult);
        rv_result.setAdapter(resultAdapter);
        // The index passed to colletBack is ignored; only the fields stored by the last
        // recordsOperation are used.
        resultAdapter.initResultCallback(new DictionaryResultAdapter.IResultCallback() {
            @Override
            public void colletBack(int i) {
                collection(strFrom, strResult, strDetails, strType);
            }
        });
    }

    /**
     * Only the labels swap; in the code shown they influence just the voice recognition language,
     * since the lookup calls receive the text alone.
     */
    private void exchange() {
        String from = tv_from.getText().toString();
        String to = tv_to.getText().toString();
        tv_from.setText(to);
        tv_to.setText(from);
    }

    /**
     * 必应翻译
     */
    private void bingTeanslate() {
        String original = ed_original.getText().toString();
        // Empty input shows a toast and returns before any request is made.
        if (original == null || original.length() == 0) {
            showTost("请输入翻译内容");
            return;
        }
        BingUtils.getInstances().translate(original, new BingUtils.BingCallback() {
            @Override
            public void successCallback(String result) {
                Log.e("---bing", result);
                try {
                    BingBean bean = new Gson().fromJson(result, BingBean.class);
                    // getDefs().get(0) throws when the reply has no definitions. The catch below
                    // turns that into the Baidu fallback before the bean reaches the list.
                    recordsOperation(bean.getWord(), bean.getDefs().get(0).getDef(), result, "bing");
                    // The list is cleared only after parsing and recording succeed, so a bad reply
                    // leaves the old bean in place until the Baidu fallback replaces it.
                    listResult.clear();
                    listResult.add(bean);
                    // The views are updated through the handler instead of being touched directly
                    // inside this callback.
                    handler.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(-1);
                }
            }

            @Override
            public void failureCallback() {

            }
        });
    }

    /**
     * 金山翻译
     */
    private void jinShanTeanslate() {
        String original = ed_original.getText().toString();
        if (original == null || original.length() == 0) {
            showTost("请输入翻译内容");
            return;
        }
        JinShanUtils.getInstances().translate(original, new JinShanUtils.JinShanCallback() {
            @Override
            public void successCallback(String result) {
                Log.e("---jinshan", result);
                try {
                    JSONObject json = new JSONObject(result);
                    //exchange判断是否是中翻英还是英翻译
                    if (json.has("exchange")) {
                        jinshanE2C(result);//英翻译
                    } else {
                        jinshanC2E(result);//中翻译
                    }
                    // Both branches fill listResult before message 0 is sent; any exception from
                    // JSONObject, Gson or the get(0) chains sends -1 and triggers Baidu.
                    handler.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(-1);
                }
            }

            @Override
            public void failureCallback() {

            }
        });
    }

    /**
     * 百度翻译
     */
    private void baiduTranslate() {
        // The fallback reads ed_original again, so it translates whatever text is in the field
        // when message -1 is handled.
        String original = ed_original.getText().toString();
        if (original == null || original.length() == 0) {
            showTost("请输入翻译内容");
            return;
        }

        BaiduUtils.getInstances().baiduTranslate(this, original, new BaiduUtils.BaiduCallback() {
            @Override
            public void success(BaiduBean baiduBean) {
                // Unlike the handler path, this callback updates the views directly, skips
                // recordsOperation and does not advance translateCount, so the collect fields
                // still describe the previous Bing/JinShan entry.
                swith(2);
                listResult.clear();
                listResult.add(baiduBean);
                resultAdapter.notifyDataSetChanged();
                ed_original.clearFocus();
                UIUtils.hideSoftKeyboard(DictionaryVioceActivity.this);
            }

            @Override
            public void error() {

            }
        });

    }

    /**
     * 金山英翻译
     */
    private void jinshanE2C(String result) throws Exception {
        // The first meaning of the first part of the first symbol is stored as the summary; an
        // empty list at any level throws, and the caller turns that into the Baidu fallback.
        JinShanE2CBean bean = new Gson().fromJson(result, JinShanE2CBean.class);
        recordsOperation(bean.getWord_name(), bean.getSymbols().get(0).getParts().get(0).getMeans().get(0), result, "jinshan");
        listResult.clear();
        listResult.add(bean);
    }

    /**
     * 金山中翻译
     */
    private void jinshanC2E(String result) throws Exception {
        JinShanC2EBean bean = new Gson().fromJson(result, JinShanC2EBean.class);
        // In this bean the meanings are objects, so the summary string comes from getWord_mean
        // rather than from the list element itself.
        recordsOperation(bean.getWord_name(), bean.getSymbols().get(0).getParts().get(0).getMeans().get(0).getWord_mean(), result, "jinshan");
        listResult.clear();
        listResult.add(bean);
    }

    /**
     * Built during construction on the main thread, so this no-argument Handler handles messages
     * there; what 0 means a parsed result and -1 means a fallback is needed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                ed_original.clearFocus();
                swith(2);
                resultAdapter.notifyDataSetChanged();
                UIUtils.hideSoftKeyboard(DictionaryVioceActivity.this);
                // Ads count only when Config.SHOU_PRAISE is "1". With a threshold of "3", the
                // counter goes 1→2, then 2→3, and the third success shows the ad and resets to 1,
                // so one ad appears per three lookups.
                if (Config.SHOU_PRAISE.equals("1")) {//是否开启广告
                    if (translateCount >= Integer.parseInt(Config.translateCount)) {
                        //显示插屏广告
                        ZYAGInitializer.showInterstitial("插屏", DictionaryVioceActivity.this);
                        translateCount = 1;
                    } else {
                        translateCount++;
                    }
                }
            }
            if (msg.what == -1) {
                // Message -1 does no view work here; baiduTranslate switches to the result state
                // only if its own request succeeds.
                baiduTranslate();
            }
        }
    };

    /**
     * 根据不同的状态切换显示不同的View
     *
     * @param i 0：原文布局,删除
     *          1：获得焦点，输入
     *          2：查询结果
     */
    private void swith(int i) {//翻译占位布局
        // Placeholder state: the hint text and voice input show, and the field, close button,
        // results and delete/translate row are hidden.
        if (i == 0) {//原文
            tv_original.setVisibility(View.VISIBLE);
            ed_original.setVisibility(View.GONE);
            iv_close.setVisibility(View.GONE);
            rv_result.setVisibility(View.GONE);
            rl_operation.setVisibility(View.VISIBLE);
            ll_voice_input.setVisibility(View.VISIBLE);
            ll_operation.setVisibility(View.GONE);
        } else if (i == 1) {//输入
            tv_original.setVisibility(View.GONE);
            ed_original.setVisibility(View.VISIBLE);
            iv_close.setVisibility(View.VISIBLE);
            rv_result.setVisibility(View.GONE);
            rl_operation.setVisibility(View.VISIBLE);
            ll_voice_input.setVisibility(View.GONE);
            ll_operation.setVisibility(View.VISIBLE);
        } else if (i == 2) {//结果
            tv_original.setVisibility(View.GONE);
            ed_original.setVisibility(View.VISIBLE);
            iv_close.setVisibility(View.GONE);
            rv_result.setVisibility(View.VISIBLE);
            rl_operation.setVisibility(View.GONE);
            ll_voice_input.setVisibility(View.GONE);
            ll_operation.setVisibility(View.GONE);
        }
    }

    private void showTost(String msg) {
        // LENGTH_LONG keeps the empty-input prompt on screen longer than a short toast.
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Called for every parsed Bing/JinShan reply before the list is updated; it records the entry
     * for a later collect and sets the static DictionaryFragment.isCollection flag from whether a
     * row with this fromstr and type already exists.
     */
    private void recordsOperation(String strFrom, String strResult, String strDetails, String strType) {
        this.strFrom = strFrom;
        this.strResult = strResult;
        this.strDetails = strDetails;
        this.strType = strType;
        // Entries are keyed by term and service together, so "apple" looked up in Bing and in
        // JinShan counts as two separate entries.
        if (db.queryListMap("select fromstr from dictionaryCollection where fromstr = ? AND type = ?", new String[]{strFrom, strType}).size() > 0) {//已收藏
            DictionaryFragment.isCollection = true;
        } else {
            DictionaryFragment.isCollection = false;
        }
    }

    private void collection(String strFrom, String strResult, String strDetails, String strType) {
        // Toggles the entry: if it exists, it is deleted and the history rows with that term and
        // type are set to collection=0; otherwise it is inserted with its result and raw details
        // and those rows are set to 1.
        if (db.queryListMap("select fromstr from dictionaryCollection where fromstr = ? AND type = ?", new String[]{strFrom, strType}).size() > 0) {//已经存在，移除
            db.getDB().execSQL("delete from dictionaryCollection WHERE fromstr=? AND type = ?", new Object[]{strFrom, strType});
            // The UPDATE changes nothing when no dictionaryRecords row has this term and type,
            // because this class never inserts into that table.
            db.getDB().execSQL("UPDATE dictionaryRecords SET collection=0 WHERE fromstr=? AND type=?", new Object[]{strFrom, strType});
        } else {
            // The column order here must match the value order, with type first and details (the
            // raw JSON reply) last.
            db.insert("dictionaryCollection", new String[]{"type", "fromstr", "result", "details"}, new Object[]{strType, strFrom, strResult, strDetails});
            db.getDB().execSQL("UPDATE dictionaryRecords SET collection=1 WHERE fromstr=? AND type=?", new Object[]{strFrom, strType});
        }
    }
}
