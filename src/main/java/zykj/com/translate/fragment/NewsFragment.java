/*
 * Shows a paged news list for one channel, which is taken from the "arg" argument, with native
 * express ad views placed at fixed indexes. Each page is fetched with OkHttp off the main thread.
 * The raw JSON goes to a Handler, which parses it, appends the items, places any ads that now fit,
 * notifies the adapter and clears the loading and refresh state. Reaching the last fully visible
 * row fetches the next page, and pull-to-refresh clears the list and ad indexes before fetching
 * again. Every request needs Config.ACCESS_TOKEN, so NewsUtils fetches a token first when it is
 * null.
 */
package zykj.com.translate.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import zykj.com.translate.Config;
import zykj.com.translate.R;
import zykj.com.translate.adapter.NewsAdapter;
import zykj.com.translate.bean.News360Bean;
import zykj.com.translate.utils.GDTUtils;
import zykj.com.translate.utils.NewsUtils;

public class NewsFragment extends Fragment {
    private NewsAdapter adapter;
    private String channel;
    LinearLayoutManager layoutManager;
    /**
     * Holds both parsed news items and NativeExpressADView objects in display order; the adapter
     * reads this same instance.
     */
    List<Object> list = new ArrayList<>();
    View rootView;
    private RecyclerView rv_news;
    private SwipeRefreshLayout swiperefreshlayout;
    /**
     * Every ad received so far, in arrival order. Ad i targets index FIRST_AD_POSITION +
     * ITEMS_PER_AD * i in list.
     */
    private List<NativeExpressADView> adList = new ArrayList<>();
    /**
     * Maps each placed ad to its index in list. containsValue stops two ads landing on one index.
     * The adapter receives this same map.
     */
    HashMap<NativeExpressADView, Integer> adMap = new HashMap<NativeExpressADView, Integer>();
    int x = 0;
    /** True from a request until its answer or failure reaches the handler. */
    private boolean loading;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_news, container, false);
        Bundle arguments = getArguments();
        // The fragment must be created with arguments, or this throws a NullPointerException. A
        // missing "arg" leaves channel null, which becomes the text "null" in the request URL.
        channel = arguments.getString("arg");
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        // The first page also waits for a token when none has been fetched yet.
        if (Config.ACCESS_TOKEN == null) {
            // initData is passed as the token callback, so the first request only starts once a
            // token exists.
            NewsUtils.getAccessToken(getContext(), this::initData);
        } else {
            initData();
        }
        // Ads are requested only when GDTUtils.showBGT() allows it; the same check gates ad
        // placement in the handler.
        if (GDTUtils.showBGT()){
            //初始化广点通信息流广告
            initAdvertisement();
        }
    }

    @SuppressLint({"NewApi", "ClickableViewAccessibility"})
    private void initView() {
        rv_news = (RecyclerView) rootView.findViewById(R.id.rv_news);
        swiperefreshlayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefreshlayout);
        layoutManager = new LinearLayoutManager(getContext());
        adapter = new NewsAdapter(getContext(), list, adMap);
        rv_news.setLayoutManager(layoutManager);
        rv_news.setAdapter(adapter);
        /** 滑动监听 **/
        rv_news.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // This fires on every scroll change while the last item is fully visible; only
                // the first starts initData, the rest wait until its page has arrived.
                if (!loading && layoutManager.findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1) {
                    // A token is fetched first when none is held, and the next page loads from its
                    // callback.
                    if (Config.ACCESS_TOKEN == null) {
                        NewsUtils.getAccessToken(getContext(), new NewsUtils.ITokenCallback() {
                            @Override
                            public void backSuccess() {
                                initData();
                            }
                        });
                    } else {
                        initData();
                    }
                }
            }
        });

        swiperefreshlayout.setColorSchemeColors(Color.RED, Color.BLUE);//设置进度的颜色
        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both the list and the ad indexes are cleared, but adList is kept. The next
                // response therefore places the already loaded ads again, at the same computed
                // indexes, in the new list.
                list.clear();
                adMap.clear();
                initData();
            }
        });
    }

    private void initData() {
        // Set before the call is queued; the handler clears it for success, a non-zero errno and
        // network failure alike.
        loading = true;
        // n=10 asks for ten items per request. The token and channel are read at call time, so a
        // token fetched just before the call is used.
        String url = "http://openapi.look.360.cn/v2/list?u=" + NewsUtils.getUid(getContext()) + "&n=10&sign=ex_85b9ef4e" +
                "&access_token=" + Config.ACCESS_TOKEN + "&c=" + channel + "&f=json&version=" + NewsUtils.getLocalVersion(getContext()) + "&device=0&sv=1&usid=" + NewsUtils.getUsid();
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure sends message 0, which only resets loading and the refresh spinner.
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Read on OkHttp's background thread. The text is handed to the Handler because
                // the list and views may only be changed on the thread that owns the Handler's
                // looper.
                String json = response.body().string();

                Message message = new Message();
                message.what = 1;
                message.obj = json;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 初始化广点通信息流广告
     */
    private void initAdvertisement() {
        /**
         * 设置信息流展示位置
         */
        GDTUtils.getInstances(getContext()).initNativeExpressAD(new GDTUtils.INativeExpressADCallback() {
            @Override
            public void onADLoaded(List<NativeExpressADView> nativeExpressADViewList) {
                // New ads are appended, then every ad is checked again. One is inserted only when
                // its target index is below the current list size and that index is free. For
                // example, with 10 items, only targets 0 to 9 are filled; the rest wait for later
                // pages.
                adList.addAll(nativeExpressADViewList);
                /**
                 * 改变广告位置
                 */
                for (int i = 0; i < adList.size(); i++) {
                    int position = GDTUtils.FIRST_AD_POSITION + (GDTUtils.ITEMS_PER_AD) * i;
                    NativeExpressADView adView = adList.get(i);
                    if (position < list.size() && !adMap.containsValue(position)) {
                        list.add(position, adView);
                        adMap.put(adView, position);
                    }
                }
                // Skips the refresh when no news has arrived yet, since no ad can have been
                // inserted then.
                if (list.size() > 0) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNoAD() {

            }
        });
    }


    /** 获取新闻列表 **/
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                String json = (String) msg.obj;
                // Starts at -1, so unparsable JSON or a missing errno, which makes getInt throw,
                // counts as a failure and nothing is appended.
                int errno = -1;
                try {
                    JSONObject obj = new JSONObject(json);
                    errno = obj.getInt("errno");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (errno == 0) {
                    // The same text is parsed a second time into the bean, and its items are
                    // appended in their response order.
                    News360Bean bean = new Gson().fromJson(json, News360Bean.class);
                    for (int i = 0; i < bean.getData().getRes().size(); i++) {
                        list.add(bean.getData().getRes().get(i));
                    }

                    if (GDTUtils.showBGT()){
                        //初始化广点通信息流广告
                        if (adList != null) {
                            // Placement follows the same rule as onADLoaded, so ads that did not
                            // fit before are inserted once enough news has arrived.
                            for (int i = 0; i < adList.size(); i++) {
                                int position = GDTUtils.FIRST_AD_POSITION + (GDTUtils.ITEMS_PER_AD) * i;
                                if (position < list.size() && !adMap.containsValue(position)) {
                                    NativeExpressADView adView = adList.get(i);
                                    list.add(position, adView);
                                    adMap.put(adView, position);
                                }
                                // Checked only on the last ad. Once the list has grown to reach
                                // that ad's target index, another batch is requested, so ads keep
                                // pace with paging. An empty adList never runs this loop and asks
                                // for no more ads.
                                if (position <= list.size() && i == adList.size() - 1) {
                                    initAdvertisement();
                                }
                            }
                        }
                    }

                    adapter.notifyDataSetChanged();
                }
            }
            // Runs for every message, including failures and non-zero errno, so a later scroll to
            // the end can request again.
            loading = false;
            swiperefreshlayout.setRefreshing(false);
        }
    };
}
