/*
 * Runs a two-sided conversation translator. The left side enters text in the source language and
 * the right side in the target language, either through a keyboard dialog or by holding a
 * microphone whose recognized text prefills that dialog. Confirmed text goes to translate, which
 * may route through GetKeyUtils before baiduTranslateFroResult posts a signed request. The reply
 * reaches handler on the main thread, which stores it in the translate table, appends it to the
 * list and speaks it. The texts of tv_from and tv_to are the shared language state, and configLg
 * reads them before every input.
 */
package zykj.com.translate.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zykj.com.translate.Config;
import zykj.com.translate.R;
import zykj.com.translate.ZYAGInitializer;
import zykj.com.translate.adapter.DialogueAdapter;
import zykj.com.translate.bean.DialogueItemBean;
import zykj.com.translate.bean.LanguageFlagBean;
import zykj.com.translate.utils.ConfigLgUtils;
import zykj.com.translate.utils.GetKeyUtils;
import zykj.com.translate.utils.IsInternet;
import zykj.com.translate.utils.MD5Code;
import zykj.com.translate.utils.PermisionUtils;
import zykj.com.translate.utils.SPUtils;
import zykj.com.translate.utils.UIUtils;
import zykj.com.translate.utils.db.DBHelperImp;
import zykj.com.translate.utils.kdxf.KDXFUtils;
import zykj.com.translate.utils.nuance.NuanceSpeechUtils;
import zykj.com.translate.view.MDialog.MDialog;
import zykj.com.translate.view.MDialog.base.BindViewHolder;
import zykj.com.translate.view.MDialog.base.TBaseAdapter;
import zykj.com.translate.view.MDialog.list.MNormalListDialog;
import zykj.com.translate.view.MDialog.listener.OnViewClickListener;

/**
 * 会话
 */

public class DialogueActivity extends AppCompatActivity {
    /**
     * Holds whichever dialog was shown last: the listening, picker, translating and synthesizing
     * dialogs all assign it. Every dismiss call here except the write dialog's acts on this field,
     * so a newer dialog replaces the reference to an older one.
     */
    private MDialog dialog=null;

    /**
     * Shared database helper; initData reads every row of the translate table and handler inserts
     * one row per successful translation.
     */
    private DBHelperImp db;

    /**
     * Backs the language picker's adapter; initLanguage clears and refills this same list object
     * on every configLg call, so an open picker shows the rebuilt rows after notifyDataSetChanged.
     */
    private List<LanguageFlagBean> listLanguage=new ArrayList<>();
    /**
     * Handed to DialogueAdapter by reference in initView, so initData's clear and refill and
     * handler's appends change what the list shows once the adapter is notified.
     */
    private List<DialogueItemBean> listDialogueItem=new ArrayList<>();
    private ConfigLgUtils configLgUtils= ConfigLgUtils.getInstance();
    /**
     * Bean for the language shown in tv_from, looked up in ConfigLgUtils.mapFlag by that text in
     * configLg; the picker's swap handlers exchange it with languageFlagBeanTo before configLg
     * looks both up again.
     */
    private LanguageFlagBean languageFlagBeanFrom;
    private LanguageFlagBean languageFlagBeanTo;
    /**
     * Copy of tv_from's text taken by configLg; the exchange handlers write it into tv_to to swap
     * the pair, and showWriteDialog stores it as the entry's source or target language depending
     * on the side.
     */
    private String translateFrom;
    private String translateTo;
    private DialogueAdapter adapter=null;
    /**
     * True while the picker edits the source side; showLgSelectDialog sets it together with
     * rightSelect, and onBind uses the pair to color that side's current language.
     */
    private boolean leftSelect=false;
    private boolean rightSelect=false;
    /**
     * Set on ACTION_DOWN only after the recording permission check passes; on ACTION_UP it decides
     * whether NuanceSpeechUtils is stopped, and every ACTION_UP clears it.
     */
    private boolean recording=false;//识别已开始（有录音权限）

    /**
     * Reassigned on each baiduTranslateFroResult call from Config, so they hold the pair used for
     * the latest request.
     */
    private String appid = "";
    private String appSecret = "";

    //广告
    private int translateCount=1;

    private ImageView iv_back;//返回
    private ImageView iv_exchange;//交换语言
    /**
     * Its displayed text is the source-language state: configLg reads it back, and every pick and
     * swap writes it first.
     */
    private TextView tv_from;//当前识别语言
    private TextView tv_to;//当前翻译语言
    private ImageView iv_collection;//收藏

    //左端promt
    private ImageView left_flag;
    private ImageView left_keyboard;
    private TextView left_center_text;
    private ImageView left_center_microphone;

    //右端promt
    private ImageView right_flag;
    private ImageView right_keyboard;
    private TextView right_center_text;
    private ImageView right_center_microphone;

    /**
     * Shows the stored exchanges in a vertical list, scrolled to the last item after each load or
     * append.
     */
    private RecyclerView recycler_view;

    //临时使用数据
    private String tempLanguageFrom;//语言From
    private String tempLanguageTo;//语言To
    /**
     * 0 when the pending entry came from the left side, 1 from the right; handler writes it into
     * the row's type column.
     */
    private int tempType;//类型
    private String tempStrFrom;//识别象形文字分段
    private String tempStrTo;//翻译象形文字分段
    /**
     * Set to 0 by handler before each insert.
     */
    private int tempId;//收藏Id

