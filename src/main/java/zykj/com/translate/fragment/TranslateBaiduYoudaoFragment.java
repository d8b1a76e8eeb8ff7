/*
 * Translates text through Baidu or Youdao, chosen by Config.type_of_translation, and keeps a
 * history in the records table, with starred pairs in the collection table. Text from the box,
 * from history taps or from other screens goes to baiduTranslate or youdaoTranslate. OkHttp
 * callbacks pass the replies to Handlers, which call showResult and swithShow to pick the main
 * feed, the result view or the history view. listRecord stays newest first and is shared by both
 * adapters, while list holds paged articles with native ad views placed through adMap.
 * onViewCreated must create client and the views before initData runs.
 */
package zykj.com.translate.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.google.gson.Gson;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zykj.com.translate.Config;
import zykj.com.translate.R;
import zykj.com.translate.ZYAGInitializer;
import zykj.com.translate.activity.DialogueActivity;
import zykj.com.translate.activity.PhotographAcitivty;
import zykj.com.translate.activity.VioceActivity;
import zykj.com.translate.adapter.MainPageNewsAdapter;
import zykj.com.translate.adapter.RecordsAdapter;
import zykj.com.translate.bean.News360Bean;
import zykj.com.translate.bean.RecordsBean;
import zykj.com.translate.bean.column.ColumnTitleBean;
import zykj.com.translate.utils.CommentUtils;
import zykj.com.translate.utils.GDTUtils;
import zykj.com.translate.utils.GetKeyUtils;
import zykj.com.translate.utils.IsInternet;
import zykj.com.translate.utils.MD5Code;
import zykj.com.translate.utils.MonitorUtils;
import zykj.com.translate.utils.NewsUtils;
import zykj.com.translate.utils.PermisionUtils;
import zykj.com.translate.utils.SPUtils;
import zykj.com.translate.utils.UIUtils;
import zykj.com.translate.utils.db.DBHelperImp;
import zykj.com.translate.utils.kdxf.KDXFUtils;
import zykj.com.translate.utils.nuance.NuanceSpeechUtils;
import zykj.com.translate.view.MDialog.MDialog;
import zykj.com.translate.view.MDialog.base.BindViewHolder;
import zykj.com.translate.view.MDialog.listener.OnViewClickListener;

public class TranslateBaiduYoudaoFragment extends Fragment {

    private View rootView;
    private RecyclerView recycler_view;
    View line1;
    private ImageView ivVioce, ivTalk, ivPic;
    private RelativeLayout rlOperation;

    private MainPageNewsAdapter adapter;
    private EditText et_content;
    private ImageView iv_close;
    private TextView tv_from;
    private TextView tv_result;
    private ImageView iv_pronunciation;
    private LinearLayout ll_result;
    private LinearLayout ll_records;
    private TextView tv_clear_all;
    private RecyclerView rv_records;
    private ViewSwitcher vs_collection;
    /**
     * Created in onViewCreated before any request, and shared by the translation, article and news
     * calls.
     */
    OkHttpClient client;

    /**
     * Feed items for MainPageNewsAdapter: pages of articles appended by handlerNews, with
     * NativeExpressADView entries inserted among them, which is why the element type is Object.
     */
    private List<Object> list = new ArrayList<>();
    /**
     * Every ad view loaded so far, in load order; the i-th one belongs at slot FIRST_AD_POSITION +
     * ITEMS_PER_AD * i.
     */
    private List<NativeExpressADView> adList = new ArrayList<>();
    /**
     * Maps each inserted ad to the list index it was placed at; a slot already present as a value
     * is not filled again.
     */
    HashMap<NativeExpressADView, Integer> adMap = new HashMap<>();
    /**
     * Set on each Baidu request from Config and used to build the sign.
     */
    String appid = "";
    String appSecret = "";
    /**
     * Starts at 1 and is advanced by showResult, the one place Baidu and Youdao results meet.
     * Reaching Config.translateCount shows an interstitial and resets it to 1.
     */
    private int translateCount = 1;
    private RelativeLayout rl_ad;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Starts true and only animationShow sets it false; while it is true, swithShow(0) and
     * keyboardChanged leave ll_document as it is.
     */
    private boolean hideRightTools = true;
    private LinearLayout llLine;
    private ImageView ivVioce1, ivTalk1, ivPic1;
    private int showWhat = 0;//0为显示主界面，1为显示翻译结果，2为显示搜索历史的记录
    /**
     * Read from the praise preference. The empty string counts as not praised and blocks history
     * use under Youdao when Config.SHOU_PRAISE is "1"; the comment dialog sets it to "0" in
     * memory.
     */
    String praiseStr = null;
    private LinearLayout ll_document;
    private TextView tv_content;

    private RecordsAdapter recordsAdapter;
    /**
     * Translation history, newest first. The same list object is given to RecordsAdapter and
     * MainPageNewsAdapter, so both must be notified after a change.
     */
    private List<RecordsBean> listRecord = new ArrayList<>();
    /**
     * Holds the latest loading dialog; each network or speech callback dismisses whatever it holds
     * at the moment it runs.
     */
    private MDialog dialog = null;
    private DBHelperImp db;
    /**
     * Records whether ll_document was last animated in, so onScrolled runs each show or hide
     * animation only once per crossing.
     */
    private boolean documentShow = false;


    /**
     * Cleared by shieldED after an interstitial and set again by its timer; showResult shows no
     * interstitial while it is false.
     */
    private boolean showAD = true;
    /**
     * Number of Baidu replies carrying error_code since the last success; while it is above 0, the
     * next Baidu request goes through keyUnavailable.
     */
    private int baiduTranslateNum = 0;


