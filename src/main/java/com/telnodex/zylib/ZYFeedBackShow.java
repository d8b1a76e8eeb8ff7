/*
 * Shows a feedback form over the host activity, lets the user attach up to three gallery pictures,
 * and posts the text, contact fields and device details to a feedback server. showFeedBack
 * inflates the form once and resets it on later calls. The host must forward onActivityResult so
 * that picked pictures reach showImage. On submit, each picture is uploaded with its own request;
 * the handler collects the returned paths into imgs and calls submitFeedback when the last upload
 * reports back, or submit calls it at once if no picture was picked. Every network callback posts
 * to mHandler, so UI changes happen on the thread that built this object.
 */
package com.telnodex.zylib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnodex.zylib.feedback.MDialog;
import com.telnodex.zylib.feedback.NetUtils;
import com.telnodex.zysdk.R;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

// 反馈提示相关
public class ZYFeedBackShow {
    private Activity _activity;
    /**
     * Holds the most recently constructed object; getInstance returns null until the constructor
     * has run once.
     */
    @SuppressLint("StaticFieldLeak")
    private static ZYFeedBackShow mInstance;
    private View feedBackView;
    private TextView tv_cancel;
    private TextView tv_submit;
    private EditText ed_qq;
    private EditText ed_email;
    private EditText ed_phone;
    private EditText content;
    private LinearLayout ll_pic_add;
    private ImageView iv_add_pic;
    private MDialog dialog;
    private String channelName;
    private String des;
    private String net;
    /**
     * Picked pictures keyed by their file path; submit starts one upload request per entry.
     */
    private Map<String, File> fileMap = new HashMap<String, File>();

    private Handler mHandler = null;

    /**
     * Shared counter: while the form is being filled it counts picked pictures to cap them at
     * three, and once submit runs it is reset to the map size and counts uploads still awaiting a
     * response.
     */
    private int picCount = 0;
    /**
     * Comma-separated server paths from finished uploads, sent as the imgs form field.
     */
    private String imgs = "";


