/*
 * Runs a dictionary screen with three panels that swithShow toggles: a paged news feed with native
 * ads mixed in, a lookup-history list, and a lookup result. The text in et_content is looked up in
 * Bing or JinShan, depending on tabPosition. When the reply cannot be parsed, the same text goes
 * to Baidu instead. Each Bing or JinShan hit is written to the dictionaryRecords table and to
 * listRecord, newest first. Starring toggles a row in dictionaryCollection and mirrors the flag
 * into dictionaryRecords and listRecord. Network replies reach the views through the handlerNews
 * and uiHandler handlers.
 */
package zykj.com.translate.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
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

import com.google.gson.Gson;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import zykj.com.translate.Config;
import zykj.com.translate.R;
import zykj.com.translate.ZYAGInitializer;
import zykj.com.translate.activity.DictionaryVioceActivity;
import zykj.com.translate.adapter.DictionaryNewsAdapter;
import zykj.com.translate.adapter.DictionaryRecordsAdapter;
import zykj.com.translate.adapter.DictionaryResultAdapter;
import zykj.com.translate.bean.News360Bean;
import zykj.com.translate.bean.column.ColumnTitleBean;
import zykj.com.translate.bean.dictionary.BaiduBean;
import zykj.com.translate.bean.dictionary.BingBean;
import zykj.com.translate.bean.dictionary.DictionaryRecordsBean;
import zykj.com.translate.bean.dictionary.JinShanC2EBean;
import zykj.com.translate.bean.dictionary.JinShanE2CBean;
import zykj.com.translate.utils.BaiduUtils;
import zykj.com.translate.utils.GDTUtils;
import zykj.com.translate.utils.NewsUtils;
import zykj.com.translate.utils.UIUtils;
import zykj.com.translate.utils.db.DBHelperImp;
import zykj.com.translate.utils.dictionary.BingUtils;
import zykj.com.translate.utils.dictionary.JinShanUtils;

public class DictionaryFragment extends Fragment {
    private View rootView;
    private TabLayout tab_layout;
    private List<String> listTab = new ArrayList<>();
    private EditText et_content;
    private ImageView iv_close;
    private LinearLayout ll_records;
    private TextView tv_clear_all;
    private RecyclerView rv_records, rv_result;
    private RecyclerView recycler_view;
    /**
     * Feed items in display order. Page entries are appended, and NativeExpressADView ads are
     * inserted at their slots, so each insertion shifts every later item down by one.
     */
    private List<Object> newsList = new ArrayList<>();
    private List<NativeExpressADView> adList = new ArrayList<>();
    /**
     * Maps each placed ad to the newsList index it was inserted at. A slot already present as a
     * value is never filled twice, and the news adapter receives the same map.
     */
    private HashMap<NativeExpressADView, Integer> adMap = new HashMap<>();
    private DictionaryNewsAdapter newsAdapter;
    private DictionaryResultAdapter resultAdapter;
    private DictionaryRecordsAdapter recordsAdapter;
    /**
     * History entries, newest first, with at most one entry per word and dictionary type. The
     * records adapter and the news adapter both hold this list, so both are notified after it
     * changes.
     */
    private List<DictionaryRecordsBean> listRecord = new ArrayList<>();
    private DBHelperImp db;
    private RelativeLayout rlOperation;
    private ImageView ivVioce, ivVioce1;
    /**
     * Records which ivVioce1 animation ran last, so that each animation starts only when the state
     * flips and not on every scroll step.
     */
    private boolean ivVioce1Show = false;
    /**
     * While true, losing focus in et_content does not make ivVioce1 visible again.
     */
    private boolean hideRightTools = true;
    /**
     * Index of the selected tab: 0 selects Bing, and any other value selects JinShan in every
     * lookup dispatch below.
     */
    private int tabPosition = 0;
    /**
     * Counts successful lookups toward an interstitial. With Config.translateCount "3": 1 becomes
     * 2, 2 becomes 3, then 3>=3 shows the ad and resets the count to 1, so every third success
     * shows one.
     */
    private int translateCount = 1;
    /**
     * 1-based page sent as pageNo. It is raised before each follow-up request and never lowered,
     * so a failed page is skipped by the next request.
     */
    private int pageNum = 1;
    /** True from a getColumnTitle request until its answer or failure reaches the main thread. */
    private boolean loading;
    private List<Object> listResult = new ArrayList<>();
    private LinearLayout llLine;
    public static boolean isCollection;
    /** The record of the Bing or JinShan entry shown last; the result's star acts on it. */
    private DictionaryRecordsBean shownRecord;
    /**
     * Shared by getColumnTitle for every page request.
     */
    OkHttpClient client;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Together with GDTUtils.showBGT(), this gates both the ad request and the placement of ads
     * into newsList.
     */
    private boolean nativeAdsEnabled = true;

