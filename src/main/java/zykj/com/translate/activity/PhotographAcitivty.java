/*
 * Shows a full-screen camera preview where the user takes a photo or picks one from the gallery,
 * sets the source and target languages for OCR translation, and then passes the image path to
 * IMGEditActivity. onResume opens the camera and the SurfaceHolder callbacks attach it to the
 * SurfaceView. onStop or surfaceDestroyed releases it, so mCamera is null between those points.
 * The two label TextViews hold the language choice: configLg reads them into
 * translateFrom/translateTo, looks up the matching beans in ConfigLgUtils.mapFlag, hands the pair
 * to ConfigLgUtils and rebuilds the dialog list. onStart fetches an OCR app id through GetKeyUtils
 * when none is stored.
 */
package zykj.com.translate.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import zykj.com.translate.Config;
import zykj.com.translate.R;
import zykj.com.translate.bean.LanguageFlagBean;
import zykj.com.translate.utils.ConfigLgUtils;
import zykj.com.translate.utils.GetKeyUtils;
import zykj.com.translate.utils.IsInternet;
import zykj.com.translate.utils.SPUtils;
import zykj.com.translate.view.MDialog.MDialog;
import zykj.com.translate.view.MDialog.base.BindViewHolder;
import zykj.com.translate.view.MDialog.base.TBaseAdapter;
import zykj.com.translate.view.MDialog.list.MNormalListDialog;

/**
 * 拍照翻译
 */
public class PhotographAcitivty extends AppCompatActivity implements SurfaceHolder.Callback {
    /* 相机对象 */
    private Camera mCamera;

    /**
     * The album and shutter buttons start their actions only when IsInternet reports a network;
     * the lighting button toggles the torch.
     */
    private RadioButton rb_album, rb_take_pic, rb_lighting;
    private TextView tv_from, tv_to;
    private ImageView iv_back, iv_exchange;
    private SurfaceView surface_view_camera;
    private SurfaceHolder mHolder;
    /**
     * Request code that onActivityResult matches to recognise the gallery picker's reply.
     */
    private static final int PHOTO_REQUEST_GALLERY = 1;

    /**
     * Holds the most recently built language dialog; the dialog's close button dismisses through
     * this field.
     */
    private MDialog dialog = null;
    /**
     * Backing list of the dialog adapter. initLanguage clears and refills this same list object in
     * place instead of assigning a new one.
     */
    private List<LanguageFlagBean> listLanguage = new ArrayList<>();
    /**
     * Beans for the current source and target, looked up from the label text by configLg and shown
     * as the dialog's flags and recent entries.
     */
    private LanguageFlagBean languageFlagBeanFrom;
    private LanguageFlagBean languageFlagBeanTo;
    /**
     * Marks which side the dialog is editing. Both start false; showLgSelectDialog with 0 or 1
     * makes exactly one true, and the swap handlers exchange them, which keeps that.
     */
    private boolean leftSelect = false, rightSelect = false;