    @SuppressLint("HandlerLeak")
    public ZYFeedBackShow(Context context) {
        // The cast requires the context to be an Activity. The no-argument Handler binds to the
        // constructing thread's Looper, so the object must be created on a thread that has one,
        // normally the UI thread.
        _activity = (Activity) context;
        mInstance = this;
        // Message codes: 1 means the server accepted the feedback, 2 means one image upload finished, and
        // anything else (0 from the failure callbacks) means failure.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Success hides the form without clearing it; showFeedBack clears the fields the
                // next time it is shown.
                if (msg.what == 1) {
                    dialog.dismiss();
                    Toast.makeText(_activity, "提交成功", Toast.LENGTH_LONG).show();
                    feedBackView.setVisibility(View.GONE);
                } else if (msg.what == 2) {
                    picCount--;
                    String localFile="";
                    try {
                        // The upload response is read as JSON with a path field; if parsing fails,
                        // localFile stays empty but the upload still counts down, so the submit is
                        // not held back.
                        JSONObject temp=new JSONObject(msg.obj.toString());
                         localFile = temp.getString("path");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Example with three pictures: picCount starts at 3, the first response leaves
                    // 2 and imgs "a,", the second leaves 1 and "a,b,", the third leaves 0 and
                    // "a,b,c", which triggers submitFeedback. Paths are joined in response order,
                    // not pick order.
                    if (picCount == 0) {
                        imgs += localFile;
                        submitFeedback();
                    } else {
                        imgs += localFile + ",";
                    }
                } else {
                    // A failed upload does not decrement picCount, so the remaining responses
                    // cannot bring it to zero and the feedback is not submitted for that round;
                    // pressing submit again restarts the count.
                    dialog.dismiss();
                    Toast.makeText(_activity, "提交失败，稍后请重试", Toast.LENGTH_LONG).show();
                }
            }
        };
    }

    public static ZYFeedBackShow getInstance() {
        return mInstance;
    }

    public void showFeedBack(Context context, String channelName, String des) {
        // The first call inflates the form and attaches it over the activity content. initViews
        // must follow addContentView because it finds the widgets through the activity, which sees
        // them only once attached.
        if (feedBackView == null) {
            feedBackView = LayoutInflater.from(context).inflate(R.layout.activity_feedback, null);
            feedBackView.setEnabled(false);
            // As a clickable view the overlay consumes the touches that reach it, even while
            // disabled, so the screen underneath does not react; the touch listener returns false
            // and leaves that default handling in place.
            feedBackView.setClickable(true);
            feedBackView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
            _activity.addContentView(feedBackView, params);
            initViews();
        } else {
            // Later calls reuse the attached view and reset the inputs, the picture strip, the
            // picture map and the upload state, so each showing starts empty.
            feedBackView.setVisibility(View.VISIBLE);
            ed_qq.getText().clear();
            ed_email.getText().clear();
            ed_phone.getText().clear();
            content.getText().clear();
            ll_pic_add.removeAllViews();
            fileMap.clear();
            picCount = 0;
            imgs = "";
            iv_add_pic.setVisibility(View.VISIBLE);
        }
        // Stored on every call and read at submit time as the channel and des form fields.
        this.channelName = channelName;
        this.des = des;

    }

    /**
     * Runs once, from the first showFeedBack, and wires the cancel, submit and add-picture
     * buttons.
     */
    private void initViews() {
        tv_cancel = (TextView) _activity.findViewById(R.id.tv_cancel);
        tv_submit = (TextView) _activity.findViewById(R.id.tv_submit);
        ed_qq = (EditText) _activity.findViewById(R.id.ed_qq);
        ed_phone = (EditText) _activity.findViewById(R.id.ed_phone);
        ed_email = (EditText) _activity.findViewById(R.id.ed_email);
        content = (EditText) _activity.findViewById(R.id.content);
        ll_pic_add = (LinearLayout) _activity.findViewById(R.id.ll_pic_add);
        iv_add_pic = (ImageView) _activity.findViewById(R.id.iv_add_pic);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check matters because toggleSoftInput would open the keyboard if it were not
                // already showing.
                if (isSoftShowing(_activity)) {
                    InputMethodManager imm = (InputMethodManager) _activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                feedBackView.setVisibility(View.GONE);
            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = content.getText().toString();
                // The bounds are inclusive: 10 to 500 characters pass, while 9 or 501 show the
                // toast and nothing is sent.
                if (text == null || text.length() < 10 || text.length() > 500) {
                    Toast.makeText(_activity, "请输入最少十个字最多500字的评论", Toast.LENGTH_LONG).show();
                    return;
                }
                // The progress dialog stays up until the handler gets a result or the QQ check in
                // submitFeedback dismisses it.
                showDialog();
                // A new submit (e.g. after the QQ check refused the last one) counts its uploads anew.
                picCount = fileMap.size();
                imgs = "";
                if (fileMap.size() > 0) {//若用户上传了图片，先上传图片
                    // All uploads start at once; each one finishes on its own and reports through
                    // the handler.
                    Iterator iter = fileMap.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        File val = (File) entry.getValue();
                        uploadPic(val);
                    }
                } else {//若没上传图片，则直接提交反馈
                    submitFeedback();
                }
            }
        });
        iv_add_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 1 is the value onActivityResult matches on.
                _activity.startActivityForResult(intent, 1);
            }
        });
    }


    /**
     * Creates a new dialog on each submit and keeps it in the shared field that the handler and
     * submitFeedback dismiss.
     */
    private void showDialog() {
        dialog = new MDialog.Builder(_activity).create();
        dialog.show();
    }


    /**
     * 上传图片
     */
    private void uploadPic(File file) {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);

        if (file != null) {
            RequestBody body = RequestBody.create(MediaType.parse("image/*"), file);
            requestBody.addFormDataPart("zyFile", file.getName(), body);
        }
        Request request = new Request.Builder()
                .url("https://www.feedback-service.example/ZYGameServer/v1/upload/feedback")
                .post(requestBody.build())
                .build();
        // The 5000 ms read timeout applies only to this upload client; the submit request is built
        // with a plain client.
        Call call = mOkHttpClient.newBuilder().readTimeout(5000, TimeUnit.MILLISECONDS).build().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("----", e.toString());
                mHandler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The raw body text goes to the handler as message 2, where its path field is
                // read.
                String ret = response.body().string();
                Message msg = new Message();
                msg.what = 2;
                msg.obj = ret;
                mHandler.sendMessage(msg);
            }
        });
    }


    /**
     * 提交反馈至服务器
     */
    private void submitFeedback() {
        // 1:WiFi 2:2G 3:3G 4:4G 5:5G
        int netType = NetUtils.getNetworkState(_activity);
        // The label is the operator name followed by the network type, for example the operator
        // name plus "4G" when netType is 4; any other value sends an empty net field.
        if (netType == 1) {
            net = NetUtils.getOperatorName(_activity) + "WiFi";
        } else if (netType == 2) {
            net = NetUtils.getOperatorName(_activity) + "2G";
        } else if (netType == 3) {
            net = NetUtils.getOperatorName(_activity) + "3G";
        } else if (netType == 4) {
            net = NetUtils.getOperatorName(_activity) + "4G";
        } else if (netType == 5) {
            net = NetUtils.getOperatorName(_activity) + "5G";
        } else {
            net = "";
        }

        String qq = ed_qq.getText().toString();
        if (qq == null) {
            qq = "";
        } else if (qq.length() < 5 || qq.length() > 15) {
            Toast.makeText(_activity, "qq号码应该是5-15位数字", Toast.LENGTH_LONG).show();
            dialog.dismiss();
            return;
        }
        String email = ed_email.getText().toString();
        if (email == null) {
            email = "";
        }
        String phone = ed_phone.getText().toString();
        if (phone == null) {
            phone = "";
        }


        // The key from ZYParamOnline becomes the last path segment of the URL.
        String url = "https://www.feedback-service.example/ZYGameServer/app/v1/feedback/" + (ZYParamOnline.getInstance() != null ? ZYParamOnline.getInstance().getTelnodexKey() : null);
        OkHttpClient mOkHttpClient = new OkHttpClient();
        // Example ver value: versionName 1.2.0 with versionCode 12 gives 1.2.0(12). The language
        // field is the default locale's language code.
        FormBody.Builder formBuilder = new FormBody.Builder()
                .add("qq", qq)
                .add("email", email)
                .add("phone", phone)
                .add("content", content.getText().toString())
                .add("imgs", imgs)
                .add("device", Build.MANUFACTURER + " " + Build.MODEL)
                .add("osversion", "Android:" + Build.VERSION.RELEASE)
                .add("channel", channelName)//渠道
                .add("ver", getAppVersionName() + "(" + getLocalVersion() + ")")//app版本
                .add("des", des)
                .add("net", net)
                .add("language", getSystemLanguage());
        RequestBody formBody = formBuilder.build();
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.e("----", response.toString());
                // isSuccessful covers HTTP 200 to 299; any other status is reported as failure
                // code 0.
                mHandler.sendEmptyMessage(response.isSuccessful() ? 1 : 0);
            }
        });
    }


    /**
     * Must be called from the host activity's onActivityResult. Only request code 1 with RESULT_OK
     * and non-null data is handled.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = _activity.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            if (cursor == null) {
                return;
            }
            try {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                // Reads the file path from the MediaStore DATA column, and the image is sent later as
                // a File from that path; a picture without a path there is not added.
                String imgPath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                if (imgPath != null) {
                    showImage(imgPath);
                }
            } finally {
                // Closed in finally so the cursor is released even if reading the column throws.
                cursor.close();
            }
        }
    }

    /**
     * 显示选取到的图片
     */
    private void showImage(final String imagePath) {
        // Keyed by path, so the delete button removes exactly the entry it was created for, and a
        // picture picked again is not added twice.
        if (fileMap.containsKey(imagePath)) {
            return;
        }
        // Counting before the check at the end means the third picture hides the add button. With
        // 1 or 2 pictures it stays, at 3 it hides, and deleting one brings picCount back to 2 and
        // shows it again.
        picCount++;
        fileMap.put(imagePath, new File(imagePath));
        Bitmap bm = BitmapFactory.decodeFile(imagePath);
        final View itemView = View.inflate(_activity, R.layout.item_image_view, null);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
        ImageView imageView_delete = (ImageView) itemView.findViewById(R.id.ivDelete);
        //删除图片
        imageView_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_pic_add.removeView(itemView);
                picCount--;
                fileMap.remove(imagePath);
                if (picCount < 3) {
                    iv_add_pic.setVisibility(View.VISIBLE);
                }
            }
        });
        imageView.setImageBitmap(bm);
        ll_pic_add.addView(itemView);
        if (picCount >= 3) {
            iv_add_pic.setVisibility(View.GONE);
        }
    }


    /**
     * Returns an empty string when the package lookup throws or the version name is null or empty.
     */
    private String getAppVersionName() {
        String versionName = "";
        try {
            versionName = _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (versionName == null || versionName.length() <= 0) {
            return "";
        }
        return versionName;
    }

    /**
     * Returns 0 when the package is not found.
     */
    private int getLocalVersion() {
        int versionCode = 0;
        try {
            versionCode = _activity.getApplicationContext().getPackageManager().
                    getPackageInfo(_activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Returns only the language part of the default locale, such as en or zh, without the country.
     */
    public static String getSystemLanguage() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        return language;
    }

    /**
     * Treats the keyboard as showing when more than a third of the decor view lies below the
     * visible frame. Example: height 1800 with visible bottom 1000 leaves 800, above 600, so the
     * result is true. A navigation bar alone that leaves the bottom at 1680 gives 120, so the
     * result is false.
     */
    public static boolean isSoftShowing(Activity activity) {
        //获取当屏幕内容的高度
        int screenHeight = activity.getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        //DecorView即为activity的顶级view
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        //考虑到虚拟导航栏的情况（虚拟导航栏情况下：screenHeight = rect.bottom + 虚拟导航栏高度）
        //选取screenHeight*2/3进行判断
        return screenHeight - rect.bottom > screenHeight / 3;
    }
}
