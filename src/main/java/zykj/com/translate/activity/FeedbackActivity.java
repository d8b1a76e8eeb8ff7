package zykj.com.translate.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import zykj.com.translate.R;
import zykj.com.translate.view.MDialog.MDialog;

public class FeedbackActivity extends AppCompatActivity {

    private TextView tv_cancel, tv_submit;
    private LinearLayout ll_pic_add;
    private ImageView iv_add_pic;
    private EditText ed_qq, ed_phone, ed_email, content;

    private String imgs = ""; //  用 , 号分割多图key

    private int picCount = 0;

    private MDialog dialog;
    private Map<String, File> fileMap = new HashMap<>();

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                dialog.dismiss();
                Toast.makeText(FeedbackActivity.this, "提交成功", Toast.LENGTH_LONG).show();
                FeedbackActivity.this.finish();
            } else if (msg.what == 2) {
                picCount--;
                String path = "";
                try {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    path = jsonObject.getString("path");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (picCount == 0) {
                    imgs = imgs + path;
                    submitFeedback();
                } else {
                    imgs = imgs + path + ",";
                }
            } else {
                dialog.dismiss();
                Toast.makeText(FeedbackActivity.this, "提交失败，稍后请重试", Toast.LENGTH_LONG).show();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        initViews();
    }

    private void initViews() {
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_submit = findViewById(R.id.tv_submit);
        ed_qq = findViewById(R.id.ed_qq);
        ed_phone = findViewById(R.id.ed_phone);
        ed_email = findViewById(R.id.ed_email);
        content = findViewById(R.id.content);
        ll_pic_add = findViewById(R.id.ll_pic_add);
        iv_add_pic = findViewById(R.id.iv_add_pic);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {  //返回上层
                FeedbackActivity.this.finish();
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String contentStr = content.getText().toString();
                if (contentStr == null || contentStr.length() < 10 || contentStr.length() > 500) {
                    Toast.makeText(FeedbackActivity.this, "请输入最少十个字最多500字的评论", Toast.LENGTH_LONG).show();
                    return;
                }
                showDialog();
                // A new submit (e.g. after a failed one) counts its uploads anew.
                picCount = fileMap.size();
                imgs = "";
                if (fileMap.size() > 0) {
                    Iterator iter = fileMap.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        File file = (File) entry.getValue();
                        uploadPic(file);
                    }
                } else {
                    submitFeedback();
                }
            }
        });
        iv_add_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, 1);
            }
        });

    }

    private void submitFeedback() {
        String channel = getResources().getString(R.string.app_channel);
        OkHttpClient client = new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
                .add("qq", ed_qq.getText().toString())
                .add("email", ed_email.getText().toString())
                .add("phone", ed_phone.getText().toString())
                .add("content", content.getText().toString())
                .add("imgs", imgs)
                .add("device", "2")
                .add("osversion", "" + Build.VERSION.SDK_INT)
                .add("channel", channel)
                .add("ver", "" + getLocalVersion())
                .add("des", "")
                .build();

        Request request = new Request.Builder()
                .url("https://www.feedback-server.example/GameServer/app/v1/feedback/YOUR_FEEDBACK_APP_ID")
                .post(formBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.e("----", response.toString());
                handler.sendEmptyMessage(response.isSuccessful() ? 1 : 0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            //获取图册中的图像文件
            if (data == null) {
                return;
            }

            //获取已选择图片的路径
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            if (cursor == null) {
                return;
            }
            try {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String imaePath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                if (imaePath != null) {
                    showImage(imaePath);
                }
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * 添加图片显示到列表中
     */
    private void showImage(final String imaePath) {
        if (fileMap.containsKey(imaePath)) {
            return;
        }
        picCount++;
        fileMap.put(imaePath, new File(imaePath));
        Bitmap bm = BitmapFactory.decodeFile(imaePath);
        final View itemView = View.inflate(this, R.layout.item_image_view, null);
        ImageView iv = itemView.findViewById(R.id.imageView);
        ImageView ivDel = itemView.findViewById(R.id.ivDelete);
        ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_pic_add.removeView(itemView);
                picCount--;
                fileMap.remove(imaePath);
                if (picCount < 3) {
                    iv_add_pic.setVisibility(View.VISIBLE);
                }
            }
        });
        iv.setImageBitmap(bm);
        ll_pic_add.addView(itemView);
        if (picCount >= 3) {
            iv_add_pic.setVisibility(View.GONE);
        }
    }

    /**
     * 上传图片
     */
    private void uploadPic(File file) {
        OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (file != null) {
            // MediaType.parse() 里面是上传的文件类型。
            RequestBody body = RequestBody.create(MediaType.parse("image/*"), file);
            String filename = file.getName();
            // 参数分别为， 请求key ，文件名称 ， RequestBody
            builder.addFormDataPart("zyFile", filename, body);
        }

        Request request = new Request.Builder().url("http://www.feedback-server.example/GameServer/v1/upload/feedback")
                .post(builder.build()).build();//添加请求的body部分
        client = client.newBuilder().readTimeout(5000, TimeUnit.MILLISECONDS).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("----", e.toString());
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                Message msg = new Message();
                msg.what = 2;
                msg.obj = json;
                handler.sendMessage(msg);
            }
        });
    }

    private void showDialog() {
        dialog = new MDialog.Builder(getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_loading)
                .setHeight(400)
                .setWidth(600)
                .setCancelableOutside(false)
                .setCancelable(true)
                .create()
                .show();
    }

    private int getLocalVersion() {
        int versionCode = 0;
        try {
            PackageManager manager = getApplicationContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