    /**
     * Label text captured by the last configLg; the exchange handlers write these back crosswise
     * to swap the labels.
     */
    private String translateFrom;
    private String translateTo;
    /**
     * Set in onCreate and cleared at the end of onStart, so the first onStart keeps the layout's
     * labels. Later starts, such as returning from IMGEditActivity, apply Config.ocrFrom/ocrTo.
     */
    private boolean isFirstStart;
    private ConfigLgUtils configLgUtils = ConfigLgUtils.getInstance();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window features and full-screen flags go before setContentView, because Android
        // rejects requestWindowFeature once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photograph);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        initView();
        isFirstStart = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!isFirstStart) {
            // Each shared value replaces its label only when it is non-null and non-empty, so an
            // empty value leaves the previous label as it is.
            if (Config.ocrFrom != null && Config.ocrFrom.length() > 0) {
                tv_from.setText(Config.ocrFrom);
            }
            if (Config.ocrTo != null && Config.ocrTo.length() > 0) {
                tv_to.setText(Config.ocrTo);
            }
        }
        isFirstStart = false;
        // The OCR app id is read from shared preferences under the key "OCRAppId"; a null or empty
        // value triggers a fetch.
        String ocrAPPID = SPUtils.getString(this, "OCRAppId");
        // Both callbacks finish the activity, so when no id is stored the page closes once
        // GetKeyUtils reports back either way.
        if (ocrAPPID == null || ocrAPPID.equals(""))
            GetKeyUtils.getOCRAppId(this, "", new GetKeyUtils.MCallBck() {
                @Override
                public void error() {
                    finish();
                }

                @Override
                public void back() {
                    finish();
                }
            });
        // Runs on every start, after any labels were replaced, so the beans, ConfigLgUtils and the
        // dialog list match what the labels show.
        configLg();
    }

    private void initView() {
        iv_back = findViewById(R.id.iv_back);

        tv_from = findViewById(R.id.tv_from);//原文语言选择
        iv_exchange = findViewById(R.id.iv_exchange);//语言交换按钮
        tv_to = findViewById(R.id.tv_to);//译文语言选择

        surface_view_camera = findViewById(R.id.surface_view_camera);

        rb_album = findViewById(R.id.rb_album);
        rb_take_pic = findViewById(R.id.rb_take_pic);
        rb_lighting = findViewById(R.id.rb_lighting);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLgSelectDialog(0);//选择原文
            }
        });
        tv_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLgSelectDialog(1);//选择译文
            }
        });
        iv_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the label text directly; configLg then rebuilds the beans from the new
                // text. "自动检测" is never a target, so no swap happens while it is the source.
                String from = tv_from.getText().toString();
                if (!from.equals("自动检测")) {
                    tv_from.setText(tv_to.getText().toString());
                    tv_to.setText(from);
                    configLg();
                }
            }
        });
        // gallery() runs only with a network, but checkNetwork is called afterwards in both cases.
        rb_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IsInternet.isNetworkAvalible(PhotographAcitivty.this)) {
                    gallery();
                }

                IsInternet.checkNetwork(PhotographAcitivty.this);
            }
        });
        // Same guard as the album button: the capture starts only with a network, and checkNetwork
        // runs whether or not it did.
        rb_take_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IsInternet.isNetworkAvalible(PhotographAcitivty.this)) {
                    startTakephoto();  //拍照
                }


                IsInternet.checkNetwork(PhotographAcitivty.this);
            }
        });
        // Toggle driven by the camera's current flash mode. If it is already torch, the light is
        // switched off and a hint is shown; otherwise open() tries to switch it on.
        rb_lighting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lightOn(true)) {
                    close();
                    Toast.makeText(PhotographAcitivty.this, "拍照或退出该页面后灯光会自动关闭", Toast.LENGTH_LONG).show();
                } else
                    open();
            }
        });
        // Tapping the preview triggers an autofocus pass with no callback; taps are ignored while
        // the camera is released.
        surface_view_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCamera != null) {
                    mCamera.autoFocus(null);
                }
            }
        });
        // Registers this activity as the surface callback, so surfaceCreated, surfaceChanged and
        // surfaceDestroyed drive preview start and camera release.
        mHolder = surface_view_camera.getHolder();
        mHolder.addCallback(this);
    }

    /**
     * 检查是否开启了闪关灯
     */
    public boolean lightOn(boolean mIsOpen) {
        // Restarts the preview before reading the parameters; the argument has no effect on the
        // result.
        mCamera.startPreview();
        try {
            // A camera with no flash support gives a null mode, so equals throws and the catch
            // below makes the method return false.
            String flashMode = mCamera.getParameters().getFlashMode();
            if (flashMode.equals(Camera.Parameters.FLASH_MODE_TORCH))
                return true;
            else return false;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * 打开闪关灯
     */
    public void open() {
        if (mCamera != null) {
            // Preview is restarted before the torch mode is applied. A camera without a torch
            // mode (no flash) would reject it, so nothing is switched on there.
            mCamera.startPreview();
            // Parameters are read, changed and written back as one object; setParameters applies
            // the torch mode.
            Camera.Parameters mParameters;
            mParameters = mCamera.getParameters();
            List<String> flashModes = mParameters.getSupportedFlashModes();
            if (flashModes == null || !flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH))
                return;
            mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            mCamera.setParameters(mParameters);
        }
    }

    /**
     * 关闭闪关灯
     */
    public void close() {
        if (mCamera != null) {
            // Writes FLASH_MODE_OFF without checking the supported modes, unlike open(); any
            // exception here reaches the caller.
            Camera.Parameters mParameters = mCamera.getParameters();
            mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(mParameters);
        }
    }

    //语言对话框
    private void showLgSelectDialog(int checkIndex) {
        // Inflates the dialog header holding the close button, the two flag buttons with their
        // selection dots, and the exchange button.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_language_selct,
                null);
        ImageButton ib_close = view.findViewById(R.id.ib_close);
        final LinearLayout ll_from = view.findViewById(R.id.ll_from);
        final ImageView iv_from = view.findViewById(R.id.iv_from);
        ImageButton ib_exchange = view.findViewById(R.id.ib_exchange);
        final LinearLayout ll_to = view.findViewById(R.id.ll_to);
        final ImageView iv_to = view.findViewById(R.id.iv_to);
        final ImageView left_point = view.findViewById(R.id.left_point);
        final ImageView right_point = view.findViewById(R.id.right_point);
        // 0 highlights the source side and 1 the target side; any other value leaves leftSelect
        // and rightSelect as they were.
        if (checkIndex == 0) {
            ll_from.setBackgroundResource(R.drawable.shape_flag_circular_bg);
            ll_to.setBackgroundColor(getResources().getColor(R.color.colorTransparent));
            left_point.setVisibility(View.VISIBLE);
            right_point.setVisibility(View.GONE);
            leftSelect = true;
            rightSelect = false;
        } else if (checkIndex == 1) {
            ll_from.setBackgroundColor(getResources().getColor(R.color.colorTransparent));
            ll_to.setBackgroundResource(R.drawable.shape_flag_circular_bg);
            left_point.setVisibility(View.GONE);
            right_point.setVisibility(View.VISIBLE);
            leftSelect = false;
            rightSelect = true;
        }
        // The adapter renders listLanguage in two styles, chosen by whether the bean's flag
        // resource is 0.
        final TBaseAdapter adapter = new TBaseAdapter<LanguageFlagBean>(R.layout.item_dialog_language_select, listLanguage) {
            @Override
            protected void onBind(BindViewHolder holder, int position, LanguageFlagBean bean) {
                ImageView iv_flag = holder.getView(R.id.iv_flag);
                TextView tv_lg = holder.getView(R.id.tv_language);
                LinearLayout ll_no_voice = holder.getView(R.id.ll_no_vioce);
                TextView title = holder.getView(R.id.title);
                View v_line1 = holder.getView(R.id.v_line1);
                View v_line2 = holder.getView(R.id.v_line2);
                // A flag of 0 marks a section header row such as "最近使用" or "23种语言", which shows
                // only its title and the first divider.
                if (bean.getFlag() == 0) {
                    iv_flag.setVisibility(View.GONE);
                    tv_lg.setVisibility(View.GONE);
                    title.setVisibility(View.VISIBLE);
                    ll_no_voice.setVisibility(View.GONE);

                    title.setText(bean.getLanguage());
                    v_line1.setVisibility(View.VISIBLE);
                    v_line2.setVisibility(View.GONE);
                } else {
                    // Highlights the row whose getCh equals the bean on the side being edited. For
                    // example, with the source side active and the source bean "英语", every row
                    // whose getCh is "英语" turns colorPrimary, including its copy under the recent
                    // entries.
                    if (leftSelect && bean.getCh().equals(languageFlagBeanFrom.getCh())) {
                        tv_lg.setTextColor(getResources().getColor(R.color.colorPrimary));
                    } else if (rightSelect && bean.getCh().equals(languageFlagBeanTo.getCh())) {
                        tv_lg.setTextColor(getResources().getColor(R.color.colorPrimary));
                    } else {
                        tv_lg.setTextColor(getResources().getColor(R.color.dark));
                    }
                    iv_flag.setImageResource(bean.getFlag());
                    tv_lg.setText(bean.getCh());
                    // Rows whose getDictation is false show the ll_no_vioce marker.
                    if (bean.getDictation()) {
                        ll_no_voice.setVisibility(View.GONE);
                    } else {
                        ll_no_voice.setVisibility(View.VISIBLE);
                    }

                    v_line1.setVisibility(View.GONE);
                    v_line2.setVisibility(View.VISIBLE);
                }
            }
        };
        ib_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Tapping the source flag makes the source side active; configLg rebuilds the list and
        // notifyDataSetChanged redraws the highlight.
        iv_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_from.setBackgroundResource(R.drawable.shape_flag_circular_bg);
                ll_to.setBackgroundColor(getResources().getColor(R.color.colorTransparent));
                left_point.setVisibility(View.VISIBLE);
                right_point.setVisibility(View.GONE);
                leftSelect = true;
                rightSelect = false;
                configLg();
                adapter.notifyDataSetChanged();
            }
        });
        // Flag images are set from the beans as they are when the dialog opens; the handlers below
        // update them after each change.
        iv_from.setImageResource(languageFlagBeanFrom.getFlag());
        iv_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_to.setBackgroundResource(R.drawable.shape_flag_circular_bg);
                ll_from.setBackgroundColor(getResources().getColor(R.color.colorTransparent));
                left_point.setVisibility(View.GONE);
                right_point.setVisibility(View.VISIBLE);
                leftSelect = false;
                rightSelect = true;
                configLg();
                adapter.notifyDataSetChanged();
            }
        });
        iv_to.setImageResource(languageFlagBeanTo.getFlag());
        ib_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps beans and the active side, then writes the labels from the cached
                // translateTo/translateFrom. configLg afterwards re-derives the beans from those
                // labels. A source of "自动检测" is not swapped, as it is never a target.
                if (!translateFrom.equals("自动检测")) {
                    LanguageFlagBean flagBean_from = languageFlagBeanFrom;
                    languageFlagBeanFrom = languageFlagBeanTo;
                    languageFlagBeanTo = flagBean_from;
                    boolean isFromSelect = leftSelect;
                    leftSelect = rightSelect;
                    rightSelect = isFromSelect;
                    // The side marker moves with the flags, so the next pick changes the side it shows.
                    left_point.setVisibility(leftSelect ? View.VISIBLE : View.GONE);
                    right_point.setVisibility(rightSelect ? View.VISIBLE : View.GONE);
                    ll_from.setBackgroundResource(leftSelect ? R.drawable.shape_flag_circular_bg : R.color.colorTransparent);
                    ll_to.setBackgroundResource(rightSelect ? R.drawable.shape_flag_circular_bg : R.color.colorTransparent);
                    iv_from.setImageResource(languageFlagBeanFrom.getFlag());
                    iv_to.setImageResource(languageFlagBeanTo.getFlag());
                    tv_from.setText(translateTo);
                    tv_to.setText(translateFrom);
                    configLg();
                    adapter.notifyDataSetChanged();
                }
            }
        });


        // Full-screen dialog anchored to the bottom, showing the header view above the adapter's
        // language list.
        dialog = new MNormalListDialog.Builder(getSupportFragmentManager())
                .setDialogView(view)
                .setScreenHeightAspect(this, 1.0f)
                .setScreenWidthAspect(this, 1.0f)
                .setGravity(Gravity.BOTTOM)
                .setAdapter(adapter)
                .setOnAdapterItemClickListener(new TBaseAdapter.OnAdapterItemClickListener<LanguageFlagBean>() {
                    @Override
                    public void onItemClick(BindViewHolder holder, int position, LanguageFlagBean bean, MDialog dialog) {
                        // Header rows (flag 0) are not selectable, and clicks on them change
                        // nothing.
                        if (bean.getFlag() != 0) {
                            TextView textview = holder.getView(R.id.tv_language);
                            // The picked name comes from the row's tv_language, which onBind
                            // filled from bean.getCh(), so it is in the same form as the label
                            // text.
                            String language = textview.getText().toString();
                            if (leftSelect) {
                                // Picking for the source the language that is already the target
                                // swaps the pair instead. For example, from 中文 to 英语, picking 英语
                                // on the source side gives 英语 to 中文. With 自动检测 as the source,
                                // nothing changes.
                                if (tv_to.getText().toString().equals(language)) {
                                    if (!tv_from.getText().toString().equals("自动检测")) {
                                        LanguageFlagBean flagBean_from = languageFlagBeanFrom;
                                        languageFlagBeanFrom = languageFlagBeanTo;
                                        languageFlagBeanTo = flagBean_from;
                                        iv_from.setImageResource(languageFlagBeanFrom.getFlag());
                                        iv_to.setImageResource(languageFlagBeanTo.getFlag());
                                        // translateTo and translateFrom still hold the labels from
                                        // the last configLg, so writing them crosswise swaps the
                                        // labels.
                                        tv_from.setText(translateTo);
                                        tv_to.setText(translateFrom);
                                        configLg();
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // Otherwise the source label and flag take the picked language
                                    // directly.
                                    tv_from.setText(language);
                                    iv_from.setImageResource(bean.getFlag());
                                }
                            } else if (rightSelect) {
                                // 自动检测 is never accepted as a target, so picking it while the
                                // target side is active is ignored.
                                if (!language.equals("自动检测")) {
                                    // Picking for the target the current source swaps the pair,
                                    // mirroring the source-side case above.
                                    if (tv_from.getText().toString().equals(language)) {
                                        LanguageFlagBean flagBean_from = languageFlagBeanFrom;
                                        languageFlagBeanFrom = languageFlagBeanTo;
                                        languageFlagBeanTo = flagBean_from;
                                        iv_from.setImageResource(languageFlagBeanFrom.getFlag());
                                        iv_to.setImageResource(languageFlagBeanTo.getFlag());
                                        tv_from.setText(translateTo);
                                        tv_to.setText(translateFrom);
                                        configLg();
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        tv_to.setText(language);
                                        iv_to.setImageResource(bean.getFlag());
                                    }
                                }
                            }
                            // Runs after every branch, so the beans, ConfigLgUtils and the list
                            // follow the labels even when nothing changed.
                            configLg();
                            adapter.notifyDataSetChanged();
                        }
                    }
                })
                .create()
                .show();
    }

    private void initLanguage() {
        // Layout: a recent header, the current source and target beans, a second header, then the
        // 23 fixed languages added below.
        listLanguage.clear();
        listLanguage.add(new LanguageFlagBean("最近使用", 0, false, false, "最近使用"));
        // These two rows are the bean objects looked up by configLg, so they change whenever the
        // labels change.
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

    //配置语言
    private void configLg() {
        // The labels are the single source of truth; everything else here is derived from their
        // text.
        translateFrom = tv_from.getText().toString();
        translateTo = tv_to.getText().toString();
        // mapFlag is keyed by the label text, e.g. "中文" or "自动检测".
        languageFlagBeanFrom = ConfigLgUtils.mapFlag.get(translateFrom);
        languageFlagBeanTo = ConfigLgUtils.mapFlag.get(translateTo);
        // Passes the chosen pair to ConfigLgUtils before the dialog list is rebuilt.
        configLgUtils.configLuanguage(translateFrom, translateTo);
        initLanguage();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Attaches the camera opened in onResume to the surface that now exists and starts the
        // preview.
        previceCamera(mCamera, holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        // Stops the preview before re-binding, so the holder, the 90-degree rotation and the
        // preview restart are applied again after a size or format change.
        mCamera.stopPreview();
        previceCamera(mCamera, holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clears the preview callback, stops the preview and releases the camera, then sets the
        // field to null so onResume opens it again later.
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opens the camera only when it was released; binding to mHolder here covers a resume
        // where the surface still exists and surfaceCreated is not called again.
        if (mCamera == null) {
            mCamera = getCustomCamera();
            if (mHolder != null) {
                previceCamera(mCamera, mHolder);

            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releasing the camera when the page is no longer visible also switches off the torch, as
        // the lighting toast tells the user.
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    private void startTakephoto() {
        // Reads the camera parameters and sets format, preview size and focus mode on that copy;
        // the capture itself starts from autoFocus below.
        Camera.Parameters parameters = mCamera.getParameters(); // 获取各项参数
        parameters.setPictureFormat(ImageFormat.JPEG); // 设置图片格式
        parameters.setPreviewSize(480, 720); // 设置预览大小
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        mCamera.autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                // A picture is taken only if focusing succeeds; on failure nothing happens and the
                // user must press the shutter again.
                if (success) {
                    mCamera.takePicture(null, null, new Camera.PictureCallback() {
                        @Override
                        public void onPictureTaken(byte[] data, Camera camera) {
                            // data holds the captured JPEG bytes, which are written to a file
                            // before the editor opens.
                            dealWithCameraData(data); // 对相片进行处理和保存
                        }
                    });
                }
            }
        });

    }

    private void dealWithCameraData(byte[] data) { // 相片保存到SD卡
        // 获取外存目录
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return;
        }
        // The target folder is "zykj" directly under the external storage root.
        String path = Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + File.separator
                + "zykj" + "/";
        // Every capture is written to the same file name, so each new photo overwrites the
        // previous one.
        final File pictrueFile = new File(path, "aa.jpg");
        String mCurrentFilePicture = pictrueFile.getName();

        File dir = new File(path);
        // mkdirs creates any missing parent folders as well.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(pictrueFile);
            fos.write(data);
            fos.close();
            // The editor opens only after the write succeeded. The "rotate" flag is sent for
            // camera shots only, because setDisplayOrientation rotates the preview but not the
            // captured JPEG bytes.
            Intent intent = new Intent(this, IMGEditActivity.class);
            intent.putExtra("pic", path + mCurrentFilePicture);
            intent.putExtra("rotate", true);
            startActivity(intent);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private Camera getCustomCamera() {
        if (mCamera == null) {
            // Camera.open() with no argument opens the first back-facing camera and returns null
            // on a device without one.
            mCamera = Camera.open();
        }
        return mCamera;
    }

    private void previceCamera(Camera camera, SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            // Rotates only the on-screen preview by 90 degrees for the portrait layout.
            camera.setDisplayOrientation(90); // 设置竖屏显示
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    private void gallery() {
        // Asks any gallery app for a single image; the reply arrives in onActivityResult with
        // PHOTO_REQUEST_GALLERY.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        //相册返回
        if (requestCode == PHOTO_REQUEST_GALLERY) {
            // data is null when the picker was cancelled, so the editor opens only after a real
            // pick.
            if (data != null) {
                Uri uri = data.getData();
                // The editor takes a file path, so the returned Uri is first resolved to one.
                String imagePath = getRealFilePath(uri);
                Intent intent = new Intent(this, IMGEditActivity.class);
                intent.putExtra("pic", imagePath);
                startActivity(intent);
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private String getRealFilePath(final Uri uri) {
        // A null Uri gives a null path, which is passed on to the editor unchanged.
        if (null == uri) {
            return null;
        }
        final String scheme = uri.getScheme();
        String data = null;
        // A Uri with no scheme is treated as a plain file path, the same as a file: Uri.
        if (scheme == null) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // For content: Uris the media provider is asked for the DATA column, which holds the
            // file path.
            Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    // getColumnIndex returns -1 when the column is absent, and the result then
                    // stays null.
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                // The cursor is closed whether or not a row was found.
                cursor.close();
            }
        }
        // Any other scheme yields null.
        return data;
    }

    @Override
    protected void onDestroy() {
        // Nothing beyond the superclass call is needed, because onStop has already released the
        // camera.
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key handling is left entirely to the superclass, so Back closes the page as usual.
        return super.onKeyDown(keyCode, event);
    }
}
