/*
 * Shows a horizontal row of tags from the column server and, under it, a paged list of articles
 * for the checked tag. The next page loads when the last item scrolls into view. Both requests run
 * on OkHttp threads and post their replies to the handler, so the lists and adapters are only
 * changed on the main thread. The tag reply starts page one of the first tag, and checking another
 * tag clears the list and starts again at page one. The loading and lastPage flags gate only the
 * scroll trigger.
 */
package zykj.com.translate.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import zykj.com.translate.Config;
import zykj.com.translate.R;
import zykj.com.translate.adapter.ColumnTagsAdapter;
import zykj.com.translate.adapter.ColumnTitleListAdapter;
import zykj.com.translate.bean.column.ColumnTitleBean;
import zykj.com.translate.bean.column.TagsBean;

/**
 * 专栏：标签栏，选中标签的文章列表（滑到底部加载下一页）
 */
public class ColumnFragment extends Fragment {
    private RecyclerView rv_tags, rv_column;
    private ColumnTagsAdapter tagsAdapter;
    private ColumnTitleListAdapter titleAdapter;
    /**
     * Shared by reference with tagsAdapter, so it is refilled in place and then notified, never
     * replaced.
     */
    private List<TagsBean.DataBean> tagList = new ArrayList<>();
    /**
     * Shared by reference with titleAdapter in the same way; it holds the parsed article items of
     * every page loaded so far for the checked tag.
     */
    private List<Object> columnList = new ArrayList<>();
    private HashMap<NativeExpressADView, Integer> adMap = new HashMap<>();
    private LinearLayoutManager layoutManager;
    /**
     * Index into tagList, not a tag id; getColumnTitle looks up the id through it.
     */
    private int checkedTag = 0;
    /**
     * 1-based page number sent as pageNo; the scroll trigger raises it before asking, and a tag
     * change resets it.
     */
    private int pageNum = 1;
    /** 每页文章数 */
    private static final int PAGE_SIZE = 6;
    /** 正在加载或已无下一页时不再请求 */
    private boolean loading, lastPage;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_column, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rv_tags = view.findViewById(R.id.rv_tags);
        rv_column = view.findViewById(R.id.rv_column);
        tagsAdapter = new ColumnTagsAdapter(getContext(), tagList, new ColumnTagsAdapter.ITagsCallback() {
            @Override
            public void checkedCallback(int position) {
                checkedTag = position;
                tagsAdapter.initCheckedPosition(position);
                tagsAdapter.notifyDataSetChanged();
                // The old tag's articles are cleared and notified before the request so they
                // vanish at once instead of staying until the reply.
                columnList.clear();
                titleAdapter.notifyDataSetChanged();
                pageNum = 1;
                lastPage = false;
                getColumnTitle();
            }
        });
        rv_tags.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rv_tags.setAdapter(tagsAdapter);
        titleAdapter = new ColumnTitleListAdapter(getContext(), columnList, adMap);
        layoutManager = new LinearLayoutManager(getContext());
        rv_column.setLayoutManager(layoutManager);
        rv_column.setAdapter(titleAdapter);
        rv_column.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // RecyclerView also calls this after layout passes, not only on user scrolls. The
                // size check matters on an empty list: if the adapter reports 0 items, the last
                // visible position is -1 and getItemCount() - 1 is also -1, so the test would
                // otherwise pass and ask for page 2 with nothing shown.
                if (!loading && !lastPage && columnList.size() > 0 && layoutManager.findLastVisibleItemPosition() == titleAdapter.getItemCount() - 1) {
                    pageNum++;
                    getColumnTitle();
                }
            }
        });
        // The article list stays empty until the tag reply arrives, because getColumnTitle needs a
        // tag id.
        getTags();
    }

    /**
     * GET of the tag list; a failure is only printed, which leaves the tag row and the article
     * list empty.
     */
    private void getTags() {
        Request request = new Request.Builder().url(Config.COLUMN_URL + "getTagList").build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the OkHttp thread because reading it does network I/O;
                // only the string crosses to the handler as what 0.
                handler.obtainMessage(0, response.body().string()).sendToTarget();
            }
        });
    }

    /**
     * Precondition: tagList is non-empty and checkedTag is a valid index, otherwise the lookup
     * throws. loading is set first so the scroll trigger cannot start a second page while this one
     * is pending.
     */
    private void getColumnTitle() {
        loading = true;
        // The id is captured at request time so the reply can be checked against whatever tag is
        // checked when it comes back.
        final int tagId = tagList.get(checkedTag).getId();
        FormBody body = new FormBody.Builder()
                .add("tagId", "" + tagId)
                .add("pageSize", "" + PAGE_SIZE)
                .add("pageNo", "" + pageNum)
                .build();
        Request request = new Request.Builder().url(Config.COLUMN_URL + "getInformationByPage").post(body).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // what 2 only clears loading; pageNum keeps the value it was raised to.
                handler.obtainMessage(2).sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // arg1 carries the tag id the request was made for.
                handler.obtainMessage(1, tagId, 0, response.body().string()).sendToTarget();
            }
        });
    }

    /** what 0: 标签，1: 文章一页（arg1 为请求时的标签），2: 请求失败 */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Replies can arrive after the view is destroyed; they are dropped so the adapters of
            // a dead view are not touched.
            if (getView() == null) {
                return;
            }
            if (msg.what == 0) {
                // A reply that fails to parse returns before any notify, so the row keeps what it
                // showed.
                try {
                    TagsBean bean = new Gson().fromJson((String) msg.obj, TagsBean.class);
                    tagList.clear();
                    tagList.addAll(bean.getData());
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                tagsAdapter.notifyDataSetChanged();
                // Articles are requested only when at least one tag exists, since getColumnTitle
                // indexes tagList.
                if (tagList.size() > 0) {
                    getColumnTitle();
                }
            } else if (msg.what == 1) {
                // loading is cleared even for a stale reply so the current tag's scrolling is not
                // blocked. For example, if tag id 5 is checked, then tag id 8 before 5's page
                // returns, the reply with arg1 5 does not match 8 and is discarded.
                loading = false;
                if (msg.arg1 != tagList.get(checkedTag).getId()) {
                    return;
                }
                try {
                    ColumnTitleBean bean = new Gson().fromJson((String) msg.obj, ColumnTitleBean.class);
                    columnList.addAll(bean.getData());
                    // A short page marks the end. For example, 4 items against PAGE_SIZE 6 sets
                    // lastPage; exactly 6 leaves it false, so the next bottom scroll asks again
                    // and may get 0.
                    lastPage = bean.getData().size() < PAGE_SIZE;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Notified even when parsing failed, so the list always redraws after a reply for
                // the current tag.
                titleAdapter.notifyDataSetChanged();
            } else {
                // Failure (what 2): only unlocks the scroll trigger.
                loading = false;
            }
        }
    };
}
