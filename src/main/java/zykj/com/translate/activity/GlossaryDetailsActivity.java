package zykj.com.translate.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import zykj.com.translate.R;
import zykj.com.translate.adapter.DictionaryResultAdapter;
import zykj.com.translate.bean.dictionary.BingBean;
import zykj.com.translate.bean.dictionary.DictionaryRecordsBean;
import zykj.com.translate.bean.dictionary.JinShanC2EBean;
import zykj.com.translate.bean.dictionary.JinShanE2CBean;
import zykj.com.translate.fragment.DictionaryFragment;
import zykj.com.translate.utils.db.DBHelperImp;

public class GlossaryDetailsActivity extends AppCompatActivity {

    private ImageView iv_back;
    private TextView source;
    private RecyclerView recycler_view;
    private DBHelperImp db;
    private DictionaryRecordsBean dictionaryRecordsBean = null;
    private List<Object> list = new ArrayList<>();
    DictionaryResultAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_glossary_details);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        dictionaryRecordsBean = (DictionaryRecordsBean) getIntent().getSerializableExtra("detal");
        db = DBHelperImp.getInstance(this);
        DictionaryFragment.isCollection = true;
        initView();
        try {
            initData();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        source = findViewById(R.id.source);
        recycler_view = findViewById(R.id.recycler_view);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DictionaryResultAdapter(this,list);
        recycler_view.setAdapter(adapter);

        adapter.initResultCallback(new DictionaryResultAdapter.IResultCallback(){

            @Override
            public void colletBack(int status) {
                collection(dictionaryRecordsBean.getFromstr(),dictionaryRecordsBean.getResult(),dictionaryRecordsBean.getDetails(),dictionaryRecordsBean.getType());
            }
        });
    }

    private void initData() throws JSONException {
        list.clear();
        String strJson = dictionaryRecordsBean.getDetails();
        JSONObject job = new JSONObject(strJson);
        if (dictionaryRecordsBean.getType().equals("bing")) {
            BingBean bingBean = new Gson().fromJson(strJson, BingBean.class);
            list.add(bingBean);
            source.setText("数据来自必应词典");
        } else {
            if (job.has("exchange")) jinshanE2C(strJson);
            else jinshanC2E(strJson);
            source.setText("数据来自金山词典");
        }
        adapter.notifyDataSetChanged();
        Log.e("----strJson", strJson);
    }

    private void jinshanE2C(String strJson){
        JinShanE2CBean bean = new Gson().fromJson(strJson, JinShanE2CBean.class);
        list.add(bean);
    }
    private void jinshanC2E(String strJson){
        JinShanC2EBean bean = new Gson().fromJson(strJson, JinShanC2EBean.class);
        list.add(bean);
    }

    private void collection(String fromstr,String result,String details,String type){
        List<Map> lits = db.queryListMap("select fromstr from dictionaryCollection where fromstr = " + quoteSql(fromstr) + " AND type = " + quoteSql(type),null);
        if (lits.size()>0) {//收藏的记录取消收藏时删除数据和改变数据库状态
            db.execSQL("delete from dictionaryCollection WHERE fromstr=" + quoteSql(fromstr) + " AND type = " + quoteSql(type));
            String sql1 = "UPDATE dictionaryRecords SET collection=\"0\" WHERE fromstr=" + quoteSql(fromstr) + " AND type = " + quoteSql(type);
            db.execSQL(sql1);
        }else {
            db.insert("dictionaryCollection",new String[]{"type","fromstr","result","details"},new Object[]{type, fromstr,result,details});
            String sql1 = "UPDATE dictionaryRecords SET collection=\"1\" WHERE fromstr=" + quoteSql(fromstr) + " AND type = " + quoteSql(type);
            db.execSQL(sql1);
        }
    }

    // Quotes a value as an SQL string literal, escaping embedded single quotes
    private static String quoteSql(String value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }
}
