/*
 * Opens the URL passed in the intent in a JavaScript-enabled WebView and, for article URLs, shows
 * a title bar plus like and collect toggles. The toggles keep per-URL flags in the local "column"
 * table through DBHelperImp. A like change is also posted to the server, and the reply is handed
 * to the main thread through a Handler to show a toast. Once a page finishes loading, a script
 * hides the page's ad footer. A left-to-right swipe wider than 300 pixels closes the screen.
 */
package zykj.com.translate.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import zykj.com.translate.R;
import zykj.com.translate.utils.IsInternet;
import zykj.com.translate.utils.db.DBHelperImp;

public class WebViewActivity extends AppCompatActivity {
    private String url;
    private WebView webView;
    private DBHelperImp db;
    private int x = 0;
    private ImageView iv_close;
    private ViewSwitcher vsLike,vsCollection;
    private boolean isLike,collected;
    private TextView tvTitle;
    private String tagName,img,title,createTime;
    private LinearLayout llColumn;
    private int likes,id;
    /**
     * Built as a field, so it is bound to the thread that creates the activity. dianzan's network
     * callback uses it to get its toast onto that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 0 is sent after a like was removed (request type "1"), and 1 after a like was added.
            if (msg.what==0){
                showToast("取消成功");
            }else if(msg.what==1){
                showToast("点赞成功");
            }
        }
    };

    @SuppressLint("ClickableViewAccessibility")
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        if (getSupportActionBar()!=null){
            getSupportActionBar().hide();
        }
        db = DBHelperImp.getInstance(this);
        url = getIntent().getStringExtra("url");
        webView = (WebView) findViewById(R.id.webView);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        llColumn = (LinearLayout) findViewById(R.id.llColumn);
        vsLike = (ViewSwitcher) findViewById(R.id.vsLike);
        vsCollection = (ViewSwitcher) findViewById(R.id.vsCollection);

        // Only URLs containing the article-detail endpoint get the title bar, toggle bar and
        // article extras. For any other URL, tagName, img, title and createTime stay null, and
        // rows inserted later store those nulls.
        if (url.contains("http://api.example/translate-api/V1/articleController/getArticleInfoById?id=")){
            tvTitle.setVisibility(View.VISIBLE);
            llColumn.setVisibility(View.VISIBLE);
            tagName = getIntent().getStringExtra("tagName");
            img = getIntent().getStringExtra("img");
            // A missing "like" or "id" extra becomes 0.
            likes = getIntent().getIntExtra("like",0);
            title = getIntent().getStringExtra("title");
            createTime = getIntent().getStringExtra("createTime");
            id = getIntent().getIntExtra("id",0);

            tvTitle.setText(tagName);
        }else {
            tvTitle.setVisibility(View.GONE);
            llColumn.setVisibility(View.GONE);
        }

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        //判断专栏文章是否被收藏和点赞
        List<Map<String, Object>> maps = db.queryListMap("select like,collection from column where urlStr = \"" + url.replace("\"", "\"\"") + "\" ", null);
        // The query above finds the row keyed by this URL, doubling each double quote so the URL
        // stays one quoted literal. A flag counts as set only when its stored value prints as "1";
        // when no row exists, both flags start false.
        if (maps.size()>0){
            if ((maps.get(0).get("like").toString()).equals("1")){
                isLike = true;
            }else {
                isLike = false;
            }
            if ((maps.get(0).get("collection").toString()).equals("1")){
                collected = true;
            }else {
                collected = false;
            }
        }else {
            collected = false;
            isLike = false;
        }
        // Sets the switchers to match the stored state before any click.
        switchShow();

        vsLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // urlLike reads the stored value before isLike flips, so the database and the
                // local flag each toggle once per click.
                urlLike();
                isLike = !isLike;
                switchShow();
            }
        });
        vsCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                urlCollect();
                collected = !collected;
                switchShow();
            }
        });


        // JavaScript must be on for the footer-hiding script in onPageFinished to run. Both
        // file-URL cross-access settings are switched off.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);

        //检查网络
        IsInternet.checkNetwork(this);
        // When no network is reported, nothing is loaded and the WebView stays blank.
        if (IsInternet.isNetworkAvalible(this)) {
            //加载url
            webView.loadUrl(url);

            // On each finished page, the script sets the first element with class ad-footer to
            // display none.
            webView.setWebViewClient(new WebViewClient(){
                @Override
                public void onPageFinished(WebView view, String url) {
                    // 页面加载完后，执行javascript代码setTop函数，隐藏底部广告栏
                    // loadUrl 可以执行javascript代码
                    view.loadUrl("javascript:function setTop(){document.querySelector('.ad-footer').style.display=\"none\";}setTop();");
                }

                // Returning false makes the WebView load clicked links itself rather than handing
                // them to another app.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    return false;
                }
            });
        }


        // Records the X of each press and, on release, passes both X values to drawTouch to detect
        // a swipe.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        x = (int) event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        int endX = (int) event.getX();
                        drawTouch(endX, x);
                        break;
                }
                // Returning false leaves every touch to the WebView too, so scrolling and tapping
                // still work.
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the WebView's resources once the activity is gone.
        webView.destroy();
    }

    /**
     * 点赞收藏状态显示
     */
    private void switchShow() {
        // Child 1 of each switcher shows the active state and child 0 the inactive one.
        if (isLike) {
            vsLike.setDisplayedChild(1);
        } else {
            vsLike.setDisplayedChild(0);
        }
        if (collected) {
            vsCollection.setDisplayedChild(1);
        } else {
            vsCollection.setDisplayedChild(0);
        }
    }

