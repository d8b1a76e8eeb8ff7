/*
 * About screen: it shows the installed version and closes when the back icon is tapped.
 */
package zykj.com.translate.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import zykj.com.translate.R;

/**
 * 关于我们：应用名与版本
 */
public class AboutUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        TextView tv_version = findViewById(R.id.tv_version);
        try {
            // Reads versionName from the package manager, so version 2.1 shows as V2.1. If the
            // app's own package cannot be found, the label keeps its layout text.
            tv_version.setText("V" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
