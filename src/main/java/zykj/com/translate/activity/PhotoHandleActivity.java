/*
 * Runs the photo-translation screen: a base64 image left in Config is sent to OCR through
 * OCRAsyncTask, and the JSON that comes back is parsed in analysisData. The recognised text then
 * goes to an HTTP translation service as a signed form POST, and the reply is shown through a
 * main-thread Handler. onCreate must call initView before configLg, because configLg reads the
 * language labels that initView fills in. The single dialog field is shared by the loading dialogs
 * and the language picker. languageFlagBeanFrom, languageFlagBeanTo and listLanguage are rebuilt
 * by each configLg call. The result can also be copied to the clipboard or spoken aloud by one of
 * two speech engines.
 */
package zykj.com.translate.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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
import zykj.com.translate.bean.LanguageFlagBean;
import zykj.com.translate.utils.ConfigLgUtils;
import zykj.com.translate.utils.GetKeyUtils;
import zykj.com.translate.utils.MD5Code;
import zykj.com.translate.utils.OCRAsyncTask;
import zykj.com.translate.utils.SPUtils;
import zykj.com.translate.utils.kdxf.KDXFUtils;
import zykj.com.translate.utils.nuance.NuanceSpeechUtils;
import zykj.com.translate.view.MDialog.MDialog;
import zykj.com.translate.view.MDialog.base.BindViewHolder;
import zykj.com.translate.view.MDialog.base.TBaseAdapter;
import zykj.com.translate.view.MDialog.list.MNormalListDialog;

public class PhotoHandleActivity extends AppCompatActivity {

    private ImageView iv_back;
    private TextView tv_from;
    private TextView tv_to;



    /**
     * Shows the raw text recognised by OCR; tv_result below shows its translation.
     */
    private TextView from;
    private TextView tv_result;
    private ImageView img_copy;
    private ImageView img_pronunciation;


    /**
     * Filled in by translate just before each request, because the signature is built from them.
     */
    String appid = "";
    String appSecret = "";

    /**
     * Copies of the two label texts, refreshed by configLg and used as keys into
     * configLgUtils.mapFlag.
     */
    private String translateFrom;
    private String translateTo;
    private List<String> listTo = new ArrayList<>();


    /**
     * Holds whichever dialog was opened last, whether a loading dialog or the language picker, so
     * each dismiss call closes the most recent one.
     */
    private MDialog dialog = null;
    /**
     * Rebuilt by initLanguage. Rows whose flag is 0 are section headers, and the rest are
     * selectable languages.
     */
    private List<LanguageFlagBean> listLanguage = new ArrayList<>();
    private LanguageFlagBean languageFlagBeanFrom;
    private LanguageFlagBean languageFlagBeanTo;
    /**
     * Marks which side of the picker is active, source (left) or target (right). The adapter reads
     * these to pick the highlight colour, and the item click handler reads them to decide what a
     * tap changes.
     */
    private boolean leftSelect = false;
    private boolean rightSelect = false;

    private ConfigLgUtils configLgUtils = ConfigLgUtils.getInstance();

    /**
     * Counts translations since the last interstitial. It starts at 1 and is compared with
     * Config.translateCount in translate.
     */
    private int translateCount = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, so the title bar and fullscreen
        // flags are set first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photo_handle);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Records an analytics event each time this screen is created.
        MobclickAgent.onEvent(this, "photo");

        // The order matters: initView sets the label texts, configLg turns them into flag beans
        // and the language list, and the listeners are attached last.
        initView();
        configLg();

