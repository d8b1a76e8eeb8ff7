/*
 * Runs one screen of speech-to-text translation. A press on the microphone opens a listening
 * dialog and feeds the recognized text into the editor. The translate button sends that text to
 * the Baidu or Youdao web API, the reply is parsed on the main thread, and the result can then be
 * spoken aloud. Network replies arrive on OkHttp worker threads and reach the UI only through the
 * two Handlers, with what 1 carrying a body and what 2 marking a failure. The whatShow field is
 * set only by swithShow; it records which of four layouts is visible and is read again when a
 * hidden fragment is shown. Baidu requests also keep a character count stored through SPUtils,
 * which decides whether GetKeyUtils must supply or replace the key first.
 */
package zykj.com.translate.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.security.SecureRandom;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zykj.com.translate.Config;
import zykj.com.translate.R;
import zykj.com.translate.ZYAGInitializer;
import zykj.com.translate.utils.GetKeyUtils;
import zykj.com.translate.utils.IsInternet;
import zykj.com.translate.utils.MD5Code;
import zykj.com.translate.utils.PermisionUtils;
import zykj.com.translate.utils.SPUtils;
import zykj.com.translate.utils.UIUtils;
import zykj.com.translate.utils.kdxf.KDXFUtils;
import zykj.com.translate.utils.nuance.NuanceSpeechUtils;
import zykj.com.translate.view.MDialog.MDialog;
import zykj.com.translate.view.MDialog.base.BindViewHolder;
import zykj.com.translate.view.MDialog.listener.OnViewClickListener;

/**
 * 语音翻译---主体内容
 */

public class VioceTranslateBaiduYoudaoFragment extends Fragment {


    /**
     * Layout inflated in onCreateView. initView resolves every child view from it, so it must be
     * set before initView runs.
     */
    private View rootView = null;

    private ImageView iv_close;//关闭搜索键盘
    private EditText ed_original;//原文输入框
    private LinearLayout ll_voice_input;//语音输入
    private ImageView iv_voice_input;//语音输入按钮
    private LinearLayout ll_operation;//操作按钮所在布局
    private TextView tv_delete;//删除
    private TextView tv_translate;//翻译
    private ImageView iv_pronunciation;//发音
    private TextView tv_result;//结果
    private RelativeLayout rl_result;//结果布局
    private TextView tv_original;//原文文字
    private RelativeLayout rl_parent;//最外层布局

    /**
     * Shared by the listening, synthesis and loading dialogs. Each new dialog overwrites it, which
     * is why the network callbacks keep their own final copy.
     */
    private MDialog dialog = null;
    /**
     * Credentials chosen anew by baiduTranslateFroResult on each request. appid goes into the
     * form, and both values go into the signature.
     */
    String appid = "";
    String appSecret = "";

    /**
     * Counts Youdao requests toward the next interstitial. It starts at 1 and is reset to 1 after
     * one is shown.
     */
    private int translateCount = 1;//翻译次数
    /**
     * Consecutive Baidu error replies. A nonzero value makes baiduTranslate take the
     * keyUnavailable path. It is reset to 0 on success or after the fourth error in a row.
     */
    private int baiduTranslateNum=0;//百度翻译次数
    //0---显示语音输入，1---显示搜索输入框和键盘，2---显示结果，3---原文编辑
    private int whatShow=0;

    /**
     * Only inflates the layout; views are looked up later in onViewCreated through rootView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_voice_translate_baidu_youdao, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first because initClick attaches listeners to the views it finds.
        initView();

        initClick();

    }

    /**
     * 初始化
     */
    private void initView() {
        ed_original = rootView.findViewById(R.id.ed_original);
        iv_close = rootView.findViewById(R.id.iv_close);
        ll_voice_input = rootView.findViewById(R.id.ll_voice_input);
        iv_voice_input = rootView.findViewById(R.id.iv_voice_input);
        ll_operation = rootView.findViewById(R.id.ll_operation);
        tv_delete = rootView.findViewById(R.id.tv_delete);
        tv_translate = rootView.findViewById(R.id.tv_translate);
        iv_pronunciation = rootView.findViewById(R.id.iv_pronunciation);
        tv_result = rootView.findViewById(R.id.tv_result);
        rl_result = rootView.findViewById(R.id.rl_result);
        tv_original = rootView.findViewById(R.id.tv_original);
        rl_parent= rootView.findViewById(R.id.rl_parent);

        // Starts with the editor hidden and tv_original showing, the same pair that state 0 of
        // swithShow sets.
        ed_original.setVisibility(View.GONE);
    }