    /**
     * Only inflates and fetches the database helper. initData in onStart needs db, and the
     * fragment lifecycle runs onStart after this method.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_dictionary, container, false);
        db = DBHelperImp.getInstance(getContext());
        return rootView;
    }

    /**
     * The API-level annotation follows from initAdapter calling View.setOnScrollChangeListener,
     * which exists from API 23. Views must be bound first because every later step uses them. The
     * first news page is requested once the adapters and listeners exist.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The client must exist before initAdapter, because its listeners and getColumnTitle send
        // requests through it.
        client = new OkHttpClient();
        initView();
        initAdapter();
        initTab();
        initState();
        initClickListener();
        getColumnTitle();
        if (GDTUtils.showBGT() && nativeAdsEnabled) {
            initAdvertisement();

        }
    }

    /**
     * Reloads the history from the table every time the fragment starts, so listRecord matches
     * dictionaryRecords after returning from another screen.
     */
    @Override
    public void onStart() {
        super.onStart();
        initData();
    }

    /**
     * Binds every view field used by the rest of the fragment. It must run before any other init
     * step.
     */
    private void initView() {
        tab_layout = rootView.findViewById(R.id.tab_layout);
        et_content = rootView.findViewById(R.id.et_content);
        iv_close = rootView.findViewById(R.id.iv_close);
        ivVioce1 = rootView.findViewById(R.id.ivVioce1);
        ll_records = rootView.findViewById(R.id.ll_records);
        tv_clear_all = rootView.findViewById(R.id.tv_clear_all);
        rv_records = rootView.findViewById(R.id.rv_records);
        rv_result = rootView.findViewById(R.id.rv_result);
        rlOperation = rootView.findViewById(R.id.rlOperation);
        ivVioce = rootView.findViewById(R.id.ivVioce);
        recycler_view = rootView.findViewById(R.id.recycler_view);
        llLine = rootView.findViewById(R.id.llLine);
    }