        setOnClick();
    }


    /**
     * Wires back, target-language, copy and speak actions. Only the target label opens the picker,
     * and it opens with the right side preselected.
     */
    private void setOnClick() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tv_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLgSelectDialog(1);
            }
        });

        img_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the result is empty nothing is copied and no toast appears.
                if (tv_result.getText().toString()==null || tv_result.getText().toString().length()<=0){

                }else{
                    ClipboardManager cm = (ClipboardManager) getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
                    // 将文本内容放到系统剪贴板里。
                    cm.setText(tv_result.getText().toString());
                    Toast.makeText(PhotoHandleActivity.this, "复制成功", Toast.LENGTH_LONG).show();
                }
            }
        });

        img_pronunciation.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The loading dialog is stored in the shared dialog field, so the speech callback
                // below dismisses this dialog.
                final View dailogView = LayoutInflater.from(PhotoHandleActivity.this).inflate(R.layout.dialog_loading, null);
                TextView tv = (TextView) dailogView.findViewById(R.id.tv);
                tv.setText("正在合成。。。。");
                dialog = new MDialog.Builder(getSupportFragmentManager())
                        .setDialogView(dailogView).setHeight(400).setWidth(600).setCancelableOutside(false).setCancelable(true)
                        .create()
                        .show();

                // An empty KDXF_VOICE_NAME selects the Nuance engine; any other value selects
                // KDXF. Both receive the trimmed result text and close the loading dialog when
                // they report completion.
                if(Config.KDXF_VOICE_NAME.equals("")) {
                    NuanceSpeechUtils.getInstances(PhotoHandleActivity.this).speak(tv_result.getText().toString().trim(), new NuanceSpeechUtils.OnNuanceFinishCallBack() {
                        @Override
                        public void onBack() {
                            dialog.dismiss();
                        }
                    });
                }else{
                    KDXFUtils.getInstance(PhotoHandleActivity.this).speak(tv_result.getText().toString().trim(), new KDXFUtils.OnKDXFFinishCallback() {
                        @Override
                        public void onBack() {
                            dialog.dismiss();
                        }
                    });
                }

            }
        });

    }

    /**
     * Looks up the views, shows the OCR languages chosen earlier, starts recognition and writes
     * the captured image to a file.
     */
    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_from = (TextView) findViewById(R.id.tv_from);
        tv_to = (TextView) findViewById(R.id.tv_to);

        from = (TextView) findViewById(R.id.from);
        tv_result = (TextView) findViewById(R.id.tv_result);
        img_copy = (ImageView) findViewById(R.id.img_copy);

        img_pronunciation = (ImageView) findViewById(R.id.img_pronunciation);

        tv_from.setText(Config.ocrFrom);
        tv_to.setText(Config.ocrTo);
        // Removes line separators from the base64 text, so it forms a single unbroken string
        // inside the data URI built below.
        String base64Image = Config.base64Image.replaceAll(System.getProperty("line.separator"), "");
        // The OCR key is read from SharedPreferences under "OCRAppId". analysisData reads the same
        // key again when it needs a new one.
        String ocrAppIdRequest = SPUtils.getString(PhotoHandleActivity.this, "OCRAppId");
        // The image is sent as a JPEG data URI together with Config.ocrLanguage. A successful
        // callback passes the raw response string, possibly null, straight to analysisData.
        OCRAsyncTask task = new OCRAsyncTask(PhotoHandleActivity.this, ocrAppIdRequest, false, "data:image/jpg;base64," + base64Image, Config.ocrLanguage, new OCRAsyncTask.IOCRCallBack() {
            @Override
            public void getOCRCallBackResult(String result) {
                Log.e("---->", String.valueOf(result));
                analysisData(result);
            }

            @Override
            public void getCallBackError() {

            }
        });
        // execute runs the request in the background, while the decode and save below run at once
        // on the calling thread.
        task.execute();
        // The same base64 data that went to OCR is decoded and saved as a JPEG.
        Bitmap bitmap = base64ToBitmap(base64Image);
        saveImage(bitmap);

    }



    /**
     * Builds a full-screen language picker anchored to the bottom of the screen. side 0 highlights
     * the source half and side 1 the target half. Any other value keeps the previous
     * leftSelect/rightSelect values and leaves the backgrounds as the layout defines them.
     */
    private void showLgSelectDialog(int side) {
        final View dailogView = LayoutInflater.from(this).inflate(R.layout.dialog_language_selct, null);
        ImageButton ib_close;
        final LinearLayout ll_from;
        final ImageView iv_from;
        final ImageButton ib_exchange;
        final LinearLayout ll_to;
        final ImageView iv_to;
        final ImageView left_point;
        final ImageView right_point;

        ib_close = (ImageButton) dailogView.findViewById(R.id.ib_close);
        ll_from = (LinearLayout) dailogView.findViewById(R.id.ll_from);
        iv_from = (ImageView) dailogView.findViewById(R.id.iv_from);
        ib_exchange = (ImageButton) dailogView.findViewById(R.id.ib_exchange);
        ll_to = (LinearLayout) dailogView.findViewById(R.id.ll_to);
        iv_to = (ImageView) dailogView.findViewById(R.id.iv_to);
        left_point = (ImageView) dailogView.findViewById(R.id.left_point);
        right_point = (ImageView) dailogView.findViewById(R.id.right_point);

        if (side == 0) {
            ll_from.setBackgroundResource(R.drawable.shape_flag_circular_bg);
            ll_to.setBackgroundColor(getResources().getColor(R.color.colorTransparent));
            left_point.setVisibility(View.VISIBLE);
            right_point.setVisibility(View.GONE);
            leftSelect = true;
            rightSelect = false;
        } else if (side == 1) {
            ll_from.setBackgroundColor(getResources().getColor(R.color.colorTransparent));
            ll_to.setBackgroundResource(R.drawable.shape_flag_circular_bg);
            left_point.setVisibility(View.GONE);
            right_point.setVisibility(View.VISIBLE);
            leftSelect = false;
            rightSelect = true;
        }

        // The adapter binds listLanguage, the same list that initLanguage rebuilds, so
        // notifyDataSetChanged after configLg shows the refreshed rows.
        final TBaseAdapter adapter = new TBaseAdapter<LanguageFlagBean>(R.layout.item_dialog_language_select, listLanguage) {

            @Override
            protected void onBind(BindViewHolder holder, int position, LanguageFlagBean bean) {
                ImageView ivFlag = (ImageView) holder.getView(R.id.iv_flag);
                TextView tvLanguage = (TextView) holder.getView(R.id.tv_language);
                LinearLayout llNoVoice = (LinearLayout) holder.getView(R.id.ll_no_vioce);
                TextView title = (TextView) holder.getView(R.id.title);
                View vLine1 = holder.getView(R.id.v_line1);
                View vLine2 = holder.getView(R.id.v_line2);

                // A flag resource of 0 marks a header row: only its title and header divider are
                // shown.
                if (bean.getFlag() == 0) {
                    ivFlag.setVisibility(View.GONE);
                    tvLanguage.setVisibility(View.GONE);
                    title.setVisibility(View.VISIBLE);
                    llNoVoice.setVisibility(View.GONE);
                    title.setText(bean.getLanguage());

                    vLine1.setVisibility(View.VISIBLE);
                    vLine2.setVisibility(View.GONE);
                } else {
                    // The language that is current on the active side is drawn in the primary
                    // colour. For example, with the right side active and target 英语, the English
                    // row is highlighted. Both beans must be non-null here, and configLg sets
                    // them.
                    if (leftSelect && bean.getCh().equals(languageFlagBeanFrom.getCh())) {
                        tvLanguage.setTextColor(getResources().getColor(R.color.colorPrimary));
                    } else if (rightSelect && bean.getCh().equals(languageFlagBeanTo.getCh())) {
                        tvLanguage.setTextColor(getResources().getColor(R.color.colorPrimary));
                    } else {
                        tvLanguage.setTextColor(getResources().getColor(R.color.dark));
                    }

                    ivFlag.setImageResource(bean.getFlag());
                    tvLanguage.setText(bean.getCh());

                    // Languages whose getDictation is false show the no-voice marker.
                    if (bean.getDictation()) {
                        llNoVoice.setVisibility(View.GONE);
                    } else {
                        llNoVoice.setVisibility(View.VISIBLE);
                    }

                    vLine1.setVisibility(View.GONE);
                    vLine2.setVisibility(View.VISIBLE);
                }
            }
        };

        // By the time this is tapped, dialog refers to the picker assigned below, so the close
        // button dismisses the picker itself.
        ib_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The source flag is only displayed here; only the target flag has a click handler.
        iv_from.setImageResource(languageFlagBeanFrom.getFlag());
        // Tapping the target flag moves the highlight to the right side, re-reads the labels and
        // redraws the list so the current target is coloured.
        iv_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_to.setBackgroundResource(R.drawable.shape_flag_circular_bg);
                ll_from.setBackgroundColor(getResources().getColor(R.color.colorTransparent));
                right_point.setVisibility(View.VISIBLE);
                left_point.setVisibility(View.GONE);
                leftSelect = false;
                rightSelect = true;
                configLg();
                adapter.notifyDataSetChanged();
            }
        });


        iv_to.setImageResource(languageFlagBeanTo.getFlag());


        // The picker is assigned to dialog only after show returns, replacing any earlier loading
        // dialog in that field.
        dialog = new MNormalListDialog.Builder(getSupportFragmentManager())
                .setDialogView(dailogView)
                .setScreenHeightAspect(this, 1.0f)
                .setScreenWidthAspect(this, 1.0f)
                .setGravity(Gravity.BOTTOM)
                .setAdapter(adapter)
                .setOnAdapterItemClickListener(new TBaseAdapter.OnAdapterItemClickListener<LanguageFlagBean>() {
                    @Override
                    public void onItemClick(BindViewHolder holder, int position, LanguageFlagBean bean, MDialog dialog) {
                        // Taps on header rows (flag 0) are ignored.
                        if (bean.getFlag() != 0) {
                            String text = ((TextView) holder.getView(R.id.tv_language)).getText().toString();
                            // Only with the right side active does a tap change the target.
                            // Choosing the label already shown as source, for example 中文 when the
                            // source is 中文, shows a toast saying translation between the same
                            // language is not supported, and the target stays unchanged.
                            if (!leftSelect && rightSelect) {
                                if (tv_from.getText().toString().equals(text)) {
                                    Toast.makeText(PhotoHandleActivity.this, "相同语言之间翻译不支持", Toast.LENGTH_LONG).show();
                                } else {
                                    tv_to.setText(text);
                                    iv_to.setImageResource(bean.getFlag());
                                }

                            }
                            // Runs for every non-header tap, so the beans and the recent rows
                            // follow the labels now on screen.
                            configLg();
                            adapter.notifyDataSetChanged();
                        }
                    }
                })
                .create()
                .show();
    }

    /**
     * The list is cleared first, so repeated calls never duplicate rows. The order is fixed: a
     * recent header, the current source and target, a second header, then the 23 selectable
     * languages.
     */
    private void initLanguage() {
        listLanguage.clear();
        listLanguage.add(new LanguageFlagBean("最近使用", 0, false, false, "最近使用"));
        listLanguage.add(languageFlagBeanFrom);
        listLanguage.add(languageFlagBeanTo);
        listLanguage.add(new LanguageFlagBean("23种语言", 0, false, false, "23种语言"));
        listLanguage.add(new LanguageFlagBean("中文", R.mipmap.ic_flag_china, true, true, "中文"));
        listLanguage.add(new LanguageFlagBean("English", R.mipmap.ic_flag_en, true, true, "英语"));
        listLanguage.add(new LanguageFlagBean("粤语", R.mipmap.ic_flag_china, true, true, "粤语"));
        listLanguage.add(new LanguageFlagBean("文言文", R.mipmap.ic_flag_china, true, true, "文言文"));
        listLanguage.add(new LanguageFlagBean("日本語", R.mipmap.ic_flag_jp, true, true, "日语"));
        listLanguage.add(new LanguageFlagBean("한국어", R.mipmap.ic_flag_kor, true, true, "韩语"));
        listLanguage.add(new LanguageFlagBean("Français", R.mipmap.ic_flag_fra, true, true, "法语"));
        listLanguage.add(new LanguageFlagBean("El español", R.mipmap.ic_flag_spa, true, true, "西班牙语"));
        listLanguage.add(new LanguageFlagBean("عربي", R.mipmap.ic_flag_ar, true, true, "阿拉伯语"));
        listLanguage.add(new LanguageFlagBean("русский", R.mipmap.ic_flag_ru, true, true, "俄语"));
        listLanguage.add(new LanguageFlagBean("Português", R.mipmap.ic_flag_pt, true, true, "葡萄牙语"));
        listLanguage.add(new LanguageFlagBean("Deutsch", R.mipmap.ic_flag_de, true, true, "德语"));
        listLanguage.add(new LanguageFlagBean("In Italiano", R.mipmap.ic_flag_it, true, true, "意大利语"));
        listLanguage.add(new LanguageFlagBean("Ελληνική γλώσσα", R.mipmap.ic_flag_el, true, true, "希腊语"));
        listLanguage.add(new LanguageFlagBean("De Nederlandse", R.mipmap.ic_flag_nl, true, true, "荷兰语"));
        listLanguage.add(new LanguageFlagBean("w języku polskim", R.mipmap.ic_flag_pl, true, true, "波兰语"));
        listLanguage.add(new LanguageFlagBean("на български език", R.mipmap.ic_flag_bul, false, false, "保加利亚语"));
        listLanguage.add(new LanguageFlagBean("suomen", R.mipmap.ic_flag_fin, true, true, "芬兰语"));
        listLanguage.add(new LanguageFlagBean("česky", R.mipmap.ic_flag_cs, true, true, "捷克语"));
        listLanguage.add(new LanguageFlagBean("slovenski jezik", R.mipmap.ic_flag_slo, false, false, "斯洛文尼亚语"));
        listLanguage.add(new LanguageFlagBean("svenska", R.mipmap.ic_flag_swe, true, true, "瑞典语"));
        listLanguage.add(new LanguageFlagBean("magyar", R.mipmap.ic_flag_hu, true, true, "匈牙利语"));
        listLanguage.add(new LanguageFlagBean("繁體中文", R.mipmap.ic_flag_china, true, true, "繁体中文"));
    }

    /**
     * Keeps the label texts, flag beans, configLgUtils settings and picker list in step. It must
     * run after the labels change and before the picker reads the beans.
     */
    private void configLg() {
        translateFrom = tv_from.getText().toString();
        translateTo = tv_to.getText().toString();
        languageFlagBeanFrom = configLgUtils.mapFlag.get(translateFrom);
        languageFlagBeanTo = configLgUtils.mapFlag.get(translateTo);
        configLgUtils.configLuanguage(translateFrom, translateTo);
        initLanguage();
    }




    /**
     * Handles the OCR reply. A null reply asks GetKeyUtils for a new OCR key and closes the screen
     * whether that succeeds or fails.
     */
    private void analysisData(String result){
        if (result == null) {
            GetKeyUtils.getOCRAppId(PhotoHandleActivity.this, SPUtils.getString(PhotoHandleActivity.this,"OCRAppId"), new GetKeyUtils.MCallBck() {
                @Override
                public void error() {
                    finish();
                }

                @Override
                public void back() {
                    finish();
                }
            });
        }else{
            try {
                JSONObject json = new JSONObject(result);
                // Only an OCRExitCode of 1 counts as success; any other value shows a toast and
                // leaves the screen open.
                int code = json.getInt("OCRExitCode");
                if (code == 1){
                    JSONArray array = json.getJSONArray("ParsedResults");
                    // Only the first parsed result is read, so text from any further entries is
                    // not used.
                    JSONObject object = array.getJSONObject(0);
                    int analysis = object.getInt("FileParseExitCode");
                    if (analysis == 1){


                        // The text is shown even when it is empty, and only non-empty text is sent
                        // for translation.
                        String text = object.getString("ParsedText");
                        from.setText(text);
                        if (text == null || text.length() == 0) {
                            Toast.makeText(PhotoHandleActivity.this, "图片识别失败，请重新拍照", Toast.LENGTH_LONG).show();
                        } else {
                            translate(text);
                        }

                    }else{
                        // A per-file parse failure requests a new OCR key, then shows a retry
                        // toast and closes the screen on either callback.
                        GetKeyUtils.getOCRAppId(PhotoHandleActivity.this, SPUtils.getString(PhotoHandleActivity.this,"OCRAppId"), new GetKeyUtils.MCallBck() {
                            @Override
                            public void error() {
                                Toast.makeText(PhotoHandleActivity.this, "识别时候出错请重试", Toast.LENGTH_LONG).show();
                                finish();
                            }

                            @Override
                            public void back() {
                                Toast.makeText(PhotoHandleActivity.this, "识别时候出错请重试", Toast.LENGTH_LONG).show();
                                finish();
                            }
                        });

                    }



                }else{
                    Toast.makeText(PhotoHandleActivity.this, "识别时候出现问题，稍后请重试", Toast.LENGTH_LONG).show();
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Created together with the activity on the main thread, so handleMessage runs there. This
     * lets the network callback update tv_result safely. Only what == 1 carries a response body.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                JSONObject result;
                // dst stays null when the service reports an error or the JSON cannot be parsed,
                // so tv_result is cleared in those cases.
                String dst = null;
                try {
                    result = new JSONObject(msg.obj.toString());
                    if (!result.isNull("error_code")) {//如果有这一项，肯定出现问题了
                        result.getString("error_code");
                        Toast.makeText(PhotoHandleActivity.this, "翻译时候出现错误，稍后请重试", Toast.LENGTH_LONG).show();
                    } else {
                        // There is one trans_result entry per line of the text; their dst values
                        // are shown joined with line breaks.
                        JSONArray trans = result.getJSONArray("trans_result");
                        dst = trans.getJSONObject(0).getString("dst");
                        // The first entry seeds dst and the loop appends the rest. For example,
                        // two entries "你好" and "世界" give "你好\n世界".
                        for (int i = 1; i < trans.length(); i++) {
                            dst = dst + "\n" + trans.getJSONObject(i).getString("dst");
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                tv_result.setText(dst);
            }
        }
    };

    /**
     * Counts characters, may report key usage, shows a loading dialog, sends the signed request
     * and may show an interstitial ad. The reply is delivered later through handler.
     */
    private void translate(String text) {
        MobclickAgent.onEvent(this, "photoBack");

        // Adds the length of the recognised text to a running character count stored as a string.
        // A missing value counts as "0".
        SPUtils.putString(this, "baidufanyiCount",  Integer.parseInt(SPUtils.getString(PhotoHandleActivity.this, "baidufanyiCount", "0")) + text.length() + "");
        // Usage is reported only when Config.BAIDU_KEY_VALUE_REQUEST is "1" and a key id is
        // stored. The count has already been raised by this text, so a limit of 150 against a
        // count of 150 triggers the report. Its callbacks do nothing, and translation continues
        // either way.
        if(Config.BAIDU_KEY_VALUE_REQUEST.equals("1")) {

            if (!SPUtils.getString(PhotoHandleActivity.this, "baiduAppId", "").equals("")) {
                // Stored counts and limits must be numeric strings, or parseInt throws
                // NumberFormatException.
                if (Integer.parseInt(SPUtils.getString(PhotoHandleActivity.this, "baidufanyiLimit", "0")) <= Integer.parseInt(SPUtils.getString(PhotoHandleActivity.this, "baidufanyiCount", "0"))) {
                    GetKeyUtils.keyRestLengthLess(PhotoHandleActivity.this, SPUtils.getString(PhotoHandleActivity.this, "baiduAppId", ""), Integer.parseInt(SPUtils.getString(PhotoHandleActivity.this, "baidufanyiCount", "0")), Integer.parseInt(SPUtils.getString(PhotoHandleActivity.this, "baidufanyiLimit", "0")), new GetKeyUtils.MCallBck() {
                        @Override
                        public void back() {
                        }

                        @Override
                        public void error() {

                        }
                    });
                }
            }
        }

        // This loading dialog replaces whatever dialog held, and it is dismissed from the network
        // callback.
        View dailogView = LayoutInflater.from(PhotoHandleActivity.this).inflate(R.layout.dialog_loading, null);
        TextView tv = (TextView) dailogView.findViewById(R.id.tv);
        tv.setText("正在翻译。。。。");
        dialog = new MDialog.Builder(getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_loading)
                .setDialogView(dailogView)
                .setHeight(400)
                .setWidth(600)
                .setCancelableOutside(false)
                .setCancelable(true)
                .create()
                .show();


        // The configured credentials are used only when both are longer than one character;
        // otherwise the fixed strings below are used.
        if(Config.BAIDU_APP_ID.length()>1 && Config.BAIDU_APP_SECRET.length()>1) {
            appid = Config.BAIDU_APP_ID;
            appSecret = Config.BAIDU_APP_SECRET;
        }else{
            appid = "YOUR_BAIDU_APP_ID";
            appSecret = "YOUR_BAIDU_APP_SECRET";
        }
        String url = "https://api.fanyi.baidu.com/api/trans/vip/translate";
        // The sign is the MD5 of appid, text, salt and secret joined in exactly this order.
        // Because the salt is fixed, the same text with the same credentials always yields the
        // same sign.
        String salt = "134547844544";
        StringBuilder sb = new StringBuilder();
        sb.append(appid).append(text).append(salt).append(appSecret);


        // A new client is created for each translation.
        OkHttpClient client = new OkHttpClient();
        // The raw recognised text is sent as q, and the language pair comes from Config.FROM and
        // Config.TO.
        RequestBody body = new FormBody.Builder()
                .add("q", text)
                .add("from", Config.FROM)
                .add("to", Config.TO)
                .add("appid", appid)
                .add("salt", salt)
                .add("sign", MD5Code.MD5(sb.toString()))
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        // enqueue returns at once, and the callbacks run on a background thread. That is why
        // results go through handler instead of touching views directly.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = new Message();
                message.what = 2;
                handler.sendMessage(message);

                dialog.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read as a string before the loading dialog closes, then handed
                // to handler with what = 1.
                String responseBody = response.body().string();
                dialog.dismiss();


                Message message = new Message();
                message.obj = responseBody;
                message.what = 1;
                handler.sendMessage(message);

            }
        });

        // When ads are enabled, an interstitial appears on every Nth call, where N is
        // Config.translateCount. With N = 3 the counter goes 1→2, 2→3, and on the third call 3
        // equals N, so the ad shows and the counter resets to 1.
        if (Config.SHOU_PRAISE.equals("1")) {
            if (translateCount == Integer.parseInt(Config.translateCount)) {
                ZYAGInitializer.showInterstitial("插屏", this);
                translateCount = 1;
            } else {
                translateCount++;
            }
        }
    }



    /**
     * base64转为bitmap
     */
    public Bitmap base64ToBitmap(String base64Data) {
        // Decodes with Base64.DEFAULT. decodeByteArray returns null when the bytes are not a
        // decodable image.
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 to a fixed file name, so each photo overwrites
     * the previous one. mkdir creates only the last folder level. File errors are logged and then
     * ignored.
     */
    public void saveImage(Bitmap bmp) {
        File appDir = new File(Environment.getExternalStorageDirectory(), "zykj");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = "aa1.jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