    /**
     * x1 is the release X and x2 the press X. For example, press at 100 and release at 450 gives
     * 350, which is over 300, so the screen closes.
     */
    private void drawTouch(int x1, int x2) {
        //从左向右滑动
        if (x1 - x2 > 300) {
            finish();
        } else if (x2 - x1 > 0) {//从右向左滑动
        }
    }

    /**
     * 此方法用于本地存储收藏的新闻url
     */
    private void urlCollect() {
        // Toggles the collection flag of this URL's row between 0 and 1. With no row, it inserts
        // one with collection 1, like 0 and the article fields, then shows a toast.
        List<Map<String, Object>> maps = db.queryListMap("select collection from column where urlStr = \"" + url.replace("\"", "\"\"") + "\" ", null);
        if (maps.size()>0){
            if ((maps.get(0).get("collection").toString()).equals("1")){
                String sql1 = "UPDATE column SET collection = 0 WHERE " +"urlStr"
                        +"="+"\""+url.replace("\"", "\"\"")+"\"";//加上引号才是字符串
                db.execSQL(sql1);
                showToast("取消收藏成功");
            }else {
                String sql1 = "UPDATE column SET collection = 1 WHERE " +"urlStr"
                        +"="+"\""+url.replace("\"", "\"\"")+"\"";//加上引号才是字符串
                db.execSQL(sql1);
                showToast("收藏成功");
            }
        }else {
            db.insert("column", new String[]{"urlStr","collection","like","tagName","img","likes","title","createTime","cid"}, new Object[]{url,"1","0",tagName,img,likes,title,createTime,id});
            showToast("收藏成功");
        }
    }

    private void urlLike() {
        // Mirrors urlCollect for the like flag, but reports to the server instead of toasting.
        // Going from 1 to 0 sends type "1", and every other path sends "0".
        List<Map<String, Object>> maps = db.queryListMap("select like from column where urlStr = \"" + url.replace("\"", "\"\"") + "\" ", null);
        if (maps.size()>0){
            if ((maps.get(0).get("like").toString()).equals("1")){
                String sql1 = "UPDATE column SET like = 0 WHERE " +"urlStr"
                        +"="+"\""+url.replace("\"", "\"\"")+"\"";//加上引号才是字符串
                db.execSQL(sql1);
                dianzan("1");
            }else {
                String sql1 = "UPDATE column SET like = 1 WHERE " +"urlStr"
                        +"="+"\""+url.replace("\"", "\"\"")+"\"";//加上引号才是字符串
                db.execSQL(sql1);
                dianzan("0");
            }
        }else {
            // A first like creates the row with like 1 and collection 0.
            db.insert("column", new String[]{"urlStr","collection","like","tagName","img","likes","title","createTime","cid"}, new Object[]{url,"0","1",tagName,img,likes,title,createTime,id});
            dianzan("0");
        }
    }

    /**
     * 点赞
     */
    private void dianzan(String type) {
        // Builds a new client on each call and posts the article id and type as a form.
        OkHttpClient client = new OkHttpClient();
        RequestBody requestBody = new FormBody.Builder()
                .add("id", id+"")
                .add("type", type)//1为取消点赞，0为点赞
                .build();
        final Request request = new Request.Builder()
                .url("http://api.example/translate-api/V1/articleController/likeArticle")
                .post(requestBody)
                .build();
        // enqueue runs the request off the calling thread, so the result comes back through the
        // handler.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once here for logging.
                Log.e("-----", response.body().string());
                if (type.equals("1")){
                    handler.sendEmptyMessage(0);
                }else {
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }

    private void showToast(String s){
        // Shown long and centered on screen.
        Toast toast = Toast.makeText(this, s, Toast.LENGTH_LONG);
        //显示位置在中间
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
