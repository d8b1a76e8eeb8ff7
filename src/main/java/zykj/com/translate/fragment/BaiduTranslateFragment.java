/*
 * Turns text typed or dictated into the input box into a translation shown in the result view, and
 * can speak that result aloud. A translate click adds the text length to a stored character
 * counter, opens a loading dialog, and posts a signed form request on an OkHttp background thread.
 * The callback hands the response body to the handler, which parses it on the main thread. Speech
 * input and output go through NuanceSpeechUtils or KDXFUtils, chosen from Config values. The
 * shared dialog field holds whichever dialog was shown last, and Config.content carries the input
 * text between tabs when visibility changes.
 */
package zykj.com.translate.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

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
import zykj.com.translate.utils.GetKeyUtils;
import zykj.com.translate.utils.IsInternet;
import zykj.com.translate.utils.MD5Code;
import zykj.com.translate.utils.PermisionUtils;
import zykj.com.translate.utils.SPUtils;
import zykj.com.translate.utils.kdxf.KDXFUtils;
import zykj.com.translate.utils.nuance.NuanceSpeechUtils;
import zykj.com.translate.view.MDialog.MDialog;

public class BaiduTranslateFragment extends Fragment {

    /**
     * Kept across view re-creation: onCreateView inflates only while this is null, so later calls
     * return the same view tree, with its typed text.
     */
    private View rootView = null;
    private EditText ed_original;
    private Button bt_translate;
    private TextView tv_result;
    /**
     * Filled by translate() just before each request, from Config or from the built-in pair. Both
     * feed the sign, but only appid is sent as a form field.
     */
    String appid = "";
    String appSecret = "";

    /**
     * Counts translate clicks toward the next interstitial ad. It starts at 1 and is reset to 1
     * after each ad.
     */
    private int translateCount = 1;
    /**
     * Shared by the loading, listening and translating dialogs. Each new dialog overwrites it, so
     * every callback dismisses whatever dialog this holds when the callback fires.
     */
    private MDialog dialog = null;

