/*
 * Lists saved translations from the collection table, newest id first, loading them once when the
 * view is created. Tapping an item un-saves it. It is removed from the list, its collection flag
 * in records is set to 0, its row is deleted from the collection table, the adapter is refreshed,
 * and Config.recordChanged is set so other screens know the records changed.
 */
package zykj.com.translate.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zykj.com.translate.Config;
import zykj.com.translate.R;
import zykj.com.translate.adapter.TranslateCollectionAdapter;
import zykj.com.translate.bean.RecordsBean;
import zykj.com.translate.utils.db.DBHelperImp;

/**
 * 翻译收藏夹fragment
 */
public class TranslateCollectionFragment extends Fragment {
    private TranslateCollectionAdapter adapter;
    private RecyclerView recycler_view;
    /**
     * Shared with the adapter. Each entry is built with collection flag 1, since everything shown
     * here is saved.
     */
    private List<RecordsBean> list = new ArrayList<>();
    View rootView;
    private DBHelperImp db;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_translate_collection, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The helper must be set before initData and before any click, as both use it.
        db = DBHelperImp.getInstance(getContext());
        initView();
        initData();
    }

    private void initView() {
        recycler_view = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        adapter = new TranslateCollectionAdapter(getActivity(), list);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recycler_view.setLayoutManager(manager);
        recycler_view.setHasFixedSize(true);
        recycler_view.setAdapter(adapter);
        /******  回调监听  ******/
        adapter.setmOnItemClickListener(new TranslateCollectionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // pos indexes into list, so the item is read before it is removed.
                RecordsBean recordsBean = list.get(pos);
                list.remove(pos);
                /*****  更新翻译记录收藏状态 *****/
                // 文本作为单引号字符串字面量，单引号加倍转义，防止文本中的引号破坏SQL
                String updateSql = "UPDATE records SET collection = 0 WHERE fromstr= " + "'" + String.valueOf(recordsBean.getFrom()).replace("'", "''") + "'" + " AND result = " + "'" + String.valueOf(recordsBean.getResult()).replace("'", "''") + "'";
                // For example, the text it's becomes 'it''s' in the statement. String.valueOf
                // turns a null text into the literal text null.
                db.execSQL(updateSql);
                // The collection row is matched on the same pair of source and result texts that
                // the records update uses.
                db.delete("collection", new String[]{"strFrom", "strTo"}, new String[]{recordsBean.getFrom(), recordsBean.getResult()});
                // A full refresh is used, so the adapter re-binds every row and the positions
                // passed to later clicks match the shortened list.
                adapter.notifyDataSetChanged();
                //标识有变化的变量
                Config.recordChanged = true;
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Clearing first means a repeated call replaces the rows instead of duplicating them.
        list.clear();
        String sql = "SELECT * FROM collection ORDER BY id DESC";
        List<Map> listData = db.queryListMap(sql, null);
        for (int i = 0; i < listData.size(); i++) {
            Map map = listData.get(i);
            // Map keys are the table's column names; each value is cast to String and becomes a
            // bean field.
            String str_from_language = (String) map.get("languageFrom");
            String str_to_language = (String) map.get("languageTo");
            String str_from = (String) map.get("strFrom");
            String str_result = (String) map.get("strTo");
            //创建bean类
            RecordsBean recordsBean = new RecordsBean(str_from_language, str_to_language, str_from, str_result, 1);
            list.add(recordsBean);
        }
        adapter.notifyDataSetChanged();
    }
}