    /**
     * requestWindowFeature has to come before setContentView, because the platform refuses window
     * features once content has been added; with the full-screen flag and the hidden action bar,
     * only the layout's own header remains.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_dialogue);
        if (getSupportActionBar()!=null){
            getSupportActionBar().hide();
        }

        // Single helper instance shared with other screens that open the same database.
        db= DBHelperImp.getInstance(this);

        // initView has to run before setOnClick, which attaches listeners to the views it finds;
        // language setup and data loading wait for onStart.
        initView();
        setOnClick();
    }

    /**
     * Runs on every return to the foreground, for example back from CollectionActivity, so the
     * language pair is re-read from the two text views and the list is reloaded from the database
     * each time.
     */
    @Override
    protected void onStart() {
        super.onStart();

        configLg(0);
        initData();
    }


    private void initView(){
        iv_back=findViewById(R.id.iv_back);
        iv_exchange=findViewById(R.id.iv_exchange);
        tv_from=findViewById(R.id.tv_from);
        tv_to=findViewById(R.id.tv_to);
        iv_collection=findViewById(R.id.iv_collection);

        //左端promt
        left_flag=findViewById(R.id.left_flag);
        left_keyboard=findViewById(R.id.left_keyboard);
        left_center_text=findViewById(R.id.left_center_text);
        left_center_microphone=findViewById(R.id.left_center_microphone);

        //右端promt
        right_flag=findViewById(R.id.right_flag);
        right_keyboard=findViewById(R.id.right_keyboard);
        right_center_text=findViewById(R.id.right_center_text);
        right_center_microphone=findViewById(R.id.right_center_microphone);

        recycler_view=findViewById(R.id.recycler_view);
        // Adapter and list are connected before any data exists; initData fills the list later, in
        // onStart.
        adapter=new DialogueAdapter(DialogueActivity.this,listDialogueItem);
        recycler_view.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(DialogueActivity.this,
                LinearLayoutManager.VERTICAL,false);
        recycler_view.setLayoutManager(linearLayoutManager);
        recycler_view.scrollToPosition(adapter.getItemCount()-1);
    }

    /**
     * Rebuilds the whole list from the translate table in query order instead of appending, so
     * calling it on every onStart does not duplicate rows.
     */
    private void initData(){
        listDialogueItem.clear();

        try {
            List<Map> mapArrayList=db.queryListMap(
                    "select * from translate",null);

            for (int i=0;i<mapArrayList.size();i++){
                Map<String,Object> map=mapArrayList.get(i);
                // Each row becomes one bean built from its id, type, both languages and both
                // texts; the last argument is always 0 here, whatever the row's collection column
                // holds.
                DialogueItemBean dialogueItemBean=new DialogueItemBean(
                        (int) map.get("id"),(int)map.get("type"),
                        (String) map.get("languageFrom"),
                        (String) map.get("languageTo"),
                        (String) map.get("strFrom"),
                        (String) map.get("strTo"),0);
                listDialogueItem.add(dialogueItemBean);
            }
            // Notify and scroll happen only after all rows are added; an exception anywhere in the
            // load is caught with no action, which also skips these two calls.
            adapter.notifyDataSetChanged();
            recycler_view.scrollToPosition(adapter.getItemCount()-1);
        }catch (Exception e){

        }

    }