    /**
     * Set only after initView, so setUserVisibleHint, which can be called before the view exists,
     * does not touch null views.
     */
    private boolean isCreated = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null){
            rootView = inflater.inflate(R.layout.fragment_main, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs on every onViewCreated, so the listeners are attached again to the cached
        // view each time.
        initView();
        isCreated = true;
    }
    private ImageView  img_pen;
    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        ed_original = rootView.findViewById(R.id.ed_original);
        bt_translate = rootView.findViewById(R.id.bt_translate);
        tv_result = rootView.findViewById(R.id.tv_result);
        ImageView img_pronunciation = rootView.findViewById(R.id.img_pronunciation);
        RadioButton rb_voice = rootView.findViewById(R.id.rb_voice);
        img_pen = rootView.findViewById(R.id.img_pen);
        ed_original.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int length) {
                // The last argument is the number of characters just inserted, so any insertion
                // hides the pen hint.
                if (length != 0)
                    img_pen.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The hint comes back only when the box is fully empty, for example after the last
                // character is deleted.
                if (TextUtils.isEmpty(editable))
                    img_pen.setVisibility(View.VISIBLE);
            }
        });
        bt_translate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trimmed text is what gets translated, counted and signed, so leading and
                // trailing spaces never reach the request.
                String originalString = ed_original.getText().toString().trim();
                if (originalString!=null && originalString.length()>0){
                    translate(originalString);
                    //点击翻译按钮之后进行循环插屏广告
                    if (Config.SHOU_PRAISE.equals("1")){
                        // With Config.translateCount set to "3", clicks one and two raise the
                        // counter to 2 and 3. The third click matches, shows the ad and resets the
                        // counter to 1, so an ad appears on every third non-empty translate.
                        // Config.translateCount must parse as an int.
                        if (translateCount == Integer.parseInt(Config.translateCount)){
                            ZYAGInitializer.showInterstitial("插屏",getActivity());
                            translateCount = 1;
                        }else {
                            translateCount++;
                        }
                    }
                }else {
                    Toast.makeText(getContext(),"内容不能为空",Toast.LENGTH_LONG).show();
                }
                // Runs for empty input too, so the keyboard closes even when only the toast is
                // shown.
                hideKeyBoard();
            }
        });
        img_pronunciation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View dialog_loading = LayoutInflater.from(getContext()).inflate(R.layout.dialog_loading, null);
                TextView tv = dialog_loading.findViewById(R.id.tv);
                tv.setText("正在合成。。。。");
                dialog = new MDialog.Builder(getFragmentManager())
                        .setDialogView(dialog_loading)
                        .setHeight(400)
                        .setWidth(600)
                        .setCancelableOutside(false)
                        .setCancelable(true)
                        .create().show();
                // An empty KDXF_VOICE_NAME selects NuanceSpeechUtils, and any other value selects
                // KDXFUtils. Under Nuance, a null or empty NAUANCE_LANGUAGE means nothing is
                // spoken and the dialog is closed at once.
                if (Config.KDXF_VOICE_NAME.equals("")){
                    //NUANCE
                    if (Config.NAUANCE_LANGUAGE != null && Config.NAUANCE_LANGUAGE.length() > 0){
                        // The result view's text is spoken, not the input. The engine's finish
                        // callback closes the dialog.
                        NuanceSpeechUtils.getInstances(getActivity()).speak(tv_result.getText().toString().trim(),new NuanceSpeechUtils.OnNuanceFinishCallBack(){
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
        rb_voice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Works as press-to-talk: pressing opens the listening dialog and starts
                // recognition, and releasing stops it.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN){

                    View dialog_listening = LayoutInflater.from(getContext()).inflate(R.layout.dialog_listening, null);
                    final TextView tv = dialog_listening.findViewById(R.id.tv);
                    ImageView iv = dialog_listening.findViewById(R.id.iv);
                    iv.setBackgroundResource(R.drawable.animation_horn);
                    AnimationDrawable drawable = (AnimationDrawable) iv.getBackground();
                    drawable.start();

                    tv.setText("正在倾听。。。。");
                    // The dialog opens before the recording-permission check, so it appears even
                    // when recognition does not start. The release branch closes it either way.
                    dialog = new MDialog.Builder(getFragmentManager())
                            .setDialogView(dialog_listening)
                            .setHeight(400)
                            .setWidth(600)
                            .setCancelableOutside(false)
                            .setCancelable(true)
                            .create().show();
                    //请求录音权限
                    if (PermisionUtils.vertifySoundRecording(getActivity())){
                        //开始听写
                        if (Config.NAUANCE_LANGUAGE_FROM != null && !Config.NAUANCE_LANGUAGE_FROM.equals("")){
                            //先录音
                            NuanceSpeechUtils.getInstances(getActivity()).recognize(new NuanceSpeechUtils.OnNuanceCallBack() {
                                @Override
                                public void onBack(String result) {
                                    // Recognized text replaces the input, which also fires the
                                    // TextWatcher above.
                                    ed_original.setText(result);
                                }
                            });
                        }else if (Config.KDXF_FROM == null || Config.KDXF_FROM.length() == 0){
                            // Reached when NAUANCE_LANGUAGE_FROM is null or empty and KDXF_FROM is
                            // null or empty. KDXFUtils listens only when KDXF_FROM is set.
                            Toast.makeText(getActivity(),"该语言暂不支持听写",Toast.LENGTH_LONG).show();
                        }else{
                            //讯飞
                            KDXFUtils.getInstance(getContext()).listen(new KDXFUtils.OnKDXFCallback() {
                                @Override
                                public void onCallBack(String result) {
                                    ed_original.setText(result);
                                }
                            });
                        }

                    }
                }else if (motionEvent.getAction() == MotionEvent.ACTION_UP){
                    // Repeats the press branch's NAUANCE_LANGUAGE_FROM test so the engine that
                    // started is the one that stops. Otherwise KDXFUtils.onStop is called, even if
                    // KDXF_FROM was empty on press.
                    if (Config.NAUANCE_LANGUAGE_FROM != null && !Config.NAUANCE_LANGUAGE_FROM.equals("")){
                        //NUANCE
                        NuanceSpeechUtils.getInstances(getActivity()).stopRecording();
                    }else {
                        KDXFUtils.getInstance(getContext()).onStop();
                    }
                    if (dialog != null)
                        dialog.dismiss();
                }
                // Returning false leaves the event unconsumed, so the radio button still gets its
                // normal touch handling.
                return false;
            }
        });
    }

    /**
     * Closes the soft keyboard when the input method is active, using the translate button's
     * window token, which belongs to the same window as the input box.
     */
    private void hideKeyBoard() {
        // 得到InputMethodManager的实例
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // 如果开启
        if (imm.isActive()) {
            // 关闭软键盘
            imm.hideSoftInputFromWindow(bt_translate.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @SuppressLint("HandlerLeak")
    Handler handler =new Handler(){
        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A what of 1 carries the raw response body in obj. Any other value, such as the 2
            // sent from onFailure, triggers the network check instead.
            if (msg.what == 1){
                String result = null;
                try {
                    JSONObject object = new JSONObject(msg.obj.toString());
                    // A response containing error_code shows a toast and leaves result null, so
                    // the result view ends up empty.
                    if (!object.isNull("error_code")){
                        object.getString("error_code");
                        Toast.makeText(getContext(),"翻译时候出现错误，稍后请重试",Toast.LENGTH_LONG).show();
                    }else {
                        JSONArray jsonArray = object.getJSONArray("trans_result");
                        // There is one trans_result entry per line of the text; their dst values
                        // are shown joined with line breaks.
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        result = jsonObject.getString("dst");
                        // For example, two entries with dst "Hello" and "World" give
                        // "Hello\nWorld".
                        for (int i = 1; i < jsonArray.length(); i++) {
                            result = result + "\n" + jsonArray.getJSONObject(i).getString("dst");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A JSON parse failure also reaches this line, with result still null or holding
                // only the lines joined so far.
                tv_result.setText(result);
            }else {
                IsInternet.checkNetwork(getActivity());
            }
        }
    };
    private void translate(String original) {
        // Adds this text's length to the running total kept in preferences. For example, a stored
        // "120" and a 5-character input store "125". The stored value must parse as an int.
        int charSize = original.length();
        int count = Integer.parseInt(SPUtils.getString(getContext(), "baidufanyiCount", "0"));
        charSize += count;
        SPUtils.putString(getContext(),"baidufanyiCount",""+charSize);
        // This check runs only when BAIDU_KEY_VALUE_REQUEST is "1" and an app id is stored. It
        // compares against a total that already includes this text, so limit 100 with count 125
        // calls keyRestLengthLess. Its callbacks do nothing, and the translation below proceeds
        // either way.
        if (Config.BAIDU_KEY_VALUE_REQUEST.equals("1") && !SPUtils.getString(getContext(),"baiduAppId","").equals("")){
            if (Integer.parseInt(SPUtils.getString(getContext(),"baidufanyiLimit","0")) <= Integer.parseInt(SPUtils.getString(getContext(),"baidufanyiCount","0"))){
                //key不足
                GetKeyUtils.keyRestLengthLess(getContext(), SPUtils.getString(getContext(),"baiduAppId",""), Integer.parseInt(SPUtils.getString(getContext(),"baidufanyiCount","0")), Integer.parseInt(SPUtils.getString(getContext(),"baidufanyiLimit","0")), new GetKeyUtils.MCallBck() {
                    @Override
                    public void back() {

                    }

                    @Override
                    public void error() {

                    }
                });
            }
        }


        View dialog_loading = LayoutInflater.from(getContext()).inflate(R.layout.dialog_loading, null);
        TextView tv = dialog_loading.findViewById(R.id.tv);
        tv.setText("正在翻译。。。。");
        dialog = new MDialog.Builder(getFragmentManager())
                .setLayoutRes(R.layout.dialog_loading)
                .setDialogView(dialog_loading)
                .setHeight(400)
                .setWidth(600)
                .setCancelableOutside(false)
                .setCancelable(true)
                .create().show();
        // Both Config values must be longer than one character to be used; otherwise the built-in
        // pair is used.
        if (Config.BAIDU_APP_ID.length()>1 && Config.BAIDU_APP_SECRET.length()>1){
            appid = Config.BAIDU_APP_ID;
            appSecret = Config.BAIDU_APP_SECRET;
        }else {
            //默认
            appid = "YOUR_BAIDU_APP_ID";
            appSecret = "YOUR_BAIDU_APP_SECRET";
        }
        // The sign is MD5Code.MD5 over appid, query, salt and secret concatenated in that order.
        // The fixed salt must match the salt field sent in the form.
        String salt = "134547844544";
        String sign = appid + original + salt +appSecret;
        sign = MD5Code.MD5(sign);
        OkHttpClient client = new OkHttpClient();
        // The from and to fields come from Config.FROM and Config.TO, so the language pair is
        // whatever the app last stored there.
        RequestBody body = new FormBody.Builder()
                .add("q",original)
                .add("from",Config.FROM)
                .add("to",Config.TO)
                .add("appid",appid)
                .add("salt",salt)
                .add("sign",sign).build();
        Request request = new Request.Builder().url("https://api.fanyi.baidu.com/api/trans/vip/translate").post(body).build();
        // Both callbacks run on an OkHttp background thread, so results are posted to the handler
        // to reach the views on the main thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message msg = new Message();
                msg.what = 2;
                handler.sendMessage(msg);
                dialog.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read as one string, the loading dialog is closed, and the text
                // is then passed as obj with what 1.
                String string = response.body().string();
                dialog.dismiss();
                Message msg = new Message();
                msg.what = 1;
                msg.obj = string;
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The views are null before onViewCreated, so visibility changes are ignored until then.
        if (!isCreated) return;
        // Becoming visible loads the text saved in Config.content, and becoming hidden saves the
        // current input there. This carries text between fragments that share Config.content.
        if (isVisibleToUser) {
            ed_original.setText(Config.content);
        }else {
            Config.content = ed_original.getText().toString();
        }
    }
}