    /**
     * 点击事件
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initClick() {

        // Delete and close both empty the editor and return to state 0, which also hides the
        // keyboard.
        tv_delete.setOnClickListener(new View.OnClickListener() {//删除
            @Override
            public void onClick(View v) {
                ed_original.setText("");
                swithShow(0);
            }
        });


        iv_close.setOnClickListener(new View.OnClickListener() {//清空
            @Override
            public void onClick(View v) {
                ed_original.setText("");
                swithShow(0);
            }
        });


        tv_translate.setOnClickListener(new View.OnClickListener() {//翻译
            @Override
            public void onClick(View v) {
                // Empty text stops here with a toast. Otherwise Config.type_of_vioce_translation
                // picks the engine, and a value other than 0 or 1 does nothing.
                String originalWords = ed_original.getText().toString();
                if (originalWords == null || "".equals(originalWords)) {
                    Toast.makeText(getContext(), "请输入翻译内容", Toast.LENGTH_LONG).show();
                } else {
                    if (Config.type_of_vioce_translation == 0) {//百度翻译
                        baiduTranslate(originalWords);
                    } else if (Config.type_of_vioce_translation == 1) {//有道翻译

                        // Youdao routing: target English is accepted only from Chinese or
                        // auto-detect, and target Chinese is accepted from any source. Every other
                        // pair gets the notice dialog instead of a request; for example, 法语 to 英语
                        // shows the notice.
                        if (Config.ocrTo.equals("英语") && (Config.ocrFrom.equals("中文") || Config.ocrFrom.equals("自动检测"))) {
                            youdaoTranslate(originalWords);
                        } else if (Config.ocrTo.equals("中文")) {
                            if ( Config.ocrFrom.equals("日语") ||  Config.ocrFrom.equals("韩语") ||
                                     Config.ocrFrom.equals("法语") ||  Config.ocrFrom.equals("俄语") ||
                                     Config.ocrFrom.equals("西班牙语") ||  Config.ocrFrom.equals("英语") ||
                                     Config.ocrFrom.equals("自动检测")) {
                                youdaoTranslate(originalWords);
                            } else {
                                youdaoTranslate(originalWords);
                            }
                        } else {
                            showYoudaoNoticeDialog();
                        }
                    }
                }

            }
        });

        iv_voice_input.setOnTouchListener(new View.OnTouchListener() {//语音输入与停止
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Press and release drive one recognition. ACTION_DOWN opens the listening dialog
                // and starts a recognizer; ACTION_UP stops it and closes the dialog.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_listening, null);
                    TextView tv = view.findViewById(R.id.tv);
                    ImageView iv = view.findViewById(R.id.iv);
                    iv.setBackgroundResource(R.drawable.animation_horn);
                    // The animation_horn background is cast to AnimationDrawable, so that drawable
                    // must be an animation list or this line throws ClassCastException.
                    AnimationDrawable animationDrawable = (AnimationDrawable) iv.getBackground();
                    animationDrawable.start();

                    tv.setText("正在倾听。。。。");

                    // The dialog field holds only the most recent dialog, and every speech
                    // callback dismisses whatever it refers to when it runs.
                    dialog = new MDialog.Builder(getFragmentManager())
                            .setDialogView(view)
                            .setHeight(400)
                            .setWidth(600)
                            .setCancelableOutside(false)
                            .setCancelable(true)
                            .create()
                            .show();

                    // The dialog is shown before the permission check, so when recording is not
                    // allowed it stays up until the finger lifts.
                    if(PermisionUtils.vertifySoundRecording(getActivity())){
                        // NuanceSpeechUtils is used when NAUANCE_LANGUAGE_FROM is non-empty.
                        // KDXFUtils is used only when that is empty and KDXF_FROM is set. With
                        // neither, a toast says the language cannot be dictated.
                        if ( Config.NAUANCE_LANGUAGE_FROM!=null && !Config.NAUANCE_LANGUAGE_FROM .equals("")) {//Nuance
                            NuanceSpeechUtils.getInstances(getActivity()).recognize(new NuanceSpeechUtils.OnNuanceCallBack() {
                                @Override
                                public void onBack(String msg) {
                                    // Recognized text goes to setOriginal, which moves to state 1
                                    // only for non-empty text.
                                    setOriginal(msg);
                                }
                            });
                        } else if (Config.KDXF_FROM != null && Config.KDXF_FROM.length() != 0) {//科大讯飞
                            KDXFUtils.getInstance(getContext()).listen(new KDXFUtils.OnKDXFCallback() {
                                @Override
                                public void onCallBack(String msg) {
                                    setOriginal(msg);
                                }
                            });
                        } else {
                            Toast.makeText(getActivity(), "该语言暂不支持听写", Toast.LENGTH_LONG).show();
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) { // 松开手指

                    // Stopping repeats the start test on NAUANCE_LANGUAGE_FROM, but every other
                    // case stops KDXFUtils, including when no recognizer was started.
                    if ( Config.NAUANCE_LANGUAGE_FROM!=null && !Config.NAUANCE_LANGUAGE_FROM .equals("")) {//Nuance
                        NuanceSpeechUtils.getInstances(getActivity()).stopRecording();
                    }else {//科大讯飞
                        KDXFUtils.getInstance(getContext()).onStop();
                    }

                    if (dialog != null) dialog.dismiss();
                }
                // Returning false does not consume the event, leaving it to the view's own touch
                // handling.
                return false;
            }
        });

        iv_pronunciation.setOnClickListener(new View.OnClickListener() {//播放语音
            @Override
            public void onClick(View v) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_loading, null);
                TextView tv = view.findViewById(R.id.tv);

                tv.setText("正在合成。。。。");

                dialog = new MDialog.Builder(getFragmentManager())
                        .setDialogView(view)
                        .setHeight(400)
                        .setWidth(600)
                        .setCancelableOutside(false)
                        .setCancelable(true)
                        .create()
                        .show();


                // A non-empty KDXF_VOICE_NAME selects iFlytek for speech. Otherwise Nuance is used
                // if NAUANCE_LANGUAGE is set. The loading dialog is dismissed by the finish
                // callback, or at once when neither can speak.
                if (Config.KDXF_VOICE_NAME.equals("")) {
                    if ( Config.NAUANCE_LANGUAGE!=null && Config.NAUANCE_LANGUAGE .length()>0) {//Nuance
                        // Speaks the trimmed text of the result view. The finish callback closes
                        // the synthesis dialog through the dialog field.
                        NuanceSpeechUtils.getInstances(getActivity()).speak(tv_result.getText().toString().trim(), new NuanceSpeechUtils.OnNuanceFinishCallBack() {
                            @Override
                            public void onBack() {
                                dialog.dismiss();
                            }
                        });
                    }else {
                        Toast.makeText(getActivity(),"该语言暂不支持发音",Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }
                }else {
                    KDXFUtils.getInstance(getContext()).speak(tv_result.getText().toString().trim(), new KDXFUtils.OnKDXFFinishCallback() {
                        @Override
                        public void onBack() {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });

        ed_original.setOnClickListener(new View.OnClickListener() {//点击输入框---允许编辑原文
            @Override
            public void onClick(View v) {
                // Focus is re-enabled here because state 2 turns it off. State 3 then opens
                // editing with the result still visible.
                ed_original.setFocusableInTouchMode(true);
                ed_original.setFocusable(true);
                ed_original.requestFocus();

                swithShow(3);
            }
        });
    }

    /**
     * 设置原文内容
     *
     * @param msg 识别出的原文
     */
    private void setOriginal(String msg) {
        // Shows the editable copy in place of tv_original whatever msg is, so an empty result
        // leaves an empty editor without changing whatShow.
        ed_original.setVisibility(View.VISIBLE);
        tv_original.setVisibility(View.GONE);
        ed_original.setText(msg);

        if (msg != null && msg.length() > 0) {
            ed_original.setFocusableInTouchMode(true);
            ed_original.setFocusable(true);
            ed_original.requestFocus();
            ed_original.requestFocusFromTouch();
            swithShow(1);
        }
    }


