/*
 * Shows a title-less activity with no layout of its own, hands itself to PluginLoader in onCreate,
 * and ignores the back key, since its onBackPressed never calls super.
 */
package zykj.com.translate.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Window;

public class YkwhActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        PluginLoader.handleBackPressed(this);
    }

    @Override
    public void onBackPressed() {
    }
}