    /**
     * Wires the news feed, the result list and the history list, and hooks each adapter's
     * callbacks to lookups, panel changes or starring.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initAdapter() {
        linearLayoutManager = new LinearLayoutManager(getContext());
        recycler_view.setLayoutManager(linearLayoutManager);
        recycler_view.setHasFixedSize(true);
        newsAdapter = new DictionaryNewsAdapter(getContext(), newsList, listRecord, adMap);
        recycler_view.setAdapter(newsAdapter);
        // Paging trigger: a further page is requested when the last item of the feed is completely
        // visible.
        recycler_view.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Every scroll change at the end lands here; only one page is asked for at a time.
                int position = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                if (!loading && position == newsAdapter.getItemCount() - 1) {
                    // Example: page 1 loaded and the end reached, so pageNum becomes 2 and loading
                    // stays true until handlerNews or the failure path clears it.
                    pageNum++;
                    getColumnTitle();
                }
            }
        });

        // The feed shows history entries from listRecord. Its "see all" action opens the history
        // panel, and picking an entry looks that word up again in the dictionary of the current
        // tab.
        newsAdapter.initHistoryCallback(new DictionaryNewsAdapter.HistoryCallback() {
            @Override
            public void lookAll() {
                swithShow(2);
            }

            @Override
            public void historyBack(String str) {
                et_content.setText(str);
                if (tabPosition == 0) {
                    bingTeanslate();
                } else {
                    jinShanTeanslate();
                }
            }
        });

        // Results show a single bean from listResult, of whichever dictionary answered last.
        rv_result.setLayoutManager(new LinearLayoutManager(getContext()));
        resultAdapter = new DictionaryResultAdapter(getContext(), listResult);
        rv_result.setAdapter(resultAdapter);
        resultAdapter.initResultCallback(new DictionaryResultAdapter.IResultCallback() {
            @Override
            public void colletBack(int position) {
                // The position argument is ignored. The entry shown is the one recordsOperation
                // recorded last, even when the history has been cleared since.
                collection(shownRecord.getFromstr(), shownRecord.getResult(), shownRecord.getDetails(), shownRecord.getType());
            }
        });

        // Tapping a history row looks its word up again; the star on a row toggles starring for
        // that row's word and type.
        rv_records.setLayoutManager(new LinearLayoutManager(getContext()));
        recordsAdapter = new DictionaryRecordsAdapter(getContext(), listRecord);
        rv_records.setAdapter(recordsAdapter);
        recordsAdapter.initCallback(new DictionaryRecordsAdapter.RecordsClickCallback() {
            @Override
            public void onClickBack(String title) {
                et_content.setText(title);
                if (tabPosition == 0) {
                    bingTeanslate();
                } else {
                    jinShanTeanslate();
                }
            }

            @Override
            public void onCollectionBack(int position) {
                // position indexes listRecord directly, which holds because the records adapter
                // was built on this same list.
                collection(listRecord.get(position).getFromstr(), listRecord.get(position).getResult(), listRecord.get(position).getDetails(), listRecord.get(position).getType());
            }
        });
    }

    /**
     * Tab order must match tabPosition: index 0 is Bing and index 1 is JinShan. This runs before
     * initClickListener adds the selection listener, so the automatic selection of the first added
     * tab starts no lookup.
     */
    private void initTab() {
        listTab.clear();
        listTab.add("必应词典");
        listTab.add("金山词典");
        for (int i = 0; i < listTab.size(); i++) {
            tab_layout.addTab(tab_layout.newTab().setText(listTab.get(i)));
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initClickListener() {
        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Switching tabs repeats the current text's lookup in the newly chosen dictionary;
                // with empty text nothing is sent.
                tabPosition = tab.getPosition();
                if (tabPosition == 0) {
                    if (et_content.getText().toString() != null && et_content.getText().toString().length() > 0) {
                        bingTeanslate();
                    }
                } else {
                    if (et_content.getText().toString() != null && et_content.getText().toString().length() > 0) {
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
        // Touches on the feed are also given to rlOperation. Returning false leaves the
        // RecyclerView free to scroll as usual.
        recycler_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rlOperation.dispatchTouchEvent(event);
                return false;
            }
        });
        // ivVioce1 is the copy of the voice button that slides in once the header scrolls away.
        // Both buttons open the same activity.
        ivVioce1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), DictionaryVioceActivity.class);
                startActivity(intent);
            }
        });
        ivVioce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), DictionaryVioceActivity.class);
                startActivity(intent);
            }
        });
        // With text, the close icon clears it and returns to the history panel while keeping
        // focus. With empty text it leaves edit mode: focus is dropped, the keyboard hidden, and
        // the news panel shown.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // Clears memory before the table. The news adapter is notified too because it shares
        // listRecord. dictionaryCollection is not touched, so starred words stay starred.
        tv_clear_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listRecord.clear();
                recordsAdapter.notifyDataSetChanged();
                newsAdapter.notifyDataSetChanged();
                db.execSQL("delete from dictionaryRecords");
            }
        });
        // Every focus change, on gain or loss, rebuilds the host activity's bottom bar through
        // keyboardChanged.
        et_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                keyboardChanged();
            }
        });
    }

    /**
     * The query sorts by time ascending and the loop walks it backwards, so listRecord ends newest
     * first. Example: times 10, 20, 30 give entries in the order 30, 20, 10. This is the same
     * order recordsOperation keeps by inserting at index 0. Column values are cast to String, and
     * collection to Integer.
     */
    private void initData() {
        listRecord.clear();
        List<Map> listMap = db.queryListMap("select * from dictionaryRecords ORDER BY time ASC", null);
        for (int i = listMap.size() - 1; i >= 0; i--) {
            Map map = listMap.get(i);
            DictionaryRecordsBean bean = new DictionaryRecordsBean((String) map.get("type"), (String) map.get("fromstr"), (String) map.get("result"), (Integer) map.get("collection"), (String) map.get("details"));
            listRecord.add(bean);
        }
        recordsAdapter.notifyDataSetChanged();
    }

    /**
     * 0 shows the news feed with its header, 1 the result list, and 2 the history panel. Exactly
     * one of the three lists is visible after each call, and the close icon is hidden only in mode
     * 0.
     */
    private void swithShow(int i) {
        if (i == 0) {
            rlOperation.setVisibility(View.VISIBLE);
            recycler_view.setVisibility(View.VISIBLE);
            rv_result.setVisibility(View.GONE);
            ll_records.setVisibility(View.GONE);
            iv_close.setVisibility(View.GONE);
        } else if (i == 1) {
            rlOperation.setVisibility(View.GONE);
            recycler_view.setVisibility(View.GONE);
            rv_result.setVisibility(View.VISIBLE);
            ll_records.setVisibility(View.GONE);
            iv_close.setVisibility(View.VISIBLE);
        } else if (i == 2) {
            rlOperation.setVisibility(View.GONE);
            recycler_view.setVisibility(View.GONE);
            rv_result.setVisibility(View.GONE);
            ll_records.setVisibility(View.VISIBLE);
            iv_close.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 监听输入法的显示或者隐藏
     */
    private void keyboardChanged() {
        // Reads views from the hosting activity, so getActivity() must be an AppCompatActivity
        // whose layout contains ll_operation, rg_root, tv_delete and tv_translate. Focus swaps the
        // activity's radio group for its operation bar and opens the history panel.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        LinearLayout ll_operation = activity.findViewById(R.id.ll_operation);
        RadioGroup rg_root = activity.findViewById(R.id.rg_root);
        TextView tv_delete = activity.findViewById(R.id.tv_delete);
        TextView tv_translate = activity.findViewById(R.id.tv_translate);
        if (et_content.hasFocus()) {
            ll_operation.setVisibility(View.VISIBLE);
            rg_root.setVisibility(View.GONE);
            iv_close.setVisibility(View.VISIBLE);
            ivVioce1.setVisibility(View.GONE);
            swithShow(2);
        } else {
            ll_operation.setVisibility(View.GONE);
            rg_root.setVisibility(View.VISIBLE);
            if (!hideRightTools) {
                ivVioce1.setVisibility(View.VISIBLE);
            }
        }
        // Set again on every focus change. setOnClickListener replaces the previous listener, so
        // each button keeps a single handler.
        tv_translate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabPosition == 0) {
                    bingTeanslate();
                } else {
                    jinShanTeanslate();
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
     * Drives the sticky-header look from the position of feed item 0. Once that item is scrolled
     * off, findViewByPosition returns null and the last colours and button state are kept.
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
                View firstVisiableView = linearLayoutManager.findViewByPosition(0);
                if (firstVisiableView != null) {
                    // The divider gets its solid colour once the top of item 0 reaches the
                    // divider's top, and turns transparent again below that.
                    if (firstVisiableView.getTop() <= llLine.getTop()) {
                        llLine.setBackgroundColor(getResources().getColor(R.color.T_DB));
                    } else {
                        llLine.setBackgroundColor(getResources().getColor(R.color.colorTransparent));
                    }
                    // A 5 px margin under ivVioce. Example: with ivVioce bottom at 120, a top of
                    // 125 shows ivVioce1 and a top of 126 hides it.
                    if (firstVisiableView.getTop() <= ivVioce.getBottom() + 5) {
                        if (!ivVioce1Show) {
                            animationShow();
                            ivVioce1Show = true;
                        }
                    } else {
                        if (ivVioce1Show) {
                            animationHide();
                            ivVioce1Show = false;
                        }
                    }
                }
            }
        });
    }

    /**
     * Slides ivVioce1 back to its laid-out position (translationY 0) over 180 ms, accelerating.
     */
    private void animationShow() {
        ivVioce1.setVisibility(View.VISIBLE);
        ivVioce1.animate()
                .setInterpolator(new AccelerateInterpolator(1.0f))
                .setDuration(180)
                .translationY(0);
    }

    /**
     * Moves ivVioce1 up by a distance equal to its right-edge coordinate, linearly over 180 ms.
     * The view is moved rather than set invisible.
     */
    private void animationHide() {
        ivVioce1.setVisibility(View.VISIBLE);
        ivVioce1.animate()
                .translationY(-ivVioce1.getRight())
                .setInterpolator(new LinearInterpolator())
                .setDuration(180);
    }

    /**
     * 360新闻
     */
    private void getNews() {
        // Builds a GET query from the device uid, usid, app version and Config.ACCESS_TOKEN,
        // asking for 10 items.
        String urlStr = "http://openapi.look.360.cn/v2/list?u=" + NewsUtils.getUid(getContext()) +
                "&n=10" +
                "&sign=YOUR_360_SIGN" +
                "&access_token=" + Config.ACCESS_TOKEN +
                "&c=youlike" +
                "&f=json" +
                "&version=" + NewsUtils.getLocalVersion(getContext()) +
                "&device=0&sv=1&usid=" + NewsUtils.getUsid();
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(urlStr)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only errno 0 adds items, appending every entry of data.res to newsList. A JSON
                // error adds nothing.
                String str = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    int errno = jsonObject.getInt("errno");
                    if (errno == 0) {
                        Gson gson = new Gson();
                        News360Bean bean = gson.fromJson(str, News360Bean.class);
                        for (int i = 0; i < bean.getData().getRes().size(); i++) {
                            newsList.add(bean.getData().getRes().get(i));
                        }
                        Log.e("----news", str);
                        handlerNews.sendEmptyMessage(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @SuppressLint("HandlerLeak")
    Handler handlerNews = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Cleared before parsing, so a malformed page still frees the next page request
                // from onScrollChange.
                loading = false;
                String str = msg.obj.toString();
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    String status = jsonObject.getString("status");
                    // Only status "0" appends the page's data entries. Any exception leaves
                    // newsList as it was, but the adapter is still refreshed below.
                    if (status.equals("0")) {
                        Gson gson = new Gson();
                        ColumnTitleBean bean = gson.fromJson(str, ColumnTitleBean.class);
                        for (int i = 0; i < bean.getData().size(); i++) {
                            newsList.add(bean.getData().get(i));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                if (GDTUtils.showBGT() && nativeAdsEnabled) {
                    if (adList != null) {
                        for (int i = 0; i < adList.size(); i++) {
                            // Ad i goes to slot FIRST_AD_POSITION + ITEMS_PER_AD * i. With values
                            // 3 and 10, ad 0 lands at 3 and ad 1 at 13. A slot must already be an
                            // index of newsList and must not appear in adMap, so ads placed
                            // earlier are skipped.
                            int position = GDTUtils.FIRST_AD_POSITION + (GDTUtils.ITEMS_PER_AD * i);
                            NativeExpressADView itemAdView = adList.get(i);
                            if (position < newsList.size() && !adMap.containsValue(position)) {
                                newsList.add(position, itemAdView);
                                adMap.put(itemAdView, position);
                            }
                            // When the last ad's slot fits in the grown list, another ad batch is
                            // requested, so the ad supply keeps up with new pages.
                            if (position <= newsList.size()) {
                                if (i == adList.size() - 1) {
                                    initAdvertisement();
                                }
                            }
                        }
                    }
                }
                newsAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * 接口：新闻
     */
    private void getColumnTitle() {
        // Set before sending and cleared only on the main thread, by handlerNews or by the failure
        // post, which keeps onScrollChange to one page request at a time.
        loading = true;
        // Form body for a POST asking for 20 items of page pageNum.
        FormBody requestBody = new FormBody.Builder()
                .add("pageSize", "20")
                .add("pageNo", pageNum + "")
                .build();
        Request request = new Request.Builder()
                .url("http://translate.example/ZYTranslate-api/V1/articleController/getInformationByPage")
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Posting through handlerNews moves the flag change onto the main thread, where
                // onScrollChange reads it.
                handlerNews.post(() -> loading = false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once here and passed on as a String in message 1.
                String string = response.body().string();
                Log.e("----title", string);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = string;
                handlerNews.sendMessage(msg);
            }
        });
    }

    /**
     * 必应词典翻译
     */
    private void bingTeanslate() {
        // Empty input only shows a toast. The Bing callback sends uiHandler messages in order: 1
        // switches to the result panel, then 0 refreshes the views after a parse, or -1 hands the
        // same text to Baidu.
        String et = et_content.getText().toString();
        if (et == null || et.length() == 0) {
            showTost("请输入翻译内容");
        } else {
            BingUtils.getInstances().translate(et, new BingUtils.BingCallback() {
                @Override
                public void successCallback(String result) {
                    uiHandler.sendEmptyMessage(1);
                    Log.e("---bing", result);
                    try {
                        Gson gson = new Gson();
                        BingBean bean = gson.fromJson(result, BingBean.class);
                        // An empty definition list makes get(0) throw, and that goes to the catch
                        // below and the fallback lookup before the bean reaches listResult.
                        recordsOperation(bean.getWord(), bean.getDefs().get(0).getDef(), result, "bing");
                        // The old result is replaced only after recordsOperation has succeeded, so
                        // a parse failure leaves listResult as it was.
                        listResult.clear();
                        listResult.add(bean);
                        uiHandler.sendEmptyMessage(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        uiHandler.sendEmptyMessage(-1);
                    }
                }

                // A failed Bing request sends no message, so the panel stays as it was.
                @Override
                public void failureCallback() {

                }
            });
        }

    }

    /**
     * 金山词典翻译
     */
    private void jinShanTeanslate() {
        // Same flow as the Bing lookup. An "exchange" key in the reply selects the
        // English-to-Chinese bean, and any other reply is parsed as Chinese-to-English.
        String et = et_content.getText().toString();
        if (et == null || et.length() == 0) {
            showTost("请输入翻译内容");
        } else {
            JinShanUtils.getInstances().translate(et, new JinShanUtils.JinShanCallback() {
                @Override
                public void successCallback(String result) {
                    uiHandler.sendEmptyMessage(1);
                    Log.e("---jinshan", result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.has("exchange")) {
                            jinshanE2C(result);
                        } else {
                            jinshanC2E(result);
                        }
                        uiHandler.sendEmptyMessage(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        uiHandler.sendEmptyMessage(-1);
                    }
                }

                @Override
                public void failureCallback() {

                }
            });
        }

    }

    /**
     * 百度词典翻译
     */
    private void baiduTranslate() {
        // Fallback path reached from uiHandler -1. It updates the views directly, does not write
        // history, and counts toward the interstitial like the other lookups.
        String et = et_content.getText().toString();
        if (et == null || et.length() == 0) {
            showTost("请输入翻译内容");
        } else {
            BaiduUtils.getInstances().baiduTranslate(getActivity(), et, new BaiduUtils.BaiduCallback() {
                @Override
                public void success(BaiduBean bean) {
                    swithShow(1);
                    listResult.clear();
                    listResult.add(bean);
                    resultAdapter.notifyDataSetChanged();
                    et_content.clearFocus();
                    UIUtils.hideSoftKeyboard(getActivity());
                    // Interstitial counting runs only when SHOU_PRAISE is "1"; translateCount
                    // traces as in its field.
                    if (Config.SHOU_PRAISE.equals("1")) {
                        if (translateCount >= Integer.parseInt(Config.translateCount)) {
                            ZYAGInitializer.showInterstitial("插屏", getActivity());
                            translateCount = 1;
                        } else {
                            translateCount++;
                        }
                    }
                }

                @Override
                public void error() {
                }
            });
        }
    }

    /**
     * Uses the first meaning of the first part of the first symbol as the history summary and
     * stores the whole JSON as details. A missing level throws into the caller's fallback.
     */
    private void jinshanE2C(String data) throws Exception {
        Gson gson = new Gson();
        JinShanE2CBean bean = gson.fromJson(data, JinShanE2CBean.class);
        recordsOperation(bean.getWord_name(), bean.getSymbols().get(0).getParts().get(0).getMeans().get(0), data, "jinshan");
        listResult.clear();
        listResult.add(bean);
    }

    /**
     * Same as jinshanE2C, except that here each meaning is an object whose word_mean gives the
     * summary text.
     */
    private void jinshanC2E(String data) throws Exception {
        Gson gson = new Gson();
        JinShanC2EBean bean = gson.fromJson(data, JinShanC2EBean.class);
        recordsOperation(bean.getWord_name(), bean.getSymbols().get(0).getParts().get(0).getMeans().get(0).getWord_mean(), data, "jinshan");
        listResult.clear();
        listResult.add(bean);
    }

    /**
     * Message codes: 1 shows the result panel, 0 refreshes the result, history and feed views
     * after a successful parse, and -1 retries the lookup through Baidu.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                swithShow(1);
            }
            if (msg.what == 0) {
                // The history and feed adapters are notified because recordsOperation has just
                // changed listRecord.
                resultAdapter.notifyDataSetChanged();
                et_content.clearFocus();
                UIUtils.hideSoftKeyboard(getActivity());
                recordsAdapter.notifyDataSetChanged();
                newsAdapter.notifyDataSetChanged();
                if (Config.SHOU_PRAISE.equals("1")) {
                    if (translateCount >= Integer.parseInt(Config.translateCount)) {
                        ZYAGInitializer.showInterstitial("插屏", getActivity());
                        translateCount = 1;
                    } else {
                        translateCount++;
                    }
                }
            }
            if (msg.what == -1) {
                baiduTranslate();
            }
        }
    };

    /**
     * Shows s as a long toast.
     */
    private void showTost(String s) {
        Toast.makeText(getContext(), s, Toast.LENGTH_LONG).show();
    }

    /**
     * 转成 SQL 字符串字面量（单引号转义）
     */
    private static String sqlString(String value) {
        // Quotes a value for inline SQL by doubling every single quote: O'Neil becomes 'O''Neil'.
        // A null value becomes the text 'null' through String.valueOf.
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    /**
     * @param type    bing jinshan
     */
    private void recordsOperation(String fromstr, String result, String details, String type) {
        // Keeps one history row per word and type. A known word has only its time updated and
        // moves to the front of listRecord, keeping its star. A new word takes its star from
        // dictionaryCollection and gets a new row. Both paths set isCollection and shownRecord.
        List<Map> listMap = db.queryListMap("select fromstr from dictionaryRecords where fromstr = " + sqlString(fromstr) + " AND type=" + sqlString(type), null);
        long time = System.currentTimeMillis();
        if (listMap.size() != 0) {
            String updateSql = "UPDATE dictionaryRecords SET " + "time=\"" + time + "\" WHERE "
                    + "fromstr=" + sqlString(fromstr) + " AND type = " + sqlString(type);
            db.execSQL(updateSql);
            int collection = 0;
            for (int j = 0; j < listRecord.size(); j++) {
                String fromstrRecord = listRecord.get(j).getFromstr();
                String typeRecord = listRecord.get(j).getType();
                if (fromstr.equals(fromstrRecord) && type.equals(typeRecord)) {
                    collection = listRecord.get(j).getCollection();
                    if (collection == 1) {
                        isCollection = true;
                    } else {
                        isCollection = false;
                    }
                    // Removing before re-adding at 0 moves the entry instead of duplicating it.
                    // Example: [b, a] after looking up a becomes [a, b]. When no entry matches in
                    // memory, collection stays 0.
                    listRecord.remove(j);
                    break;
                }
            }
            listRecord.add(0, shownRecord = new DictionaryRecordsBean(type, fromstr, result, collection, details));
        } else {
            List<Map> listCollection = db.queryListMap("select fromstr from dictionaryCollection where fromstr = " + sqlString(fromstr) + " AND type = " + sqlString(type), null);
            int collection = 0;
            if (listCollection.size() > 0) {
                collection = 1;
                isCollection = true;
            } else {
                isCollection = false;
                collection = 0;
            }
            // time is stored in milliseconds, which is the column initData sorts by.
            db.insert("dictionaryRecords", new String[]{"type", "fromstr", "result", "collection", "time", "details"}, new Object[]{type, fromstr, result, collection, time, details});
            listRecord.add(0, shownRecord = new DictionaryRecordsBean(type, fromstr, result, collection, details));
        }
    }

    /**
     * 收藏
     */
    private void collection(String fromstr, String result, String details, String type) {
        // Toggles the star for a word and type. A row in dictionaryCollection is deleted,
        // otherwise inserted, and the same 0 or 1 is written into dictionaryRecords and into the
        // first matching listRecord entry, which is the only one recordsOperation keeps.
        List<Map> listCollection = db.queryListMap("select fromstr from dictionaryCollection where fromstr = " + sqlString(fromstr) + " AND type = " + sqlString(type), null);
        if (listCollection.size() > 0) {
            db.execSQL("delete from dictionaryCollection WHERE " + "fromstr=" + sqlString(fromstr) + " AND type = " + sqlString(type));
            String updateSql = "UPDATE dictionaryRecords SET " + "collection=\"0\" WHERE "
                    + "fromstr=" + sqlString(fromstr) + " AND type = " + sqlString(type);
            db.execSQL(updateSql);
            for (int j = 0; j < listRecord.size(); j++) {
                if (listRecord.get(j).getFromstr().equals(fromstr) && listRecord.get(j).getType().equals(type)) {
                    listRecord.get(j).setCollection(0);
                    break;
                }
            }
        } else {
            db.insert("dictionaryCollection", new String[]{"type", "fromstr", "result", "details"}, new Object[]{type, fromstr, result, details});
            String updateSql = "UPDATE dictionaryRecords SET " + "collection=\"1\" WHERE "
                    + "fromstr=" + sqlString(fromstr) + " AND type = " + sqlString(type);
            db.execSQL(updateSql);
            for (int j = 0; j < listRecord.size(); j++) {
                if (listRecord.get(j).getFromstr().equals(fromstr) && listRecord.get(j).getType().equals(type)) {
                    listRecord.get(j).setCollection(1);
                    break;
                }
            }
        }
    }

    /**
     * 广告回调
     */
    private void initAdvertisement() {

        // Each loaded batch is appended to adList, so an ad's slot depends on its index across all
        // batches and not just within this batch. Ads whose slot is beyond the current feed wait
        // for handlerNews.
        GDTUtils.getInstances(getContext()).initNativeExpressAD(new GDTUtils.INativeExpressADCallback() {
            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                // Loaded ads are kept in adList. Each one whose slot lies inside newsList goes
                // there now; handlerNews places the rest when the next page arrives.
                adList.addAll(list);
                if (adList != null) {
                    for (int i = 0; i < adList.size(); i++) {
                        int position = GDTUtils.FIRST_AD_POSITION + (GDTUtils.ITEMS_PER_AD * i);
                        NativeExpressADView itemAdView = adList.get(i);
                        if (position < newsList.size() && !adMap.containsValue(position)) {
                            newsList.add(position, itemAdView);
                            adMap.put(itemAdView, position);
                        }
                    }
                    // The adapter is refreshed only when the feed has items, since with an empty
                    // newsList no slot is inside the list.
                    if (newsList.size() > 0) {
                        newsAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onNoAD() {
            }

        });
    }

}