    /**
     * 百度翻译---获取翻译
     *
     * @param str 要翻译的内容
     */
    private void baiduTranslate(final String str) {

        //累计已翻译字数
        int count = Integer.parseInt(SPUtils.getString(getContext(), "baidufanyiCount", "0"));
        // The length is added and saved before any key check, so the text counts toward the limit
        // whatever the request later returns. For example, a stored count of 4990 plus a
        // 20-character text stores 5010.
        count = count + str.length();
        SPUtils.putString(getContext(), "baidufanyiCount", count + "");


        // Branches are tested in order: no stored app id, then a stored limit at or below the
        // count, then a retry after an error reply, else a direct request. With limit 5000 and
        // count 5010, the second branch runs. Stored values must be decimal integers or parseInt
        // throws NumberFormatException.
        if (SPUtils.getString(getContext(), "baiduAppId", "").equals("")) {//没有百度appId

            GetKeyUtils.haveNoKey(getContext(), new GetKeyUtils.MCallBck() {
                @Override
                public void back() {
                    // Each GetKeyUtils path continues to the request only through back(). error()
                    // leaves the text untranslated with no message.
                    baiduTranslateFroResult(str);
                }

                @Override
                public void error() {
                }
            });
        } else if (!SPUtils.getString(getContext(), "baiduAppId", "").equals("") && Integer.parseInt(SPUtils.getString(getContext(), "baidufanyiLimit", "0")) <= Integer.parseInt(SPUtils.getString(getContext(), "baidufanyiCount", "0"))) {//BaiduAppId不能用：已超过限制的字数

            GetKeyUtils.keyRestLengthLess(getContext(), SPUtils.getString(getContext(), "baiduAppId", ""), Integer.parseInt(SPUtils.getString(getContext(), "baidufanyiCount", "0")), Integer.parseInt(SPUtils.getString(getContext(), "baidufanyiLimit", "0")), new GetKeyUtils.MCallBck() {
                @Override
                public void back() {
                    baiduTranslateFroResult(str);
                }

                @Override
                public void error() {
                }
            });

        } else if (baiduTranslateNum > 0 && !SPUtils.getString(getContext(), "baiduAppId", "").equals("") && Integer.parseInt(SPUtils.getString(getContext(), "baidufanyiLimit", "0")) > Integer.parseInt(SPUtils.getString(getContext(), "baidufanyiCount", "0"))) {//baiduAppId不能用：上次翻译返回错误


            GetKeyUtils.keyUnavailable(getContext(), SPUtils.getString(getContext(), "baiduAppId", ""), Integer.parseInt(SPUtils.getString(getContext(), "baidufanyiCount", "0")), Integer.parseInt(SPUtils.getString(getContext(), "baidufanyiLimit", "0")), new GetKeyUtils.MCallBck() {
                @Override
                public void back() {
                    baiduTranslateFroResult(str);
                }

                @Override
                public void error() {
                }
            });

        } else {//baiduAppId正常

            baiduTranslateFroResult(str);

        }

    }


