/*
 * Lists the column entries the user has collected and lets a swipe remove them from that
 * collection. Each onStart reloads rows with collection = 1 from the column table, newest id
 * first, into the list the adapter shares. The swipe menu's delete item sets collection to 0 for
 * that entry's cid and drops the entry from the list, so it stays gone on the next reload.
 */
package zykj.com.translate.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zykj.com.translate.R;
import zykj.com.translate.adapter.ColumnTitleListAdapter;
import zykj.com.translate.bean.column.ColumnTitleBean;
import zykj.com.translate.utils.db.DBHelperImp;

public class ColumnCollectionFragment extends Fragment {
    View rootView;

    private SwipeMenuRecyclerView recycler_view;
    private ColumnTitleListAdapter adapter;
    /**
     * Passed by reference to the adapter, so clearing or removing entries here changes what the
     * adapter shows once it is notified.
     */
    private List<Object> columnList = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    HashMap<NativeExpressADView, Integer> adMap = new HashMap<>();
    private DBHelperImp db;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_column_collection, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        db = DBHelperImp.getInstance(getContext());
        initView();

    }

    /**
     * Reloading in onStart rather than onViewCreated refreshes the list each time the fragment
     * starts again, for example after returning from another screen.
     */
    @Override
    public void onStart() {
        super.onStart();
        initData();
    }

    private void initView(){
        recycler_view = rootView.findViewById(R.id.recycler_view);
        setSideslipMenu();
        adapter = new ColumnTitleListAdapter(getContext(),columnList,adMap);
        layoutManager = new LinearLayoutManager(getContext());
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setAdapter(adapter);
    }
    private void initData(){
        // Clearing first keeps repeated onStart calls from adding the same rows twice.
        columnList.clear();
        String sql = "SELECT * FROM column WHERE collection = 1 ORDER BY id DESC";
        List<Map> mapList = db.queryListMap(sql, null);
        for (int i=0;i<mapList.size();i++){
            Map map = mapList.get(i);
            ColumnTitleBean.DataBean titleBean = new ColumnTitleBean.DataBean();
            // String concatenation turns a missing value into the text "null". The cid and likes
            // values must come back as Integer, or the casts throw.
            titleBean.setCreate_time(""+map.get("createTime"));
            titleBean.setId((Integer) map.get("cid"));
            titleBean.setLikes((Integer) map.get("likes"));
            titleBean.setTag_img(""+map.get("img"));
            titleBean.setTag_name(""+map.get("tagName"));
            titleBean.setTitle(""+map.get("title"));
            columnList.add(titleBean);
        }
        adapter.notifyDataSetChanged();
    }
    private void setSideslipMenu() {

        recycler_view.setSwipeMenuCreator(swipeMenuCreator);
        recycler_view.setSwipeMenuItemClickListener(mMenuItemClickListener);
    }

    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            // Each row gets a single red delete item in its right-hand menu, 244 wide and as tall
            // as the row.
            int width = 244;
            SwipeMenuItem deleteItem = new SwipeMenuItem(getContext())
                    .setBackgroundColor(getResources().getColor(R.color.red))
                    .setText("   删 除   ")
                    .setTextColor(0xffffffff)
                    .setTextSize(16)
                    .setWidth(width)
                    .setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(deleteItem);
        }
    };
    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            menuBridge.closeMenu();
            Log.e("----position",""+menuBridge.getAdapterPosition());
            // The position indexes columnList directly, so the list order and the adapter order
            // must match.
            int currentPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
            //修改SQL
            String sql = "UPDATE column SET collection = 0 WHERE cid= "+ ((ColumnTitleBean.DataBean)columnList.get(currentPosition)).getId();
            db.execSQL(sql);
            // Removing the entry locally avoids a full database reload; notifyDataSetChanged then
            // redraws every row.
            columnList.remove(currentPosition);
            adapter.notifyDataSetChanged();
        }
    };
}
