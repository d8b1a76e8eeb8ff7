/*
 * Decodes the picture downsampled and, if asked, rotated, then lets the user cancel or confirm. On
 * confirm the encoded image travels to the next screen through a static Config field rather than
 * the Intent.
 */
package zykj.com.translate.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;

import zykj.com.translate.Config;
import zykj.com.translate.R;

/**
 * 图片确认: shows the picture at extra "pic" (turned 90 degrees when "rotate" is set, as camera
 * shots are saved unturned); confirm puts it, JPEG in Base64, into Config.base64Image and opens
 * PhotoHandleActivity.
 */
public class IMGEditActivity extends AppCompatActivity {
    private ImageView iv_pic;
    private TextView tv_cancel;
    private TextView tv_confirm;
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, as Android requires. The
        // support action bar is hidden as well.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_img_edit);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        iv_pic = findViewById(R.id.iv_pic);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_confirm = findViewById(R.id.tv_confirm);

        // 缩小到长边不超过1024像素
        String pic = getIntent().getStringExtra("pic");
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the dimensions into outWidth and outHeight and allocates no
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pic, options);
        // The long side is divided by 1024 with integer division, with a minimum of 1. For
        // example, a 4000x3000 photo gives 3, which the decoder rounds down to the power of two 2,
        // decoding at 2000x1500.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 1024);
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(pic, options);
        // An unreadable file or a non-image decodes to null. The screen then reports it and closes
        // before any listener is set.
        if (bitmap == null) {
            Toast.makeText(this, "图片读取失败", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        if (getIntent().getBooleanExtra("rotate", false)) {
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            // Rotates 90 degrees clockwise into a new bitmap, swapping width and height. The
            // filter flag smooths the resampling.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        iv_pic.setImageBitmap(bitmap);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                // Base64.DEFAULT inserts a line break every 76 output characters; NO_WRAP would
                // omit them.
                Config.base64Image = Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
                // Calling finish right after starting the next screen keeps this one off the back
                // stack, so back from PhotoHandleActivity skips the preview.
                startActivity(new Intent(IMGEditActivity.this, PhotoHandleActivity.class));
                finish();
            }
        });
    }
}