    /**
     * 百度翻译--翻译
     *
     * @param str 需要翻译的内容
     */
    private void baiduTranslateFroResult(String str) {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_loading, null);
        TextView tv = view.findViewById(R.id.tv);

        tv.setText("正在翻译。。。。");

        dialog = new MDialog.Builder(getFragmentManager())
                .setLayoutRes(R.layout.dialog_loading)
                .setDialogView(view)
                .setHeight(400)
                .setWidth(600)
                .setCancelableOutside(false)
                .setCancelable(true)
                .create()
                .show();
        // The callbacks close this request's own dialog, not whatever the shared field holds then.
        final MDialog loading = dialog;

        // The Config pair is used when both parts are longer than one character, then the _TEMP
        // pair, then the fixed strings of the last branch.
        if (Config.BAIDU_APP_ID.length() > 1 && Config.BAIDU_APP_SECRET.length() > 1) {
            appid = Config.BAIDU_APP_ID;
            appSecret = Config.BAIDU_APP_SECRET;
        } else if (Config.BAIDU_APP_ID_TEMP.length() > 1 && Config.BAIDU_APP_SECRET_TEMP.length() > 1) {
            appid = Config.BAIDU_APP_ID_TEMP;
            appSecret = Config.BAIDU_APP_SECRET_TEMP;
        } else {
            appid = "YOUR_BAIDU_APP_ID";
            appSecret = "YOUR_BAIDU_APP_SECRET";
        }