    /**
     * Page requested by getColumnTitle; initData sets it to 1 and the scroll listener advances it.
     */
    private int pageNum = 1;
    /** True from a getColumnTitle request until its answer or failure reaches the main thread. */
    private boolean loading;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_translate_baidu_youdao, container, false);
        //实例化本地数据库管理类
        db = DBHelperImp.getInstance(getContext());
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //百度翻译、有道翻译封装请求的网络框架
        client = new OkHttpClient();
        // initView must run first because it creates recordsAdapter and adapter, which initData
        // notifies; client must already exist when initData calls getColumnTitle.
        initView();
        initCilckListener();
        initState();
        initData();
        // Registers the MonitorUtils listeners that reload the history and toggle the praise
        // prompt.
        initParentHiddenChanged();
        //广点通展示广告
        if (GDTUtils.showBGT()) {
            initAdvertisement();
        }

    }

    /**
     * Reloads the history from the records table and requests the first article page; list is
     * emptied so the new page starts the feed.
     */
    private void initData() {
        list.clear();
        //从本地数据库查询翻译记录
        listRecord.clear();
        List<Map> listMap = db.queryListMap("select * from records ORDER BY time ASC", null);
        // The query sorts oldest first and this loop walks it backwards, so listRecord ends newest
        // first: times 10, 20, 30 give entries for 30, 20, 10.
        for (int i = listMap.size() - 1; i >= 0; i--) {
            Map map = listMap.get(i);
            // The collection value is cast to Integer, so any other type from queryListMap throws
            // ClassCastException here.
            RecordsBean recordsBean = new RecordsBean((String) map.get("languageFrom"),
                    (String) map.get("languageTo"),
                    (String) map.get("fromstr"),
                    (String) map.get("result"),
                    (Integer) map.get("collection"));
            listRecord.add(recordsBean);
        }
        recordsAdapter.notifyDataSetChanged();
        //请求网络之前初始页码为1
        pageNum = 1;
        //请求网络获取文章列表
        getColumnTitle();
        //读取是否已好评
        praiseStr = SPUtils.getString(getContext(), "praise", "");
    }


    /**
     * Binds every view from rootView, so onCreateView must have run. It also builds both adapters
     * and wires their callbacks, which later code relies on.
     */
    @SuppressLint("NewApi")
    private void initView() {
        recycler_view = rootView.findViewById(R.id.recycler_view);
        line1 = rootView.findViewById(R.id.line1);
        ivVioce = rootView.findViewById(R.id.ivVioce);
        ivTalk = rootView.findViewById(R.id.ivTalk);
        ivPic = rootView.findViewById(R.id.ivPic);
        rlOperation = rootView.findViewById(R.id.rlOperation);
        et_content = rootView.findViewById(R.id.et_content);
        iv_close = rootView.findViewById(R.id.iv_close);
        ll_result = rootView.findViewById(R.id.ll_result);
        tv_from = rootView.findViewById(R.id.tv_from);
        tv_result = rootView.findViewById(R.id.tv_result);
        iv_pronunciation = rootView.findViewById(R.id.iv_pronunciation);
        ll_records = rootView.findViewById(R.id.ll_records);
        tv_clear_all = rootView.findViewById(R.id.tv_clear_all);
        rv_records = rootView.findViewById(R.id.rv_records);
        vs_collection = rootView.findViewById(R.id.vs_collection);
        ll_document = rootView.findViewById(R.id.ll_document);
        ivVioce1 = rootView.findViewById(R.id.ivVioce1);
        ivTalk1 = rootView.findViewById(R.id.ivTalk1);
        ivPic1 = rootView.findViewById(R.id.ivPic1);
        llLine = rootView.findViewById(R.id.llLine);
        rl_ad = rootView.findViewById(R.id.rl_ad);
        tv_content = rootView.findViewById(R.id.tv_content);

        // The layout manager is kept in a field because both scroll listeners ask it for item
        // positions.
        linearLayoutManager = new LinearLayoutManager(getContext());
        recycler_view.setLayoutManager(linearLayoutManager);
        recycler_view.setHasFixedSize(true);
        // The adapter receives the very list, listRecord and adMap objects, so changes to them
        // appear only after notifyDataSetChanged.
        adapter = new MainPageNewsAdapter(getContext(), list, listRecord, adMap);
        recycler_view.setAdapter(adapter);
        //设置滑动到底部刷新
        recycler_view.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Fires on every scroll change while the last item is fully visible. The first
                // call advances pageNum and requests the next page; the rest wait for its answer.
                if (!loading && (linearLayoutManager.findLastCompletelyVisibleItemPosition()
                        == adapter.getItemCount() - 1)) {
                    pageNum++;
                    getColumnTitle();
                }
            }
        });
        //首页历史记录的回调
        adapter.initHistoryCallback(new MainPageNewsAdapter.HistoryCallback() {
            @Override
            public void lookAll() {
                // Nothing happens while Youdao is chosen, SHOU_PRAISE is "1" and praiseStr is
                // empty; in every other case the history view opens.
                if (Config.SHOU_PRAISE.equals("1") && "".equals(praiseStr) && Config.type_of_translation == 1) {
                    // 未好评且使用有道翻译时不跳转到搜索历史记录界面
                } else {
                    swithShow(2);
                }
            }

            @Override
            public void historyBack(String s) {
                if (Config.SHOU_PRAISE.equals("1") && "".equals(praiseStr) && Config.type_of_translation == 1) {
                    // 未好评且使用有道翻译时不响应历史记录
                } else {
                    // Hides the floating bar, fills the box with the tapped text and shows the
                    // close button before translating.
                    ll_document.setVisibility(View.GONE);
                    et_content.setText(s);
                    iv_close.setVisibility(View.VISIBLE);
                    // Engine choice: 0 always uses Baidu. 1 uses Youdao for English from Chinese
                    // or auto-detect, and for every source language into Chinese; any other target
                    // shows the unsupported-direction dialog.
                    if (Config.type_of_translation == 0) {
                        baiduTranslate(s);
                    } else if (Config.type_of_translation == 1) {
                        if (Config.ocrTo.equals("英语") && (Config.ocrFrom.equals("中文") || Config.ocrFrom.equals("自动检测"))) {
                            youdaoTranslate(s);
                        } else if (Config.ocrTo.equals("中文")) {
                            if (Config.ocrFrom.equals("日语") || Config.ocrFrom.equals("韩语") ||
                                    Config.ocrFrom.equals("法语") || Config.ocrFrom.equals("俄语") ||
                                    Config.ocrFrom.equals("西班牙语") || Config.ocrFrom.equals("英语")
                                    || Config.ocrFrom.equals("自动检测")) {
                                youdaoTranslate(s);
                            } else {
                                youdaoTranslate(s);
                            }
                        } else {
                            showYoudaoNoticeDialog();
                        }
                    }
                }
            }
        });

        // The history screen has its own layout manager and a RecordsAdapter over the same
        // listRecord.
        rv_records.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_records.setHasFixedSize(true);
        recordsAdapter = new RecordsAdapter(getContext(), listRecord);
        rv_records.setAdapter(recordsAdapter);
        recordsAdapter.initCallback(new RecordsAdapter.RecordsClickCallback() {
            @Override
            public void onback(String content) {
                // Same engine choice as historyBack, but with no praise check and without showing
                // the close button.
                ll_document.setVisibility(View.GONE);
                et_content.setText(content);
                if (Config.type_of_translation == 0) {
                    baiduTranslate(content);
                } else if (Config.type_of_translation == 1) {
                    if (Config.ocrTo.equals("英语") && (Config.ocrFrom.equals("中文") || Config.ocrFrom.equals("自动检测"))) {
                        youdaoTranslate(content);
                    } else if (Config.ocrTo.equals("中文")) {
                        if (Config.ocrFrom.equals("日语") || Config.ocrFrom.equals("韩语") ||
                                Config.ocrFrom.equals("法语") || Config.ocrFrom.equals("俄语") ||
                                Config.ocrFrom.equals("西班牙语") || Config.ocrFrom.equals("英语")
                                || Config.ocrFrom.equals("自动检测")) {
                            youdaoTranslate(content);
                        } else {
                            youdaoTranslate(content);
                        }
                    } else {
                        showYoudaoNoticeDialog();
                    }
                }
            }

            @Override
            public void onCollectionBack(int position) {
                // position indexes listRecord, which is newest first.
                String from = listRecord.get(position).getFrom();
                String result = listRecord.get(position).getResult();
                // Toggles the star. Going from 0 to 1 marks every records row with this source
                // text and adds a collection row of type 0; going from 1 to 0 clears the mark and
                // deletes the collection rows with this source and result.
                if (listRecord.get(position).getCollection() == 0) {
                    listRecord.get(position).setCollection(1);
                    String sql = "UPDATE records SET collection = 1 WHERE fromstr=\"" + escapeQuotes(from) + "\"";
                    db.execSQL(sql);
                    db.insert("collection", new String[]{"type", "languageFrom", "languageTo", "strFrom", "strTo"},
                            new Object[]{0, listRecord.get(position).getLanguageFrom(), listRecord.get(position).getLanguageTo(), from, result});
                } else {
                    listRecord.get(position).setCollection(0);
                    String sql = "UPDATE records SET collection = 0 WHERE fromstr= \"" + escapeQuotes(from) + "\"";
                    db.execSQL(sql);
                    db.delete("collection", new String[]{"strFrom", "strTo"}, new String[]{from, result});
                }
            }
        });

    }

    /**
     * 转义双引号，使文本可以放进 SQL 的双引号字符串中
     */
    private static String escapeQuotes(String value) {
        // Doubles each double quote so the text stays one quoted literal in the SQL built here:
        // a"b becomes a""b. A null value is passed through as null.
        return value == null ? null : value.replace("\"", "\"\"");
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initCilckListener() {
        //发音
        iv_pronunciation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows a loading dialog, not closed by outside taps, while speech is synthesised;
                // each engine's finish callback closes it.
                View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_loading, null);
                ((TextView) dialogView.findViewById(R.id.tv)).setText("正在合成。。。。");
                dialog = new MDialog.Builder(getFragmentManager())
                        .setDialogView(dialogView)
                        .setHeight(400)
                        .setWidth(600)
                        .setCancelableOutside(false)
                        .setCancelable(true)
                        .create()
                        .show();
                //是否是以科大讯飞发音
                if (Config.KDXF_VOICE_NAME.equals("")) {
                    // When no Nuance language is set either, the text cannot be spoken, so the
                    // dialog is closed right after a toast.
                    if (Config.NAUANCE_LANGUAGE != null && Config.NAUANCE_LANGUAGE.length() > 0) {
                        //使用Nuance发音
                        NuanceSpeechUtils.getInstances(getActivity()).speak(tv_result.getText().toString().trim(), new NuanceSpeechUtils.OnNuanceFinishCallBack() {
                            @Override
                            public void onBack() {
                                dialog.dismiss();
                            }
                        });
                    } else {
                        Toast.makeText(getActivity(), "该语言暂不支持发音", Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }
                } else {
                    // A non-empty KDXF voice name sends the trimmed result text to KDXFUtils
                    // instead of Nuance.
                    KDXFUtils.getInstance(getContext()).speak(tv_result.getText().toString().trim(), new KDXFUtils.OnKDXFFinishCallback() {
                        @Override
                        public void onBack() {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap with text in the box empties it and stays on the history view; a tap with
                // an empty box drops focus, hides the keyboard and returns to the main view.
                if (et_content.getText().toString() != null && et_content.getText().toString().length() > 0) {
                    et_content.setText("");
                    swithShow(2);
                } else {
                    et_content.clearFocus();
                    UIUtils.hideSoftKeyboard(getActivity());
                    swithShow(0);
                }
            }
        });
        ivVioce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), VioceActivity.class);
                startActivity(intent);
            }
        });
        ivTalk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), DialogueActivity.class);
                // Request code 100 lets onActivityResult show an interstitial when the dialogue
                // screen returns.
                startActivityForResult(intent, 100);
            }
        });
        ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The non-short-circuit & runs both permission checks even when the first fails;
                // the camera screen opens only if both pass.
                if (PermisionUtils.vertifyCamera(getActivity()) & PermisionUtils.verifyStoragePermissions(getActivity())) {
                    Intent intent = new Intent(getContext(), PhotographAcitivty.class);
                    startActivityForResult(intent, 100);
                }

            }
        });

        // Same three actions as ivVioce, ivTalk and ivPic, bound to the second set of icons.
        ivVioce1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), VioceActivity.class);
                startActivity(intent);
            }
        });
        ivTalk1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), DialogueActivity.class);
                startActivityForResult(intent, 100);
            }
        });
        ivPic1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermisionUtils.vertifyCamera(getActivity()) & PermisionUtils.verifyStoragePermissions(getActivity())) {
                    Intent intent = new Intent(getContext(), PhotographAcitivty.class);
                    startActivityForResult(intent, 100);
                }
            }
        });

        et_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Both gaining and losing focus go through keyboardChanged, which swaps the host
                // activity's bars.
                keyboardChanged();
            }
        });
        tv_clear_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the history in memory and in the records table; both adapters read
                // listRecord, so both are notified. Collection rows are kept.
                listRecord.clear();
                recordsAdapter.notifyDataSetChanged();
                adapter.notifyDataSetChanged();
                db.execSQL("delete from records");
            }

        });
        vs_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box text and the result text identify which record to star.
                String from = et_content.getText().toString();
                String result = tv_result.getText().toString();
                // Checks the last listRecord entry first, then scans from index 0 and acts on the
                // first entry whose source text matches; with no match nothing changes. Child 1 of
                // vs_collection shows starred and child 0 unstarred.
                if (listRecord.get(listRecord.size() - 1).getFrom().equals(from)) {
                    if (listRecord.get(listRecord.size() - 1).getCollection() == 0) {
                        listRecord.get(listRecord.size() - 1).setCollection(1);
                        vs_collection.setDisplayedChild(1);
                        String sql = "UPDATE records SET collection = 1 WHERE fromstr=\"" + escapeQuotes(from) + "\"";
                        db.execSQL(sql);
                        db.insert("collection", new String[]{"type", "languageFrom", "languageTo", "strFrom", "strTo"},
                                new Object[]{0, listRecord.get(listRecord.size() - 1).getLanguageFrom(), listRecord.get(listRecord.size() - 1).getLanguageTo(), from, result});
                    } else {
                        listRecord.get(listRecord.size() - 1).setCollection(0);
                        vs_collection.setDisplayedChild(0);
                        String sql = "UPDATE records SET collection = 0 WHERE fromstr= \"" + escapeQuotes(from) + "\"";
                        db.execSQL(sql);
                        db.delete("collection", new String[]{"strFrom", "strTo"}, new String[]{from, result});
                    }
                } else {
                    for (int i = 0; i < listRecord.size(); i++) {
                        if (listRecord.get(i).getFrom().equals(from)) {
                            if (listRecord.get(i).getCollection() == 0) {
                                listRecord.get(i).setCollection(1);
                                vs_collection.setDisplayedChild(1);
                                String sql = "UPDATE records SET collection = 1 WHERE fromstr= \"" + escapeQuotes(from) + "\"";
                                db.execSQL(sql);
                                db.insert("collection", new String[]{"type", "languageFrom", "languageTo", "strFrom", "strTo"},
                                        new Object[]{0, listRecord.get(i).getLanguageFrom(), listRecord.get(i).getLanguageTo(), from, result});
                            } else {
                                listRecord.get(i).setCollection(0);
                                vs_collection.setDisplayedChild(0);
                                String sql = "UPDATE records SET collection = 0 WHERE fromstr = \"" + escapeQuotes(from) + "\"";
                                db.execSQL(sql);
                                db.delete("collection", new String[]{"strFrom", "strTo"}, new String[]{from, result});
                            }
                            break;
                        }
                    }
                }
            }
        });
        // Forwards each touch to rlOperation and returns false, so the list still scrolls
        // normally.
        recycler_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rlOperation.dispatchTouchEvent(event);
                return false;
            }
        });
        rl_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A result type of 0 from the comment dialog hides the prompt and sets praiseStr
                // to "0" in this fragment, which lifts the history block under Youdao.
                new CommentUtils().showCommentDialog(getContext(), new CommentUtils.IShowShopCallback() {
                    @Override
                    public void success(int type) {
                        if (type == 0) {
                            rl_ad.setVisibility(View.GONE);
                            tv_content.setVisibility(View.GONE);
                            praiseStr = "0";
                        }
                    }
                });
            }
        });
        tv_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same handling as the rl_ad click.
                new CommentUtils().showCommentDialog(getContext(), new CommentUtils.IShowShopCallback() {
                    @Override
                    public void success(int type) {
                        if (type == 0) {
                            rl_ad.setVisibility(View.GONE);
                            tv_content.setVisibility(View.GONE);
                            praiseStr = "0";
                        }
                    }
                });
            }
        });


    }

    /**
     * Drives the header's look from the position of the first item while the feed scrolls.
     */
    private void initState() {
        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // findViewByPosition returns null once item 0 is off screen and detached, and then
                // nothing changes.
                View firstChild = linearLayoutManager.findViewByPosition(0);
                if (firstChild != null) {
                    // llLine takes the T_DB colour once the top of item 0 reaches the top of
                    // llLine, and turns transparent when item 0 moves back below it.
                    if (firstChild.getTop() <= llLine.getTop()) {
                        llLine.setBackgroundColor(getResources().getColor(R.color.T_DB));
                    } else {
                        llLine.setBackgroundColor(getResources().getColor(R.color.colorTransparent));
                    }
                    // Once the top of item 0 rises to within 5 px below the bottom of ivVioce,
                    // ll_document slides in, and it slides out when the item drops back;
                    // documentShow keeps either animation from repeating.
                    if (firstChild.getTop() <= (ivVioce.getBottom() + 5)) {
                        if (!documentShow) {
                            animationShow();
                            documentShow = true;
                        }
                    } else {
                        if (documentShow) {
                            animationHide();
                            documentShow = false;
                        }
                    }
                }
            }
        });
    }

    /**
     * Slides ll_document to its laid-out place over 180 ms, and from then on lets swithShow(0) and
     * keyboardChanged show it.
     */
    private void animationShow() {
        hideRightTools = false;
        ll_document.setVisibility(View.VISIBLE);
        ll_document.animate().setInterpolator(new AccelerateInterpolator(1)).setDuration(180).translationY(0);
    }

    /**
     * Moves ll_document up by the value of its right edge over 180 ms; it stays VISIBLE, so it
     * leaves only by translation.
     */
    private void animationHide() {
        ll_document.setVisibility(View.VISIBLE);
        ll_document.animate().translationY(-ll_document.getRight()).setInterpolator(new LinearInterpolator()).setDuration(180);
    }

    /**
     * 屏幕键盘状态改变
     */
    private void keyboardChanged() {
        // The bars belong to the host activity, so the cast requires an AppCompatActivity host,
        // and the ids are looked up there on every call.
        AppCompatActivity activity = ((AppCompatActivity) getActivity());
        LinearLayout ll_operation = activity.findViewById(R.id.ll_operation);
        RadioGroup rg_root = activity.findViewById(R.id.rg_root);
        TextView tv_delete = activity.findViewById(R.id.tv_delete);
        TextView tv_translate = activity.findViewById(R.id.tv_translate);
        // Focus replaces the activity's radio group with the operation bar and opens the history
        // view; losing focus restores the radio group and brings back ll_document only after
        // animationShow has run.
        if (et_content.hasFocus()) {
            ll_operation.setVisibility(View.VISIBLE);
            rg_root.setVisibility(View.GONE);
            iv_close.setVisibility(View.VISIBLE);
            ll_document.setVisibility(View.GONE);
            swithShow(2);
        } else {
            ll_operation.setVisibility(View.GONE);
            rg_root.setVisibility(View.VISIBLE);
            iv_close.setVisibility(View.GONE);
            if (!hideRightTools) {
                ll_document.setVisibility(View.VISIBLE);
            }
        }
        // The translate and delete buttons are rebound on every focus change; each set call
        // replaces the earlier listener.
        tv_translate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String body = et_content.getText().toString();
                // An empty box only shows a toast; otherwise the engine choice is the same as in
                // historyBack.
                if (body != null && !("").equals(body)) {
                    if (Config.type_of_translation == 0) {
                        baiduTranslate(body);
                    } else if (Config.type_of_translation == 1) {
                        if (Config.ocrTo.equals("英语") && (Config.ocrFrom.equals("中文") || Config.ocrFrom.equals("自动检测"))) {
                            youdaoTranslate(body);
                        } else if (Config.ocrTo.equals("中文")) {
                            if (Config.ocrFrom.equals("日语") || Config.ocrFrom.equals("韩语") ||
                                    Config.ocrFrom.equals("法语") || Config.ocrFrom.equals("俄语") ||
                                    Config.ocrFrom.equals("西班牙语") || Config.ocrFrom.equals("英语")
                                    || Config.ocrFrom.equals("自动检测")) {
                                youdaoTranslate(body);
                            } else {
                                youdaoTranslate(body);
                            }
                        } else {
                            showYoudaoNoticeDialog();
                        }
                    }
                } else {
                    Toast.makeText(getContext(), "请输入翻译内容", Toast.LENGTH_LONG).show();

                }
            }
        });
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_content.setText("");
            }
        });
    }

    /**
     * 有道、百度翻译都是用这个方法展示翻译的结果
     *
     * @param from   翻译的原内容
     * @param result 翻译后的内容
     */
    private void showResult(String from, String result) {
        // Both engines end here with the source and result text; the result view itself is chosen
        // by the caller's swithShow(1).
        tv_from.setText(from);
        tv_result.setText(result);
        // Looks up a record by exact source text to decide between updating it and inserting a new
        // one.
        List<Map> listMap = db.queryListMap("select fromstr from records where fromstr = \"" + escapeQuotes(from) + "\"", null);
        long timeStamp = System.currentTimeMillis();
        // An existing row gets the new result, the current language labels and the time, and its
        // in-memory entry moves to the front with its star flag kept: translating the third entry
        // again leaves it first with the same flag.
        if (listMap.size() != 0) {
            String sql = "UPDATE records SET fromstr = \"" + escapeQuotes(from) + "\", result=\"" + escapeQuotes(result) + "\",languageFrom=\"" + Config.ocrFrom + "\",languageTo=\""
                    + Config.ocrTo + "\",time=\"" + timeStamp + "\" WHERE fromstr=\"" + escapeQuotes(from) + "\"";
            db.execSQL(sql);
            int collection = 0;
            for (int i = 0; i < listRecord.size(); i++) {
                if (from.equals(listRecord.get(i).getFrom())) {
                    collection = listRecord.get(i).getCollection();
                    listRecord.remove(i);
                    break;
                }
            }
            listRecord.add(0, new RecordsBean(Config.ocrFrom, Config.ocrTo, from, result, collection));
        } else {
            // A new source text is starred at once if the collection table already holds the same
            // source and result pair.
            int collection = 0;
            List collectionList = db.queryListMap("select strFrom from collection where strFrom = \""
                    + escapeQuotes(from) + "\" AND strTo = \"" + escapeQuotes(result) + "\"", null);
            if (collectionList.size() > 0) {
                collection = 1;
            }
            String sql = "INSERT  OR REPLACE INTO records (fromstr, result,languageFrom,languageTo,collection,time) VALUES(\"" + escapeQuotes(from) +
                    "\",\"" + escapeQuotes(result) + "\",\"" + Config.ocrFrom + "\",\"" + Config.ocrTo + "\"," + collection + ",\"" + timeStamp + "\")";
            db.execSQL(sql);
            listRecord.add(0, new RecordsBean(Config.ocrFrom, Config.ocrTo, from, result, collection));
        }
        // listRecord.get(0) is the entry just added, so this sets the star button to match the
        // result on screen.
        if (listRecord.get(0).getFrom().equals(from)) {
            if (listRecord.get(0).getCollection() == 0) {
                vs_collection.setDisplayedChild(0);
            } else {
                vs_collection.setDisplayedChild(1);
            }
        }
        recordsAdapter.notifyDataSetChanged();
        adapter.notifyDataSetChanged();
        //插屏出现的时机
        if (Config.SHOU_PRAISE.equals("1")) {
            // Config.translateCount is parsed on every call. With "3", calls see counts 1, 2, 3:
            // the first two raise it, and the third shows the interstitial and resets it to 1.
            // While showAD is false the count keeps rising, so the first result after the timer
            // shows the ad.
            if (translateCount >= Integer.parseInt(Config.translateCount) && showAD) {
                ZYAGInitializer.showInterstitial("插屏",getActivity());
                translateCount = 1;
                // 一段时间内不再弹出插屏
                shieldED();
            } else {
                translateCount++;
            }
        }
    }

    /**
     * 使用百度翻译做主翻译
     *
     * @param body 要翻译的内容
     */
    private void baiduTranslate(String body) {
        // Four routes: with no stored app id, GetKeyUtils gets a key first; a stored limit at or
        // below the total goes through keyRestLengthLess; a key with room but a past error goes
        // through keyUnavailable; otherwise the request is sent now. Each GetKeyUtils route sends
        // it only from back(), and error() does nothing. A missing limit reads as 0, so with an
        // app id stored the second route is always taken.
        int baiduCount = Integer.parseInt(SPUtils.getString(getContext(), "baidufanyiCount", "0")) + body.length();
        // The stored total is a string: a total of "100" and the body "hello" give "105". It grows
        // even when the request is later blocked.
        SPUtils.putString(getContext(), "baidufanyiCount", baiduCount + "");
        // 百度秘钥未读取到
        if (SPUtils.getString(getContext(), "baiduAppId", "").equals("")) {
            GetKeyUtils.haveNoKey(getContext(), new GetKeyUtils.MCallBck() {
                @Override
                public void back() {
                    baiduTranslateFroResult(body);
                }

                @Override
                public void error() {

                }
            });
        } else if (!SPUtils.getString(getContext(), "baiduAppId", "").equals("") && Integer.parseInt(SPUtils.getString(getContext(), "baidufanyiLimit", "0")) <=
                Integer.parseInt(SPUtils.getString(getContext(), "baidufanyiCount", "0"))) {
            //表示秘钥有但是不够用
            GetKeyUtils.keyRestLengthLess(getContext(), SPUtils.getString(getContext(), "baiduAppId", ""),
                    Integer.parseInt(SPUtils.getString(getContext(), "baidufanyiCount", "0")),
                    Integer.parseInt(SPUtils.getString(getContext(), "baidufanyiLimit", "0")), new GetKeyUtils.MCallBck() {
                        @Override
                        public void back() {
                            baiduTranslateFroResult(body);
                        }

                        @Override
                        public void error() {

                        }
                    });
        } else if ((baiduTranslateNum > 0 && !SPUtils.getString(getContext(), "baiduAppId", "").equals("") &&
                Integer.parseInt(SPUtils.getString(getContext(), "baidufanyiLimit", "0")) > Integer.parseInt(SPUtils.getString(getContext(), "baidufanyiCount", "0")))) {
            //表示秘钥有，但之前的翻译出错
            GetKeyUtils.keyUnavailable(getContext(), SPUtils.getString(getContext(), "baiduAppId", ""),
                    Integer.parseInt(SPUtils.getString(getContext(), "baidufanyiCount", "0")),
                    Integer.parseInt(SPUtils.getString(getContext(), "baidufanyiLimit", "0")), new GetKeyUtils.MCallBck() {
                        @Override
                        public void back() {
                            baiduTranslateFroResult(body);
                        }

                        @Override
                        public void error() {

                        }
                    });
        } else {
            baiduTranslateFroResult(body);
        }


    }

    /**
     * Sends one signed POST to the Baidu endpoint behind a loading dialog; the reply is passed to
     * baiduHandler and is not parsed here.
     */
    private void baiduTranslateFroResult(String body) {
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_loading, null);
        ((TextView) dialogView.findViewById(R.id.tv)).setText("正在翻译。。。。");
        dialog = new MDialog.Builder(getFragmentManager())
                .setLayoutRes(R.layout.dialog_loading)
                .setDialogView(dialogView)
                .setHeight(400)
                .setWidth(600)
                .setCancelableOutside(false)
                .setCancelable(true)
                .create()
                .show();
        // Credentials come from the main Config pair when both parts are longer than one
        // character, otherwise from the temp pair under the same rule, otherwise from fixed
        // strings.
        if (Config.BAIDU_APP_ID.length() > 1 && Config.BAIDU_APP_SECRET.length() > 1) {
            appid = Config.BAIDU_APP_ID;
            appSecret = Config.BAIDU_APP_SECRET;
        } else if (Config.BAIDU_APP_ID_TEMP.length() > 1 && Config.BAIDU_APP_SECRET_TEMP.length() > 1) {
            appid = Config.BAIDU_APP_ID_TEMP;
            appSecret = Config.BAIDU_APP_SECRET_TEMP;
        } else {
            appid = "YOUR_BAIDU_APP_ID";
            appSecret = "YOUR_BAIDU_APP_SECRET";
        }
        String salt = "134547844544";
        // The sign is the MD5 of app id, text, salt and secret joined in that order, and is sent
        // next to the same salt; from and to come from Config.FROM and Config.TO.
        String md5Entry = appid + body + salt + appSecret;
        String md5 = MD5Code.MD5(md5Entry);
        FormBody formBody = new FormBody.Builder()
                .add("q", body)
                .add("from", Config.FROM)
                .add("to", Config.TO)
                .add("appid", appid)
                .add("salt", salt)
                .add("sign", md5)
                .build();
        Request request = new Request.Builder()
                .url("http://api.fanyi.baidu.com/api/trans/vip/translate")
                .post(formBody)
                .build();
        // OkHttp runs both callbacks on a background thread, so they only pass what 1 with the
        // body, or what 2 on failure, to baiduHandler.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = new Message();
                message.what = 2;
                baiduHandler.sendMessage(message);
                dialog.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.e("----baiduResult", result);
                dialog.dismiss();
                Message message = new Message();
                message.what = 1;
                message.obj = result;
                baiduHandler.sendMessage(message);
            }
        });
    }

    /**
     * Created during field initialisation, so it handles messages on the looper of the thread that
     * builds the fragment, which is where the UI is updated.
     */
    @SuppressLint("HandlerLeak")
    Handler baiduHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                String result = msg.obj.toString();
                try {
                    JSONObject resultJson = new JSONObject(result);
                    // A reply with error_code counts one error and translates the current box text
                    // again. While the count is above 0, that retry goes through keyUnavailable.
                    // The fourth error shows a toast, resets the count to 0 and sends nothing
                    // more; a success resets it too.
                    if (!resultJson.isNull("error_code")) {
                        resultJson.getString("error_code");
                        baiduTranslateNum++;
                        if (baiduTranslateNum > 3) {
                            Toast.makeText(getContext(), "翻译时候出现错误，稍后请重试", Toast.LENGTH_LONG).show();
                            baiduTranslateNum = 0;
                            return;
                        }
                        baiduTranslate(et_content.getText().toString());
                    } else {
                        baiduTranslateNum = 0;
                        // There is one trans_result entry per line of the text; the lines are
                        // shown joined with line breaks.
                        JSONArray jsonArray = resultJson.getJSONArray("trans_result");
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String src = jsonObject.getString("src");
                        String dst = jsonObject.getString("dst");
                        // For example, entries a to x and b to y give src "a\nb" and dst "x\ny". A
                        // missing trans_result throws a JSONException, which is only printed.
                        for (int i = 1; i < jsonArray.length(); i++) {
                            src = src + "\n" + jsonArray.getJSONObject(i).getString("src");
                            dst = dst + "\n" + jsonArray.getJSONObject(i).getString("dst");
                        }
                        // showResult runs before swithShow(1), so the record and the star button
                        // are ready when the result view appears.
                        showResult(src, dst);
                        swithShow(1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // what 2, sent from onFailure, leads to the network check on the main thread.
                IsInternet.checkNetwork(getActivity());
            }
        }
    };

    /**
     * 有道翻译不支持当前语言方向时的提示
     */
    private void showYoudaoNoticeDialog() {
        // Shows the unsupported-direction layout at 70% of the screen width; the cancel view
        // closes it.
        new MDialog.Builder(getFragmentManager())
                .setLayoutRes(R.layout.dialog_vb_convert)
                .setScreenWidthAspect(getActivity(), 0.7f)
                .addOnClickListener(R.id.tv_cancel)
                .setOnViewClickListener(new OnViewClickListener() {
                    @Override
                    public void onViewClick(BindViewHolder viewHolder, View view, final MDialog dialog) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    @SuppressLint("HandlerLeak")
    private Handler youdaoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                String result = (String) msg.obj;
                try {
                    JSONObject resultJson = new JSONObject(result);
                    // A missing errorCode throws a JSONException and nothing is shown; 0 means
                    // success.
                    int errorCode = resultJson.getInt("errorCode");
                    if (errorCode == 0) {
                        JSONArray jsonArray = resultJson.getJSONArray("translation");
                        String src = resultJson.getString("query");
                        String dst = "";
                        // Parts of translation are joined with no separator, so ["你好","世界"] gives
                        // "你好世界". The source shown is the reply's query field.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            dst = dst + jsonArray.getString(i);
                        }
                        swithShow(1);
                        showResult(src, dst);
                    } else {
                        // Any nonzero errorCode shows the same layout as showYoudaoNoticeDialog,
                        // wider and not closable by an outside tap.
                        new MDialog.Builder(getFragmentManager())
                                .setLayoutRes(R.layout.dialog_vb_convert)
                                .setScreenWidthAspect(getActivity(), 0.75f)
                                .setCancelableOutside(false)
                                .addOnClickListener(R.id.tv_cancel)
                                .setOnViewClickListener(new OnViewClickListener() {
                                    @Override
                                    public void onViewClick(BindViewHolder viewHolder, View view, final MDialog mdialog) {
                                        switch (view.getId()) {
                                            case R.id.tv_cancel:
                                                mdialog.dismiss();
                                                break;
                                        }
                                    }
                                }).create().show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                IsInternet.checkNetwork(getActivity());
            }
        }
    };

    /**
     * 直接使用有道翻译进行翻译
     *
     * @param body 要翻译的内容
     */
    private void youdaoTranslate(String body) {
        // Unlike the Baidu path, this skips the character total and the key checks, and sends a
        // GET with the text URL-encoded into q.
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_loading, null);
        ((TextView) dialogView.findViewById(R.id.tv)).setText("正在翻译。。。。");
        dialog = new MDialog.Builder(getFragmentManager())
                .setLayoutRes(R.layout.dialog_loading)
                .setDialogView(dialogView)
                .setHeight(400)
                .setWidth(600)
                .setCancelableOutside(false)
                .setCancelable(true)
                .create()
                .show();
        String url = "http://fanyi.youdao.com/openapi.do?keyfrom=YOUR_YOUDAO_KEYFROM&key=YOUR_YOUDAO_KEY&type=data&doctype=json&version=1.1&q=" + Uri.encode(body);
        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = new Message();
                message.what = 2;
                youdaoHandler.sendMessage(message);
                dialog.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                dialog.dismiss();
                // Only status 200 is parsed; any other status gets a toast posted to
                // youdaoHandler's thread.
                if (response.code() == 200) {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = response.body().string();
                    youdaoHandler.sendMessage(message);
                } else {
                    // Toast 只能在主线程中显示
                    youdaoHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getContext(), "网络访问错误", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });

    }

    /**
     * @param showWhat 0 主界面，1 翻译结果，2 搜索历史
     */
    private void swithShow(int showWhat) {
        // Stores the state that onHiddenChanged and the record reload read. Values 1 and 2 leave
        // ll_document untouched, 0 shows it only after animationShow has run, and any other value
        // only changes showWhat.
        this.showWhat = showWhat;
        if (showWhat == 0) {// 显示主界面
            rlOperation.setVisibility(View.VISIBLE);
            recycler_view.setVisibility(View.VISIBLE);
            ll_result.setVisibility(View.GONE);
            ll_records.setVisibility(View.GONE);
            iv_close.setVisibility(View.GONE);
            if (!hideRightTools) {
                ll_document.setVisibility(View.VISIBLE);
            }
        } else if (showWhat == 1) {// 显示翻译结果
            rlOperation.setVisibility(View.GONE);
            recycler_view.setVisibility(View.GONE);
            ll_result.setVisibility(View.VISIBLE);
            ll_records.setVisibility(View.GONE);
            iv_close.setVisibility(View.VISIBLE);
        } else if (showWhat == 2) {//显示搜索历史
            rlOperation.setVisibility(View.GONE);
            recycler_view.setVisibility(View.GONE);
            ll_result.setVisibility(View.GONE);
            ll_records.setVisibility(View.VISIBLE);
            iv_close.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 请求360新闻的内容部分
     */
    private void getNews() {
        // Requests 10 items; the user id, app version and usid come from NewsUtils.
        String newsUrl = "http://openapi.look.360.cn/v2/list?u=" + NewsUtils.getUid(getContext())
                + "&n=10&sign=YOUR_360_SIGN&access_token=" + Config.ACCESS_TOKEN + "&c=youlike&f=json&version="
                + NewsUtils.getLocalVersion(getContext()) + "&device=0&sv=1&usid=" + NewsUtils.getUsid();
        Request request = new Request.Builder()
                .url(newsUrl)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int errno = jsonObject.getInt("errno");
                    // errno 0 marks success; other errno values and failed calls add nothing.
                    if (errno == 0) {
                        Gson gson = new Gson();
                        News360Bean newBean = gson.fromJson(result, News360Bean.class);
                        Log.e("----news", result);
                        // handlerNews appends the items and refreshes the adapter on the main
                        // thread.
                        handlerNews.obtainMessage(0, newBean.getData().getRes()).sendToTarget();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    /**
     * 请求文章列表
     */
    private void getColumnTitle() {
        // Requests 20 articles for page pageNum. status "0" means success, and the items go to
        // handlerNews, which appends them to list and refreshes the adapter on the main thread.
        loading = true;
        FormBody formBody = new FormBody.Builder()
                .add("pageSize", "20")
                .add("pageNo", "" + pageNum)
                .build();
        Request request = new Request.Builder()
                .url("http://translate-api.example/api/V1/articleController/getInformationByPage")
                .post(formBody)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once here; a non-JSON body throws and is caught below.
                String result = response.body().string();
                Log.e("----title", result);
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getString("status").equals("0")) {
                        Gson gson = new Gson();
                        ColumnTitleBean titleBean = gson.fromJson(result, ColumnTitleBean.class);
                        handlerNews.obtainMessage(0, titleBean.getData()).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The flag is cleared by a message posted after the page message, so the list
                // grows before the scroll listener can ask for another page. A status other than
                // "0" or a parse error clears the flag without adding items.
                handlerNews.post(() -> loading = false);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A failed call clears the flag too, so a later scroll can request again.
                handlerNews.post(() -> loading = false);
            }
        });
    }

    @SuppressLint("HandlerLeak")
    Handler handlerNews = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // msg.obj holds the page's items, appended here on the main thread.
                list.addAll((List<?>) msg.obj);
                if (GDTUtils.showBGT()) {
                    if (adList == null) {
                    } else {
                        for (int i = 0; i < adList.size(); i++) {
                            // Slot for ad i; with FIRST_AD_POSITION 3 and ITEMS_PER_AD 10, ads go
                            // to 3, 13, 23. Each insert shifts later items down by one, and a slot
                            // already in adMap is skipped, so repeated pages do not insert the
                            // same slot twice.
                            int position = GDTUtils.FIRST_AD_POSITION + GDTUtils.ITEMS_PER_AD * i;
                            if (position < list.size()) {
                                if (!adMap.containsValue(position)) {
                                    NativeExpressADView expressADView = adList.get(i);
                                    list.add(position, expressADView);
                                    adMap.put(expressADView, position);
                                }
                            }
                            // When the last loaded ad's slot lies within the list, more ads are
                            // requested so that new pages get ads as well.
                            if (position <= list.size() && i == adList.size() - 1) {
                                initAdvertisement();
                            }
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Called when the host shows or hides this fragment.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            UIUtils.hideSoftKeyboard(getActivity());
            // Outside the main view the close button stays and ll_document is hidden; praiseStr is
            // read again from the preference on every show.
            if (showWhat != 0) {
                iv_close.setVisibility(View.VISIBLE);
                ll_document.setVisibility(View.GONE);
            }
            praiseStr = SPUtils.getString(getContext(), "praise", "");
        }
    }

    /**
     * Registers two MonitorUtils callbacks: one reloads the history after Config.recordChanged is
     * set, the other reacts to the Youdao choice.
     */
    private void initParentHiddenChanged() {
        // 设置变化的监听
        MonitorUtils.getInstance().initHidenChangeListener(new MonitorUtils.IHidenChangeListener() {
            @Override
            public void change() {
                // Acts only when Config.recordChanged is set and clears it, so one change causes
                // one reload, in the same newest-first order as initData.
                if (Config.recordChanged) {
                    Config.recordChanged = false;
                    listRecord.clear();
                    List<Map> listMap = db.queryListMap("select * from records ORDER BY time ASC", null);
                    for (int i = listMap.size() - 1; i >= 0; i--) {
                        Map map = listMap.get(i);
                        RecordsBean recordsBean = new RecordsBean((String) map.get("languageFrom"),
                                (String) map.get("languageTo"),
                                (String) map.get("fromstr"),
                                (String) map.get("result"),
                                (Integer) map.get("collection"));
                        listRecord.add(recordsBean);
                    }
                    recordsAdapter.notifyDataSetChanged();
                    // In the result view, the save button follows the newest listRecord entry,
                    // the one shown.
                    if (showWhat == 1) {
                        if (listRecord.get(0).getCollection() == 0) {
                            vs_collection.setDisplayedChild(0);
                        } else {
                            vs_collection.setDisplayedChild(1);
                        }
                    }
                }
            }
        });
        // 有道翻译选中状态变化的监听
        MonitorUtils.getInstance().initYouDaoChecked(new MonitorUtils.IYouDaoChecked() {
            @Override
            public void youdaoChecked(boolean isChecked) {
                // Choosing Youdao without praise shows the comment prompt and returns to the top
                // of the main view; every other case hides the prompt.
                if (isChecked && Config.SHOU_PRAISE.equals("1") && "".equals(praiseStr)) {
                    rl_ad.setVisibility(View.VISIBLE);
                    tv_content.setVisibility(View.VISIBLE);
                    // 光标清空
                    et_content.clearFocus();
                    //隐藏键盘
                    UIUtils.hideSoftKeyboard(getActivity());
                    swithShow(0);
                    recycler_view.scrollToPosition(0);
                } else {
                    rl_ad.setVisibility(View.GONE);
                    tv_content.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 广点通广告的位置设置
     */
    private void initAdvertisement() {
        // Each load adds ads to adList, then walks all of them and places those whose slot lies
        // inside list and is not yet taken; handlerNews places the rest as pages arrive.
        GDTUtils.getInstances(getContext()).initNativeExpressAD(new GDTUtils.INativeExpressADCallback() {
            @Override
            public void onADLoaded(List<NativeExpressADView> listAD) {
                adList.addAll(listAD);
                if (list == null) {
                } else {
                    for (int i = 0; i < adList.size(); i++) {
                        int position = GDTUtils.FIRST_AD_POSITION + GDTUtils.ITEMS_PER_AD * i;
                        NativeExpressADView expressADView = adList.get(i);
                        if (position < list.size()) {
                            if (!adMap.containsValue(position)) {
                                list.add(position, expressADView);
                                adMap.put(expressADView, position);
                            }
                        }
                    }
                    // An empty list means no articles have arrived yet, so nothing is refreshed.
                    if (list.size() > 0) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onNoAD() {

            }
        });
    }

    /**
     * 在 Config.SHOW_AD_TIME 秒内不再弹出插屏广告
     */
    private void shieldED() {
        // Only the first call in a window starts a timer: with SHOW_AD_TIME 60, showAD returns to
        // true after 60000 ms, set from the Timer's own thread.
        if (showAD) {
            showAD = false;
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    showAD = true;
                }
            }, Config.SHOW_AD_TIME * 1000);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 comes from the dialogue and photo screens; the interstitial shows whatever the
        // resultCode is, without the count or the showAD window that showResult uses.
        if (requestCode==100){
            if (Config.SHOU_PRAISE.equals("1")) {
                ZYAGInitializer.showInterstitial("插屏",getActivity());
            }
        }
    }
}
