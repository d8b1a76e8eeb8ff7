/*
 * Shows the rows of the "collection" table as a vertical list and lets each row be removed by
 * tapping it. onCreate builds the views and adapter around the shared listCollection, then gets
 * the database helper. onStart reloads the list from the table each time the screen becomes
 * visible. The item-click callback deletes a row and reloads through the same initData. The
 * adapter holds a reference to listCollection, so refreshes clear and refill that list rather than
 * replacing it.
 */
package zykj.com.translate.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zykj.com.translate.R;
import zykj.com.translate.adapter.CollectionAdapter;
import zykj.com.translate.bean.DialogueItemBean;
import zykj.com.translate.utils.db.DBHelperImp;

/**
 * 对话收藏夹
 */
public class CollectionActivity extends AppCompatActivity {
    private ImageView iv_back;
    private RecyclerView recycler_view;
    private List<DialogueItemBean> listCollection = new ArrayList<>();
    private CollectionAdapter adapter = null;

    /**
     * db is set after initView registers the click listener; this works because the listener only
     * reads db when tapped, after onCreate has returned.
     */
    private DBHelperImp db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_collection);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        initView();
        db = DBHelperImp.getInstance(this);
    }

    /**
     * Reloading here rather than only in onCreate means returning to this screen shows rows
     * changed elsewhere.
     */
    @Override
    protected void onStart() {
        super.onStart();
        initData();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        adapter = new CollectionAdapter(CollectionActivity.this, listCollection);
        recycler_view.setAdapter(adapter);

        // 创建LinearLayoutManager 对象,指定滚动方向
        LinearLayoutManager manager = new LinearLayoutManager(CollectionActivity.this, OrientationHelper.VERTICAL, false);
        recycler_view.setLayoutManager(manager);

        adapter.setmOnItemClickListener(new CollectionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int id) {
                // The id from the adapter is sent as text for the "id" column, e.g. item id 7
                // becomes "7"; initData then rereads the whole table so the removed row
                // disappears.
                db.delete("collection", new String[]{"id"}, new String[]{id + ""});
                initData();
            }
        });
    }

    private void initData() {
        // Clearing first means repeated calls never duplicate rows.
        listCollection.clear();
        try {
            List<Map> mapList = db.queryListMap("select * from collection", null);
            for (int i = 0; i < mapList.size(); i++) {
                Map map = mapList.get(i);
                // Columns are cast directly, so id and type must come back as Integer values; the
                // final argument 0 is the same del flag DeleteDialogueActivity uses for unmarked
                // rows.
                DialogueItemBean item = new DialogueItemBean((int) map.get("id"), (int) map.get("type"), (String) map.get("languageFrom"), (String) map.get("languageTo"), (String) map.get("strFrom"), (String) map.get("strTo"), 0);
                listCollection.add(item);
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {

        }

    }
}
