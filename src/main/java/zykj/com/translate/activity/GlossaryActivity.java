package zykj.com.translate.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zykj.com.translate.R;
import zykj.com.translate.adapter.GlossaryAdapter;
import zykj.com.translate.bean.dictionary.DictionaryRecordsBean;
import zykj.com.translate.utils.db.DBHelperImp;

public class GlossaryActivity extends AppCompatActivity {

    private ImageView  iv_back;
    private TextView tv_delete;
    private ViewSwitcher vs;
    private RecyclerView recycler_view;
    private DBHelperImp db;
    private List<DictionaryRecordsBean> list = new ArrayList<>();
    private GlossaryAdapter adapter = null;
    public static boolean delete = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_glossary);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        db = DBHelperImp.getInstance(this);

        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        initData();
    }

    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        recycler_view = findViewById(R.id.recycler_view);
        vs = findViewById(R.id.vs);
        tv_delete = findViewById(R.id.tv_delete);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        vs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete = !delete;
                if (delete){
                    vs.setDisplayedChild(1);
                    tv_delete.setVisibility(View.VISIBLE);
                }else
                {
                    vs.setDisplayedChild(0);
                    tv_delete.setVisibility(View.GONE);
                }
            }
        });
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delete();
                vs.setDisplayedChild(0);
                tv_delete.setVisibility(View.GONE);
                delete = false;
            }
        });

        adapter = new GlossaryAdapter(this,list);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.setAdapter(adapter);
        adapter.initCallback(new GlossaryAdapter.IDelCallback() {
            @Override
            public void delete(int position) {
                list.get(position).setCollection(0);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void retain(int position) {
                list.get(position).setCollection(1);
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void initData(){
        list.clear();
        List<Map> lit = db.queryListMap("select * from dictionaryCollection",null);
        for (int i=lit.size()-1;i>=0;i--)
        {
            Map map = lit.get(i);
            DictionaryRecordsBean bean = new DictionaryRecordsBean((String) map.get("type"),(String) map.get("fromstr"),(String) map.get("result"),1,(String) map.get("details"));
            list.add(bean);
        }
        adapter.notifyDataSetChanged();
    }

    private void delete(){
        for (int i=list.size()-1;i>=0;i--){
            if (list.get(i).getCollection()==0) {
                String fromstr = list.get(i).getFromstr();
                String type = list.get(i).getType();
                db.execSQL("delete from dictionaryCollection WHERE fromstr=" + quoteSql(fromstr) + " AND type = " + quoteSql(type));
                String sql1 = "UPDATE dictionaryRecords SET collection=\"0\" WHERE fromstr=" + quoteSql(fromstr) + " AND type = " + quoteSql(type);
                db.execSQL(sql1);
                list.remove(i);
            }
        }
        adapter.notifyDataSetChanged();
    }

    // Quotes a value as an SQL string literal, escaping embedded single quotes
    private static String quoteSql(String value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        delete = false;
    }
}