        // The salt is a 12-digit decimal: 100000000000 plus nextDouble times 900000000000,
        // truncated, so it ranges from 100000000000 to 999999999999. For example, nextDouble 0.5
        // gives 550000000000.
        String salt = String.valueOf(100000000000L + (long) (new SecureRandom().nextDouble() * 900000000000L));

        // The sign is the MD5 of appid, the raw query, the salt and the secret concatenated in
        // that order. The query must be the same unencoded string that is sent as q.
        String strMD5 = MD5Code.MD5(appid + str + salt + appSecret);


        //开始网络请求
        OkHttpClient client = new OkHttpClient();
        // from and to come from Config.FROM and Config.TO, not from the ocrFrom and ocrTo values
        // used for Youdao routing.
        FormBody body = new FormBody.Builder()
                .add("q", str)
                .add("from", Config.FROM)
                .add("to", Config.TO)
                .add("appid", appid)
                .add("salt", salt)
                .add("sign", strMD5)
                .build();


        Request request = new Request.Builder()
                .url("https://api.fanyi.baidu.com/api/trans/vip/translate")
                .post(body)
                .build();

        // Both callbacks run on an OkHttp worker thread, so results are handed to baiduHandler as
        // messages: what 2 on failure, what 1 with the body text.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = new Message();
                message.what = 2;
                baiduHandler.sendMessage(message);
                // MDialog moves a dismiss from the OkHttp thread to the main thread.
                loading.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // body().string() reads the whole reply and may be called only once per response.
                String result = response.body().string();
                Log.e("----baiduResult", result);
                loading.dismiss();
                Message message = new Message();
                message.what = 1;
                message.obj = result;
                baiduHandler.sendMessage(message);
            }
        });

    }

    /**
     * The no-argument Handler uses the Looper of the thread that constructs the fragment.
     * handleMessage updates views and may call baiduTranslate again.
     */
    @SuppressLint("HandlerLeak")
    Handler baiduHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {

                try {
                    // JSON that fails to parse, or a success without trans_result, is only logged.
                    // The loading dialog is already closed and the layout stays unchanged.
                    JSONObject js = new JSONObject(msg.obj.toString());
                    // An error reply increments baiduTranslateNum and, up to 3, calls
                    // baiduTranslate again with the current editor text. That call sees
                    // baiduTranslateNum > 0 and goes through keyUnavailable. Past 3 a toast is
                    // shown and the counter drops back to 0; a success also sets it to 0.
                    if (!js.isNull("error_code")) {//返回错误，重新翻译
                        String errorCode = js.getString("error_code");
                        baiduTranslateNum++;
                        if (baiduTranslateNum <= 3)
                            baiduTranslate(ed_original.getText().toString());

                        if (baiduTranslateNum > 3) {
                            baiduTranslateNum = 0;
                            Toast.makeText(getContext(), "翻译时候出现错误，稍后请重试", Toast.LENGTH_LONG).show();
                        }
                    } else {//翻译成功
                        baiduTranslateNum = 0;
                        // One trans_result entry per line of the text; the dst values are joined
                        // with line breaks.
                        JSONArray ja = js.getJSONArray("trans_result");
                        // For example, trans_result with dst values "Hello" and "World" gives
                        // "Hello\nWorld". An empty array throws JSONException at index 0.
                        JSONObject jo = ja.getJSONObject(0);
                        String result = jo.getString("dst");
                        for (int i = 1; i < ja.length(); i++) {
                            result = result + "\n" + ja.getJSONObject(i).getString("dst");
                        }

                        tv_result.setText(result);

                        // State 2 shows the result and the editor, and locks the editor against
                        // focus.
                        swithShow(2);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {

                // what 2, sent from onFailure, is handed to IsInternet.checkNetwork with no retry.
                IsInternet.checkNetwork(getActivity());
            }

        }
    };


    /**
     * 弹出小语种提示
     */
    private void showYoudaoNoticeDialog() {
        // This dialog is not stored in the dialog field. Its only registered click, tv_cancel,
        // closes it.
        new MDialog.Builder(getFragmentManager())
                .setLayoutRes(R.layout.dialog_vb_convert)
                .setScreenWidthAspect(getActivity(), 0.7f)
                .addOnClickListener(R.id.tv_cancel)
                .setOnViewClickListener(new OnViewClickListener() {
                    @Override
                    public void onViewClick(BindViewHolder viewHolder, View view, MDialog mDialog) {
                        mDialog.dismiss();
                    }
                })
                .create()
                .show();
    }


    /**
     * 有道翻译
     *
     * @param originalWords 原文
     */
    private void youdaoTranslate(String originalWords) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_loading, null);
        TextView tv = view.findViewById(R.id.tv);

        tv.setText("正在翻译。。。。");

        dialog = new MDialog.Builder(getFragmentManager())
                .setLayoutRes(R.layout.dialog_loading)
                .setDialogView(view)
                .setHeight(400)
                .setWidth(600)
                .setCancelableOutside(false)
                .setCancelable(true)
                .create()
                .show();
        final MDialog loading = dialog;

        // The text is sent URL-encoded in the query string of a GET, and the parameters ask for a
        // JSON reply.
        String url = "https://fanyi.youdao.com/openapi.do?keyfrom=YOUR_YOUDAO_KEYFROM&key=YOUR_YOUDAO_KEY&type=data&doctype=json&version=1.1&q=" + Uri.encode(originalWords);
        final OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        Call call = client.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message msg = new Message();
                msg.what = 2;
                youdaoHandler.sendMessage(msg);
                loading.dismiss();
            }

            // Only HTTP 200 bodies reach youdaoHandler as what 1. Other codes post a toast to its
            // thread, and failures send what 2.
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                loading.dismiss();
                if (response.code() == 200) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = response.body().string();
                    youdaoHandler.sendMessage(msg);
                } else {
                    //回调不在主线程，提示需切回主线程
                    youdaoHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getContext(), "网络访问错误", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });

        // Counts each request when it is sent, not on success. With Config.translateCount "3",
        // sends one and two raise translateCount to 2 and 3, and the third shows the interstitial
        // and resets it to 1. This happens only while SHOU_PRAISE is "1". A non-numeric
        // translateCount throws NumberFormatException.
        if (Config.SHOU_PRAISE.equals("1")) {
            //累计翻译次数
            if (translateCount == Integer.parseInt(Config.translateCount)) {//弹插屏
                ZYAGInitializer.showInterstitial("插屏", getActivity());
                translateCount = 1;
            } else {
                translateCount++;
            }
        }
    }

    /**
     * Uses the same message protocol as baiduHandler, but errorCode in the reply decides success,
     * and there is no retry.
     */
    @SuppressLint("HandlerLeak")
    private Handler youdaoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {
                String result = (String) msg.obj;
                try {
                    JSONObject js = new JSONObject(result);
                    // getInt throws JSONException when errorCode is absent, and that exception is
                    // only logged.
                    int errorCode = js.getInt("errorCode");

                    if (errorCode == 0) {//转换成功
                        String str = "";
                        JSONArray ja = js.getJSONArray("translation");
                        String query = js.getString("query");
                        // Translation pieces are joined with no separator, unlike the line breaks
                        // used for Baidu. For example, ["ab","cd"] gives "abcd".
                        for (int i = 0; i < ja.length(); i++) {
                            str = str + ja.getString(i);
                        }


                        swithShow(2);

                        tv_result.setText(str);

                    } else {//转换失败
                        // Any nonzero errorCode shows the same dialog_vb_convert layout as the
                        // notice. It cannot be closed by touching outside, only through tv_cancel.
                        new MDialog.Builder(getFragmentManager())
                                .setLayoutRes(R.layout.dialog_vb_convert)
                                .setScreenWidthAspect(getActivity(), 0.75f)
                                .setCancelableOutside(false)
                                .addOnClickListener(R.id.tv_cancel)
                                .setOnViewClickListener(new OnViewClickListener() {
                                    @Override
                                    public void onViewClick(BindViewHolder viewHolder, View view, MDialog mDialog) {
                                        if (view.getId() == R.id.tv_cancel) {
                                            mDialog.dismiss();
                                        }
                                    }
                                })
                                .create()
                                .show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                IsInternet.checkNetwork(getActivity());
            }
        }
    };

    /**
     * 切换显示内容
     */
    private void swithShow(int what) {
        // Recording the state first lets onHiddenChanged later decide whether the keyboard should
        // be shown.
        whatShow=what;

        if (what == 0) {//显示语音输入
            ll_voice_input.setVisibility(View.VISIBLE);
            rl_result.setVisibility(View.GONE);
            ll_operation.setVisibility(View.GONE);
            ed_original.setVisibility(View.GONE);
            iv_close.setVisibility(View.GONE);

            tv_original.setVisibility(View.VISIBLE);

            UIUtils.hideSoftKeyboard(getActivity());
        } else if (what == 1) {//显示搜索输入框和键盘
            // State 1 leaves the editor's visibility alone, relying on setOriginal to have shown
            // it. It moves the cursor to the end before opening the keyboard.
            ll_voice_input.setVisibility(View.GONE);
            rl_result.setVisibility(View.GONE);
            ll_operation.setVisibility(View.VISIBLE);
            iv_close.setVisibility(View.VISIBLE);
            ed_original.setSelection(ed_original.getText().length());

            UIUtils.showSoftKeyboard(getActivity());
        } else if (what == 2) {//显示结果
            ll_voice_input.setVisibility(View.VISIBLE);
            rl_result.setVisibility(View.VISIBLE);
            ll_operation.setVisibility(View.GONE);
            iv_close.setVisibility(View.GONE);
            ed_original.setVisibility(View.VISIBLE);
            tv_original.setVisibility(View.GONE);

            // Turning focus off lets a tap on the editor reach its click listener, which enables
            // focus again and moves to state 3.
            ed_original.clearFocus();
            ed_original.setFocusable(false);

        } else if (what == 3) {//原文编辑
            // State 3 keeps the result panel visible and leaves the editor's focusability to the
            // click listener that calls it.
            ll_voice_input.setVisibility(View.GONE);
            rl_result.setVisibility(View.VISIBLE);
            ll_operation.setVisibility(View.VISIBLE);
            iv_close.setVisibility(View.VISIBLE);


            ed_original.setSelection(ed_original.getText().length());

            UIUtils.showSoftKeyboard(getActivity());

        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {//显示
            // The keyboard comes back only for the editing states 1 and 3; states 0 and 2 hide it.
            // Nothing happens when the fragment becomes hidden.
            if (whatShow != 0 && whatShow != 2) {
                UIUtils.showSoftKeyboard(getActivity());
            } else {
                UIUtils.hideSoftKeyboard(getActivity());
            }
        }
    }


}