    @SuppressLint("ClickableViewAccessibility")
    private void setOnClick(){
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Tapping either title opens the picker with that side preselected: 0 for the source, 1
        // for the target.
        tv_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLgSelectDialog(0);
            }
        });

        tv_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLgSelectDialog(1);
            }
        });

        iv_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swaps through the values configLg last read, then configLg(0) reads the new
                // texts back. Example: 中文 → English becomes English → 中文, and the beans, flags,
                // center labels and picker rows follow.
                tv_from.setText(translateTo);
                tv_to.setText(translateFrom);
                configLg(0);
            }
        });

        iv_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(DialogueActivity.this,
                        CollectionActivity.class);
                startActivity(intent);
            }
        });

        left_keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // configLg(0) sets the from→to direction before the dialog opens; the right
                // keyboard calls configLg(1), which passes the pair reversed.
                configLg(0);
                showWriteDialog(0);
            }
        });

        right_keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                configLg(1);
                showWriteDialog(1);
            }
        });


        // Hold-to-talk for the source side: pressing shows an animated listening dialog and starts
        // recognition; lifting stops it and closes the dialog.
        left_center_microphone.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction()==MotionEvent.ACTION_DOWN){
                    //没开始录音之前进行一次语言配置
                    configLg(0);


                    //录音中对话框
                    View dialogView = LayoutInflater.from(DialogueActivity.this).inflate(R.layout.dialog_listening, null);
                    TextView tv = dialogView.findViewById(R.id.tv);
                    ImageView iv = dialogView.findViewById(R.id.iv);

                    iv.setBackgroundResource(R.drawable.animation_horn);
                    AnimationDrawable animation = (AnimationDrawable)iv.getBackground();
                    animation.start();

                    tv.setText("正在倾听。。。。");

                    dialog= new MDialog.Builder(getSupportFragmentManager())
                            .setDialogView(dialogView)
                            .setHeight(400).setWidth(600).setCancelableOutside(false)
                            .setCancelable(true)
                            .create()
                            .show();

                    // Recognition starts only when PermisionUtils.vertifySoundRecording returns
                    // true; otherwise the listening dialog still opens and recording stays false.
                    if (PermisionUtils.vertifySoundRecording(DialogueActivity.this)){
                        recording=true;

                        //此处修改speakFrom
                        if (Config.NAUANCE_LANGUAGE_FROM==null||Config.NAUANCE_LANGUAGE_FROM.equals("")){
                            // KDXFUtils is used when Config.NAUANCE_LANGUAGE_FROM is null or
                            // empty, NuanceSpeechUtils otherwise, with the value read after
                            // configLg(0) above. Either way the recognized text opens the write
                            // dialog prefilled for side 0, so it can be edited before it is
                            // translated.
                            KDXFUtils.getInstance(DialogueActivity.this).listen(new KDXFUtils.OnKDXFCallback() {
                                @Override
                                public void onCallBack(String result) {
                                    showWriteDialog(0,result);
                                }
                            });
                        }else {
                            NuanceSpeechUtils.getInstances(DialogueActivity.this).recognize(new NuanceSpeechUtils.OnNuanceCallBack() {
                                @Override
                                public void onBack(String result) {
                                    showWriteDialog(0,result);
                                }
                            });
                        }
                    }

                }else if (event.getAction()==MotionEvent.ACTION_UP){
                    //当录音在进行中，触摸屏幕后
                    if (Config.NAUANCE_LANGUAGE_FROM==null||Config.NAUANCE_LANGUAGE_FROM.equals("")){
                        // On release, KDXFUtils.onStop is called whether or not recognition
                        // started, while NuanceSpeechUtils is stopped only when recording is true.
                        KDXFUtils.getInstance(DialogueActivity.this).onStop();
                    }else if (recording){
                        NuanceSpeechUtils.getInstances(DialogueActivity.this).stopRecording();
                    }
                    recording=false;

                    if (dialog!=null){
                        dialog.dismiss();
                    }
                }
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // also receives it.
                return false;
            }
        });

        // Mirrors the left microphone for the target side: configLg(1) reverses the direction
        // passed to ConfigLgUtils, and the result opens the write dialog for side 1.
        right_center_microphone.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction()==MotionEvent.ACTION_DOWN){
                    //没开始录音之前进行一次语言配置
                    configLg(1);

                    //录音中对话框
                    View dialogView = LayoutInflater.from(DialogueActivity.this).inflate(R.layout.dialog_listening, null);
                    TextView tv = dialogView.findViewById(R.id.tv);
                    ImageView iv = dialogView.findViewById(R.id.iv);

                    iv.setBackgroundResource(R.drawable.animation_horn);
                    AnimationDrawable animation = (AnimationDrawable)iv.getBackground();
                    animation.start();

                    tv.setText("正在倾听。。。。");

                    dialog= new MDialog.Builder(getSupportFragmentManager())
                            .setDialogView(dialogView)
                            .setHeight(400).setWidth(600).setCancelableOutside(false)
                            .setCancelable(true)
                            .create()
                            .show();

                    if (PermisionUtils.vertifySoundRecording(DialogueActivity.this)){
                        recording=true;
                        if (Config.NAUANCE_LANGUAGE_FROM==null||Config.NAUANCE_LANGUAGE_FROM.equals("")){
                            KDXFUtils.getInstance(DialogueActivity.this).listen(new KDXFUtils.OnKDXFCallback() {
                                @Override
                                public void onCallBack(String result) {
                                    showWriteDialog(1,result);
                                }
                            });
                        }else {
                            NuanceSpeechUtils.getInstances(DialogueActivity.this).recognize(new NuanceSpeechUtils.OnNuanceCallBack() {
                                @Override
                                public void onBack(String result) {
                                    showWriteDialog(1,result);
                                }
                            });
                        }
                    }

                }else if (motionEvent.getAction()==MotionEvent.ACTION_UP){
                    //当录音在进行中，触摸屏幕后
                    if (Config.NAUANCE_LANGUAGE_FROM==null||Config.NAUANCE_LANGUAGE_FROM.equals("")){
                        KDXFUtils.getInstance(DialogueActivity.this).onStop();
                    }else if (recording){
                        NuanceSpeechUtils.getInstances(DialogueActivity.this).stopRecording();
                    }
                    recording=false;

                    if (dialog!=null){
                        dialog.dismiss();
                    }
                }
                return false;
            }
        });

        // The flags open the same picker as the titles, with the matching side preselected.
        left_flag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLgSelectDialog(0);
            }
        });
        right_flag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLgSelectDialog(1);
            }
        });
    }

    /**
     * Builds the bottom language picker over listLanguage. flag 0 preselects the source side and 1
     * the target side; any other value keeps leftSelect and rightSelect as the last picker left
     * them. Picks write tv_from or tv_to, then call configLg(0), which turns the new texts back
     * into beans, flags and rebuilt rows.
     */
    private void showLgSelectDialog(int flag){
        //语言选择对话框
        View dialogView= LayoutInflater.from(this).inflate(R.layout.dialog_language_selct,null);
        ImageButton ib_close=dialogView.findViewById(R.id.ib_close);
        LinearLayout ll_from=dialogView.findViewById(R.id.ll_from);
        ImageView iv_from=dialogView.findViewById(R.id.iv_from);
        ImageButton ib_exchange=dialogView.findViewById(R.id.ib_exchange);
        LinearLayout ll_to=dialogView.findViewById(R.id.ll_to);
        ImageView iv_to=dialogView.findViewById(R.id.iv_to);
        ImageView left_point=dialogView.findViewById(R.id.left_point);
        ImageView right_point=dialogView.findViewById(R.id.right_point);

        if (flag==0){
            ll_from.setBackgroundResource(R.drawable.shape_flag_circular_bg);
            ll_to.setBackgroundColor(getResources().getColor(R.color.colorTransparent));
            left_point.setVisibility(View.VISIBLE);
            right_point.setVisibility(View.GONE);
            leftSelect = true;
            rightSelect = false;
        }else if (flag==1){
            ll_from.setBackgroundColor(getResources().getColor(R.color.colorTransparent));
            ll_to.setBackgroundResource(R.drawable.shape_flag_circular_bg);
            left_point.setVisibility(View.GONE);
            right_point.setVisibility(View.VISIBLE);
            leftSelect = false;
            rightSelect = true;
        }

        // Rows whose getFlag() is 0 are section titles showing getLanguage(). Other rows show the
        // flag image and getCh() text, and ll_no_vioce appears when getDictation() is false.
        TBaseAdapter tBaseAdapter=new TBaseAdapter<LanguageFlagBean>(R.layout.item_dialog_language_select,listLanguage) {
            @Override
            protected void onBind(BindViewHolder holder, int position, LanguageFlagBean item) {
                ImageView iv_flag=holder.getView(R.id.iv_flag);
                TextView tv_language=holder.getView(R.id.tv_language);
                LinearLayout ll_no_vioce=holder.getView(R.id.ll_no_vioce);
                TextView title=holder.getView(R.id.title);
                View v_line1=holder.getView(R.id.v_line1);
                View v_line2=holder.getView(R.id.v_line2);
                if (item.getFlag()==0){
                    iv_flag.setVisibility(View.GONE);
                    tv_language.setVisibility(View.GONE);
                    title.setVisibility(View.VISIBLE);
                    ll_no_vioce.setVisibility(View.GONE);
                    title.setText(item.getLanguage());
                    v_line1.setVisibility(View.VISIBLE);
                    v_line2.setVisibility(View.GONE);
                }else {
                    // Matching compares getCh() values, so every row with the selected side's
                    // current name is highlighted, which can include both the 最近使用 copy and the
                    // entry in the full list.
                    if (leftSelect&&item.getCh().equals(languageFlagBeanFrom.getCh())){
                        tv_language.setTextColor(DialogueActivity.this.getResources().getColor(R.color.colorPrimary));
                    }else if (rightSelect&&item.getCh().equals(languageFlagBeanTo.getCh())){
                        tv_language.setTextColor(DialogueActivity.this.getResources().getColor(R.color.colorPrimary));
                    }else {
                        tv_language.setTextColor(DialogueActivity.this.getResources().getColor(R.color.dark));
                    }

                    iv_flag.setImageResource(item.getFlag());
                    tv_language.setText(item.getCh());
                    if (item.getDictation()){
                        ll_no_vioce.setVisibility(View.GONE);
                    }else {
                        ll_no_vioce.setVisibility(View.VISIBLE);
                    }

                    v_line1.setVisibility(View.GONE);
                    v_line2.setVisibility(View.VISIBLE);
                }
            }
        };

        // Dismisses through the shared dialog field, which holds this picker as long as no other
        // dialog was shown after it.
        ib_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Switches the edited side to the source without changing any language;
        // notifyDataSetChanged recolors the highlighted rows. iv_to below does the same for the
        // target.
        iv_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_from.setBackgroundResource(R.drawable.shape_flag_circular_bg);
                ll_to.setBackgroundColor(getResources().getColor(R.color.colorTransparent));
                left_point.setVisibility(View.VISIBLE);
                right_point.setVisibility(View.GONE);
                leftSelect = true;
                rightSelect = false;
                tBaseAdapter.notifyDataSetChanged();
            }
        });

        iv_from.setImageResource(languageFlagBeanFrom.getFlag());
        iv_to.setImageResource(languageFlagBeanTo.getFlag());

        iv_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_to.setBackgroundResource(R.drawable.shape_flag_circular_bg);
                ll_from.setBackgroundColor(getResources().getColor(R.color.colorTransparent));
                right_point.setVisibility(View.VISIBLE);
                left_point.setVisibility(View.GONE);
                leftSelect = false;
                rightSelect = true;
                tBaseAdapter.notifyDataSetChanged();
            }
        });

        ib_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: source 中文, target English, source side selected. After the tap, the
                // beans swap, the marker moves to the target side and the texts read English → 中文,
                // so the marked side still shows 中文. configLg(0) then looks both beans up again
                // from the new texts.
                LanguageFlagBean tempLgE = languageFlagBeanFrom;
                languageFlagBeanFrom = languageFlagBeanTo;
                languageFlagBeanTo = tempLgE;

                boolean tempSelect = leftSelect;
                leftSelect = rightSelect;
                rightSelect = tempSelect;
                // The side marker moves with the flags, so the next pick changes the side it shows.
                left_point.setVisibility(leftSelect ? View.VISIBLE : View.GONE);
                right_point.setVisibility(rightSelect ? View.VISIBLE : View.GONE);
                ll_from.setBackgroundResource(leftSelect ? R.drawable.shape_flag_circular_bg : R.color.colorTransparent);
                ll_to.setBackgroundResource(rightSelect ? R.drawable.shape_flag_circular_bg : R.color.colorTransparent);
                iv_from.setImageResource(languageFlagBeanFrom.getFlag());
                iv_to.setImageResource(languageFlagBeanTo.getFlag());
                tv_from.setText(translateTo);
                tv_to.setText(translateFrom);
                configLg(0);
                tBaseAdapter.notifyDataSetChanged();
            }
        });

        // Opens at the bottom, sized to the full screen; picks are handled in onItemClick.
        dialog= new MNormalListDialog.Builder(getSupportFragmentManager())
                .setDialogView(dialogView)
                .setScreenHeightAspect(this, 1.0f)
                .setScreenWidthAspect(this, 1.0f)
                .setGravity(Gravity.BOTTOM)
                .setAdapter(tBaseAdapter)
                .setOnAdapterItemClickListener(new TBaseAdapter.OnAdapterItemClickListener<LanguageFlagBean>() {
                    @Override
                    public void onItemClick(BindViewHolder holder, int position, LanguageFlagBean item, MDialog mDialog) {
                        // Title rows are ignored, and the picked name is read from the row's
                        // tv_language text. On the source side, choosing the current target swaps
                        // the pair unless tv_from shows 自动检测, in which case nothing changes; any
                        // other name replaces tv_from. On the target side, 自动检测 is refused,
                        // choosing the current source swaps, and anything else replaces tv_to.
                        // Example: with 中文 → English on the source side, picking English gives
                        // English → 中文, and picking any third language replaces 中文.
                        if (item.getFlag()!=0){
                            final String language=((TextView)holder.getView(R.id.tv_language)).getText().toString();
                            if (leftSelect){
                                if (tv_to.getText().toString().equals(language)){
                                    if (!tv_from.getText().toString().equals("自动检测")){
                                        LanguageFlagBean tempLgE = languageFlagBeanFrom;
                                        languageFlagBeanFrom = languageFlagBeanTo;
                                        languageFlagBeanTo = tempLgE;

                                        iv_from.setImageResource(languageFlagBeanFrom.getFlag());
                                        iv_to.setImageResource(languageFlagBeanTo.getFlag());
                                        tv_from.setText(translateTo);
                                        tv_to.setText(translateFrom);
                                        configLg(0);

                                        tBaseAdapter.notifyDataSetChanged();
                                    }
                                }else {
                                    tv_from.setText(language);
                                    iv_from.setImageResource(item.getFlag());
                                }
                            }else if (rightSelect){
                                if (!language.equals("自动检测")){
                                    if (tv_from.getText().toString().equals(language)){
                                        LanguageFlagBean tempLgE = languageFlagBeanFrom;
                                        languageFlagBeanFrom = languageFlagBeanTo;
                                        languageFlagBeanTo = tempLgE;

                                        iv_from.setImageResource(languageFlagBeanFrom.getFlag());
                                        iv_to.setImageResource(languageFlagBeanTo.getFlag());
                                        tv_from.setText(translateTo);
                                        tv_to.setText(translateFrom);
                                        configLg(0);

                                        tBaseAdapter.notifyDataSetChanged();
                                    }else {
                                        tv_to.setText(language);
                                        iv_to.setImageResource(item.getFlag());
                                    }
                                }
                            }

                            // Runs after every branch, even when nothing changed, so beans, flags
                            // and listLanguage always follow the texts; the picker is not
                            // dismissed here, so several picks can be made in a row.
                            configLg(0);
                            tBaseAdapter.notifyDataSetChanged();
                        }
                    }
                }).create().show();

    }

    /**
     * Keyboard entry starts with an empty field.
     */
    private void showWriteDialog(int id){
        showWriteDialog(id,"");
    }

    /**
     * Write dialog for side id (0 source, 1 target), prefilled with ed when non-empty, which is
     * how recognized speech arrives. On confirm it records the pending entry in the temp fields
     * and strFrom, then calls translate. handler reads those temp fields when the reply arrives,
     * so a second confirm before then overwrites them.
     */
    private void showWriteDialog(final int id,String ed){
        //手写对话框
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_write, null);
        final EditText editText=dialogView.findViewById(R.id.ed_content);
        if (ed.length()>0)
            editText.setText(ed);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        new MDialog.Builder(getSupportFragmentManager())
                .setDialogView(dialogView)
                .setScreenWidthAspect(this, 0.7f)
                .addOnClickListener(R.id.tv_cancel,R.id.tv_confirm)
                .setOnViewClickListener(new OnViewClickListener() {
                    @Override
                    public void onViewClick(BindViewHolder holder, View view, MDialog mDialog) {
                        switch (view.getId()){
                            case R.id.tv_confirm:

                                // For side 1 the languages are reversed, since that speaker writes
                                // in the target language. Example: with 中文 → English, a side 1
                                // entry stores English as languageFrom and 中文 as languageTo.
                                if (id == 0) {
                                    tempType = 0;
                                    tempLanguageFrom = translateFrom;
                                    tempLanguageTo = translateTo;
                                    tempStrFrom = editText.getText().toString();
                                } else if (id == 1) {
                                    tempType = 1;
                                    tempLanguageFrom = translateTo;
                                    tempLanguageTo = translateFrom;
                                    tempStrFrom = editText.getText().toString();
                                }
                                //添加数据
                                strFrom=tempStrFrom;
                                // An empty field is still sent to translate; strFrom keeps the
                                // text so handler can resend it after an error reply.
                                translate(tempStrFrom);

                                mDialog.dismiss();
                                break;
                            case R.id.tv_cancel:
                                mDialog.dismiss();
                                break;
                        }
                        //关键盘
                        UIUtils.hideSoftKeyboard(DialogueActivity.this);
                    }
                }).create().show();

        // About 300 ms after the dialog is built, a Timer thread toggles the soft keyboard, which
        // opens it for the field focused above when it is hidden; either button then hides it
        // through UIUtils.hideSoftKeyboard.
        new Timer().schedule(
                new TimerTask() {
                    public void run() {
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                                .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                    }
                }, 300);
    }

    /**
     * Rebuilds the picker rows: a 最近使用 title, the current source and target beans, a 28种语言 title
     * and 28 fixed languages, 32 rows in all. Rows with a flag value of 0 act as titles, and since
     * the two current beans are re-added on every configLg, the recent section always shows the
     * pair on screen.
     */
    private void initLanguage(){
        listLanguage.clear();

        listLanguage.add(new LanguageFlagBean("最近使用",0,false,false,"最近使用"));
        listLanguage.add(languageFlagBeanFrom);
        listLanguage.add(languageFlagBeanTo);

        listLanguage.add(new LanguageFlagBean("28种语言",0,false,false,"28种语言"));
        listLanguage.add(new LanguageFlagBean("中文",R.mipmap.ic_flag_china,true,true,"中文"));
        listLanguage.add(new LanguageFlagBean("English",R.mipmap.ic_flag_en,true,true,"英语"));
        listLanguage.add(new LanguageFlagBean("粤语",R.mipmap.ic_flag_china,true,true,"粤语"));
        listLanguage.add(new LanguageFlagBean("文言文",R.mipmap.ic_flag_china,true,true,"文言文"));
        listLanguage.add(new LanguageFlagBean("日本語",R.mipmap.ic_flag_jp,true,true,"日语"));
        listLanguage.add(new LanguageFlagBean("한국어",R.mipmap.ic_flag_kor,true,true,"韩语"));
        listLanguage.add(new LanguageFlagBean("Français",R.mipmap.ic_flag_fra,true,true,"法语"));
        listLanguage.add(new LanguageFlagBean("El español",R.mipmap.ic_flag_spa,true,true,"西班牙语"));
        listLanguage.add(new LanguageFlagBean("ภาษาไทย",R.mipmap.ic_flag_th,true,true,"泰语"));
        listLanguage.add(new LanguageFlagBean("عربي",R.mipmap.ic_flag_ar,true,true,"阿拉伯语"));
        listLanguage.add(new LanguageFlagBean("русский",R.mipmap.ic_flag_ru,true,true,"俄语"));
        listLanguage.add(new LanguageFlagBean("Português",R.mipmap.ic_flag_pt,true,true,"葡萄牙语"));
        listLanguage.add(new LanguageFlagBean("Deutsch",R.mipmap.ic_flag_de,true,true,"德语"));
        listLanguage.add(new LanguageFlagBean("In Italiano",R.mipmap.ic_flag_it,true,true,"意大利语"));
        listLanguage.add(new LanguageFlagBean("Ελληνική γλώσσα",R.mipmap.ic_flag_el,true,true,"希腊语"));
        listLanguage.add(new LanguageFlagBean("De Nederlandse",R.mipmap.ic_flag_nl,true,true,"荷兰语"));
        listLanguage.add(new LanguageFlagBean("w języku polskim",R.mipmap.ic_flag_pl,true,true,"波兰语"));
        listLanguage.add(new LanguageFlagBean("на български език",R.mipmap.ic_flag_bul,false,false,"保加利亚语"));

        listLanguage.add(new LanguageFlagBean("eesti",R.mipmap.ic_flag_dan,false,false,"爱沙尼亚语"));
        listLanguage.add(new LanguageFlagBean("dansk",R.mipmap.ic_flag_dan,true,true,"丹麦语"));
        listLanguage.add(new LanguageFlagBean("suomen",R.mipmap.ic_flag_fin,true,true,"芬兰语"));
        listLanguage.add(new LanguageFlagBean("česky",R.mipmap.ic_flag_cs,true,true,"捷克语"));
        listLanguage.add(new LanguageFlagBean("în limba română",R.mipmap.ic_flag_rom,true,true,"罗马尼亚语"));
        listLanguage.add(new LanguageFlagBean("slovenski jezik",R.mipmap.ic_flag_slo,false,false,"斯洛文尼亚语"));
        listLanguage.add(new LanguageFlagBean("svenska",R.mipmap.ic_flag_swe,true,true,"瑞典语"));
        listLanguage.add(new LanguageFlagBean("magyar",R.mipmap.ic_flag_hu,true,true,"匈牙利语"));
        listLanguage.add(new LanguageFlagBean("繁體中文",R.mipmap.ic_flag_china,true,true,"繁体中文"));
        listLanguage.add(new LanguageFlagBean("Tiếng Việt",R.mipmap.ic_flag_vie,false,false,"越南语"));

    }

    /**
     * Derives all language state from the two text views: copies their texts, looks up both beans
     * in ConfigLgUtils.mapFlag and updates the center labels and flags. flag 0 passes the pair to
     * configLuanguage as from, to; any other value passes to, from, which is what the right side
     * uses. Every input path calls it first, so Config.FROM, Config.TO and the recognizer choice
     * are read only after it has run.
     */
    private void configLg(final int flag){
        translateFrom=tv_from.getText().toString();
        translateTo=tv_to.getText().toString();

        languageFlagBeanFrom= ConfigLgUtils.mapFlag.get(translateFrom);
        languageFlagBeanTo= ConfigLgUtils.mapFlag.get(translateTo);

        // Both texts have to be keys of mapFlag, because the looked-up beans are dereferenced
        // right away; the layout's initial texts and every name the picker writes must therefore
        // come from that map.
        left_center_text.setText(languageFlagBeanFrom.getLanguage());
        right_center_text.setText(languageFlagBeanTo.getLanguage());

        left_flag.setImageResource(languageFlagBeanFrom.getFlag());
        right_flag.setImageResource(languageFlagBeanTo.getFlag());

        if (flag==0){
            configLgUtils.configLuanguage(translateFrom,translateTo);
        }else {
            configLgUtils.configLuanguage(translateTo,translateFrom);
        }
        //初始化最近使用栏
        initLanguage();
    }

    /**
     * Text of the last confirmed entry, set before translate so that handler's error branch can
     * resend the same text.
     */
    private String strFrom="";//待翻译内容

    /**
     * Created without a Looper, so it uses the looper of the thread that builds the activity, the
     * main thread. OkHttp callbacks post here, so parsing, database writes and view updates all
     * run on that thread. what 1 carries the response body as obj; any other value, such as the 2
     * sent from onFailure, leads to IsInternet.checkNetwork.
     */
    @SuppressLint("HandlerLeak")
    Handler handler=new Handler(){

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what==1){
                try {
                    JSONObject jsonObject=new JSONObject(msg.obj.toString());
                    // A body containing error_code counts as a failed attempt. baiduTranslateNum
                    // goes up, and past 3 a toast is shown, the count is reset to 0 and nothing
                    // more is sent; otherwise translate(strFrom) is called again. A non-zero count
                    // sends that retry into the keyUnavailable branch when quota remains.
                    if (!jsonObject.isNull("error_code")){
                        baiduTranslateNum++;
                        if (baiduTranslateNum>3){
                            Toast.makeText(DialogueActivity.this, "翻译时候出现错误，稍后请重试", Toast.LENGTH_LONG).show();
                            baiduTranslateNum=0;
                            return;
                        }
                        translate(strFrom);
                    }else {
                        // There is one trans_result entry per line of the text; their dst values
                        // are joined with line breaks. A body without this array, or with an empty
                        // one, throws JSONException and ends in the catch with nothing stored or
                        // spoken.
                        JSONArray jsonArray=jsonObject.getJSONArray("trans_result");
                        JSONObject object= jsonArray.getJSONObject(0);
                        String dst=object.getString("dst");
                        // Example: trans_result [{dst:"Hello"},{dst:"World"}] yields
                        // "Hello\nWorld", and this joined text is both stored and spoken.
                        for (int i=1;i<jsonArray.length();i++){
                            dst=dst+"\n"+jsonArray.getJSONObject(i).getString("dst");
                        }
                        baiduTranslateNum=0;//翻译成功，错误计数清零

                        //收藏切换
                        tempId=0;
                        //内容切换，目前是翻译后
                        tempStrTo=dst;
                        //存数据
                        db.insert("translate",new String[]{
                                "type","languageFrom",
                                "languageTo",
                                "strFrom","strTo","collection"}, new Object[]{
                                tempType,tempLanguageFrom,
                                tempLanguageTo,tempStrFrom,
                                tempStrTo,0
                        });

                        // Reads back the row with the largest id to get the id the insert
                        // produced, and builds the list item from the stored values rather than
                        // from the temp fields.
                        Map<String,Object> map=db.queryItemMap("select * from translate where id = " +
                                "(select max(id) from translate)" ,null);
                        DialogueItemBean dialogueItemBean=new DialogueItemBean(
                                (int) map.get("id"),(int)map.get("type"),
                                (String) map.get("languageFrom"),
                                (String) map.get("languageTo"),
                                (String) map.get("strFrom"),
                                (String) map.get("strTo"),0);
                        listDialogueItem.add(dialogueItemBean);

                        adapter.notifyDataSetChanged();
                        recycler_view.scrollToPosition(adapter.getItemCount()-1);

                        //合成
                        View dialogView = LayoutInflater.from(DialogueActivity.this).inflate(R.layout.dialog_loading, null);
                        TextView tv = dialogView.findViewById(R.id.tv);
                        tv.setText("正在合成。。。。");
                        // The synthesis dialog replaces the shared dialog field; it is dismissed
                        // by the speaker's finish callback.
                        dialog= new MDialog.Builder(getSupportFragmentManager())
                                .setDialogView(dialogView)
                                .setHeight(400).setWidth(600).setCancelableOutside(false)
                                .setCancelable(true)
                                .create()
                                .show();

                        // Speech output uses NuanceSpeechUtils when Config.KDXF_VOICE_NAME is
                        // empty, and KDXFUtils otherwise.
                        if (Config.KDXF_VOICE_NAME.equals("")){
                            NuanceSpeechUtils.getInstances(DialogueActivity.this).speak(dst, new NuanceSpeechUtils.OnNuanceFinishCallBack() {
                                @Override
                                public void onBack() {
                                    dialog.dismiss();
                                }
                            });
                        }else {
                            KDXFUtils.getInstance(DialogueActivity.this).speak(dst, new KDXFUtils.OnKDXFFinishCallback() {
                                @Override
                                public void onBack() {
                                    dialog.dismiss();
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure is only printed: no row is stored and baiduTranslateNum
                    // keeps its value.
                    e.printStackTrace();
                }
            }else {
                IsInternet.checkNetwork(DialogueActivity.this);
            }

        }
    };

    /**
     * Counts consecutive replies carrying error_code. Example: the first, second and third error
     * replies raise it to 1, 2 and 3, and each resends strFrom; the fourth raises it to 4, shows
     * the toast and resets it. One entry therefore makes at most four requests through this path.
     */
    private int baiduTranslateNum=0;
    /**
     * Every call, including the retry issued from handler, first adds text.length() to the
     * "baidufanyiCount" preference, which is stored as a decimal string. For example, "120" plus a
     * 5-character query becomes "125". The count rises before any request is sent, so queries that
     * later fail are counted too.
     */
    private void translate(final String text){
        //累计已翻译字数
        SPUtils.putString(DialogueActivity.this, "baidufanyiCount",
                ""+(Integer.parseInt(SPUtils.getString(
                        DialogueActivity.this,"baidufanyiCount","0"))
                        +text.length()));

        // An empty baiduAppId preference sends the call through GetKeyUtils.haveNoKey first. In
        // each GetKeyUtils branch the request is made only from back(); error() does nothing, so
        // no loading dialog or request follows.
        if (SPUtils.getString(this,"baiduAppId","").equals("")){
            //初次调用
            GetKeyUtils.haveNoKey(DialogueActivity.this, new GetKeyUtils.MCallBck() {
                @Override
                public void back() {
                    baiduTranslateFroResult(text);
                }

                @Override
                public void error() {

                }
            });
        }else if (!SPUtils.getString(this,"baiduAppId","").equals("")
                &&Integer.parseInt(SPUtils.getString(this,"baidufanyiLimit","0"))
                <=Integer.parseInt(SPUtils.getString(this,"baidufanyiCount","0"))){
            //余额不够
            GetKeyUtils.keyRestLengthLess(this,
                    SPUtils.getString(this,"baiduAppId",""),
                    Integer.parseInt(SPUtils.getString(this,"baidufanyiCount","0")),
                    Integer.parseInt(SPUtils.getString(this,"baidufanyiLimit","0")),
                    new GetKeyUtils.MCallBck() {
                        @Override
                        public void back() {
                            baiduTranslateFroResult(text);
                        }

                        @Override
                        public void error() {

                        }
                    });
        }else if (baiduTranslateNum>0
                &&!SPUtils.getString(this,"baiduAppId","").equals("")
                &&Integer.parseInt(SPUtils.getString(this,"baidufanyiLimit","0"))
                >Integer.parseInt(SPUtils.getString(this,"baidufanyiCount","0"))){
            //百度key翻译失败
            GetKeyUtils.keyUnavailable(this,
                    SPUtils.getString(this,"baiduAppId",""),
                    Integer.parseInt(SPUtils.getString(this,"baidufanyiCount","0")),
                    Integer.parseInt(SPUtils.getString(this,"baidufanyiLimit","0")),
                    new GetKeyUtils.MCallBck() {
                        @Override
                        public void back() {
                            baiduTranslateFroResult(text);
                        }

                        @Override
                        public void error() {

                        }
                    });
        }else {
            // Direct request: a key is stored, the count is below the limit and no failed attempt
            // is pending. Example: limit "5000" and count "4200" after the increment reach this
            // branch on a first attempt; the same numbers after an error reply go to
            // keyUnavailable, and a count of "5003" goes to keyRestLengthLess.
            baiduTranslateFroResult(text);
        }

    }

    /**
     * Reached from every branch of translate, retries included: it shows the translating dialog,
     * picks credentials, sends the request asynchronously and counts the call for the
     * interstitial.
     */
    private void baiduTranslateFroResult(String text){
        View dialogView = LayoutInflater.from(DialogueActivity.this).inflate(R.layout.dialog_loading, null);
        TextView tv = dialogView.findViewById(R.id.tv);
        tv.setText("正在翻译。。。。");
        dialog= new MDialog.Builder(getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_loading)
                .setDialogView(dialogView)
                .setHeight(400).setWidth(600).setCancelableOutside(false)
                .setCancelable(true)
                .create()
                .show();

        // Credentials come from Config, not from the baiduAppId preference that translate checks:
        // the main pair when both values are longer than one character, else the TEMP pair under
        // the same test, else the literal pair below.
        if (Config.BAIDU_APP_ID.length()>1&&Config.BAIDU_APP_SECRET.length()>1){
            appid = Config.BAIDU_APP_ID;
            appSecret = Config.BAIDU_APP_SECRET;
        }else if (Config.BAIDU_APP_ID_TEMP.length()>1&&Config.BAIDU_APP_SECRET_TEMP.length()>1){
            appid = Config.BAIDU_APP_ID_TEMP;
            appSecret = Config.BAIDU_APP_SECRET_TEMP;
        }else {
            appid = "YOUR_BAIDU_APP_ID";
            appSecret = "YOUR_BAIDU_APP_SECRET";
        }

        // sign is the MD5 of appid, the raw text, salt and secret joined in that order; with a
        // fixed salt the same text always yields the same sign. FormBody URL-encodes the fields,
        // but the hash is taken over the unencoded text.
        String salt = "134547844544";
        String sign = MD5Code.MD5(appid + text + salt + appSecret);

        // A new client is built for every request; from and to are whatever the latest configLg
        // call left in Config.
        OkHttpClient client = new OkHttpClient();
        RequestBody body = new FormBody.Builder()
                .add("q", text)
                .add("from", Config.FROM)
                .add("to", Config.TO)
                .add("appid", appid)
                .add("salt", salt)
                .add("sign", sign)
                .build();

        Request request = new Request.Builder().url("https://api.fanyi.baidu.com/api/trans/vip/translate")
                .post(body)
                .build();

        // OkHttp runs these callbacks on its own threads, so both only post a Message to handler.
        // onResponse fires for any HTTP status, so error statuses also arrive as what 1 with their
        // body; string() reads the whole body and closes it.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message=new Message();
                message.what=2;
                handler.sendMessage(message);
                dialog.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String string = response.body().string();
                dialog.dismiss();
                Message message=new Message();
                message.obj=string;
                message.what=1;
                handler.sendMessage(message);
            }
        });

        // While Config.SHOU_PRAISE is "1", every call is counted, retries included. Example: with
        // Config.translateCount "3", the first and second calls raise translateCount to 2 and 3;
        // the third finds it equal, shows the interstitial and resets it to 1. This runs right
        // after enqueue, without waiting for the reply.
        if (Config.SHOU_PRAISE.equals("1")){
            if (translateCount==Integer.parseInt(Config.translateCount)){
                ZYAGInitializer.showInterstitial("插屏", DialogueActivity.this);
                translateCount=1;
            }else {
                translateCount++;
            }
        }
    }

    /**
     * Delegates to the superclass only, as do onPause, onStop and onDestroy below.
     */
    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * The handler, the shared dialog field and the database helper are left as they are when the
     * activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();


    }
}
