/*
 * Lists every row of the "translate" table with a per-row delete mark, and removes the marked rows
 * when the delete button is pressed. initData loads rows into listData, which the adapter shares,
 * pre-marking the row whose index arrives in the "delp" intent extra and scrolling to the last
 * row. Tapping a row flips its mark, tv_all marks or unmarks all rows in turn using sign, and
 * tv_del deletes each marked row by id before closing; tv_cancel closes without deleting. Marks
 * live only in the DialogueItemBean objects, so nothing is written until tv_del is tapped.
 */
package zykj.com.translate.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zykj.com.translate.R;
import zykj.com.translate.adapter.DeleteDialogueAdapter;
import zykj.com.translate.bean.DialogueItemBean;
import zykj.com.translate.utils.db.DBHelperImp;

// 删除对话
public class DeleteDialogueActivity extends AppCompatActivity {
    private DBHelperImp db;
    private RecyclerView recycler_view;
    private TextView tv_cancel;
    private TextView tv_all;
    private TextView tv_del;
    private DeleteDialogueAdapter adapter;
    /**
     * Shared by reference with the adapter; initData and changeData change it in place and then
     * notify the adapter.
     */
    List<DialogueItemBean> listData = new ArrayList<>();

    /**
     * Decides what the next tv_all tap does: 0 marks every row, 1 clears every mark; it flips
     * after each tap and single-row taps leave it unchanged.
     */
    private int sign = 0;// 默认全选

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_delete_dialogue);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Obtained before initView and initData, since initData queries it straight away.
        db = DBHelperImp.getInstance(this);

        initView();
        initData();
    }

    private void initView() {
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_all = (TextView) findViewById(R.id.tv_all);
        tv_del = (TextView) findViewById(R.id.tv_del);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);

        adapter = new DeleteDialogueAdapter(this, listData);
        recycler_view.setAdapter(adapter);

        // 创建LinearLayoutManager 对象,指定滚动方向
        LinearLayoutManager manager = new LinearLayoutManager(DeleteDialogueActivity.this, OrientationHelper.VERTICAL, false);
        recycler_view.setLayoutManager(manager);


        adapter.setmOnItemClickListener(new DeleteDialogueAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // del is a 0/1 flag; this toggles it for the tapped position without asking the
                // adapter to redraw.
                if (listData.get(position).getDel() == 0) {
                    listData.get(position).setDel(1);
                } else {
                    listData.get(position).setDel(0);
                }
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeData();
            }
        });
        tv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rows are deleted one at a time by id, e.g. marked ids 3 and 5 give two delete
                // calls with "3" and "5"; unmarked rows are skipped.
                for (int i = 0; i < listData.size(); i++) {
                    Log.e("--->", listData.get(i).getDel() + "");
                    if (listData.get(i).getDel() == 1) {
                        db.delete("translate", new String[]{"id"}, new String[]{listData.get(i).getId() + ""});
                    }
                }

                // The screen closes right after the deletes, so the list is not reloaded here.
                finish();
            }
        });
    }

    private void initData() {
        listData.clear();
        // Defaults to -1 when the extra is absent, which matches no index, so no row starts
        // marked.
        int delp = getIntent().getIntExtra("delp", -1);
        try {
            List<Map> mapList = db.queryListMap("select * from translate", null);
            for (int i = 0; i < mapList.size(); i++) {
                Map map = mapList.get(i);
                DialogueItemBean item = null;
                // delp is compared with the row's position in the query result, not with its id,
                // so it marks the delp-th row returned.
                if (i == delp) {
                    item = new DialogueItemBean((int) map.get("id"), (int) map.get("type"), (String) map.get("languageFrom"), (String) map.get("languageTo"), (String) map.get("strFrom"), (String) map.get("strTo"), 1);
                } else {
                    item = new DialogueItemBean((int) map.get("id"), (int) map.get("type"), (String) map.get("languageFrom"), (String) map.get("languageTo"), (String) map.get("strFrom"), (String) map.get("strTo"), 0);
                }
                listData.add(item);
            }
            adapter.notifyDataSetChanged();
            // Scrolls to the final row; on an empty table this passes -1.
            recycler_view.scrollToPosition(adapter.getItemCount() - 1);
        } catch (Exception e) {

        }

    }

    /**
     * Applies the action chosen by sign to all rows, then flips sign; starting at 0, the first tap
     * sets every del to 1 and sign to 1, the second sets every del to 0 and sign back to 0.
     */
    private void changeData() {
        for (int i = 0; i < listData.size(); i++) {
            if (sign == 0) {
                listData.get(i).setDel(1);
            } else if (sign == 1) {
                listData.get(i).setDel(0);
            }
        }
        if (sign == 0) {
            sign = 1;
        } else if (sign == 1) {
            sign = 0;
        }
        adapter.notifyDataSetChanged();
    }
}
