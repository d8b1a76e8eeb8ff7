/*
 * Overlays a full-screen panel on one Activity showing this process's logcat output. creatLogView
 * builds the panel with a close button, adds it over the content and fills it from a background
 * thread. closeLogView removes it, either from the button or, after
 * setregisterLifeCycleInStop(true), when that Activity stops. A non-null logView marks the panel
 * as shown.
 */
package com.telnodex.zylib.logview;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 应用内日志窗口：本进程的 logcat 显示在界面上层
 */
public class LogWindow {
    private Activity activity;
    private Application application;
    private View logView;
    private TextView tvLog;

    public LogWindow(Activity activity, Application application) {
        this.activity = activity;
        this.application = application;
    }

    /** true: 界面进入 onStop 时关闭日志窗口 */
    public LogWindow setregisterLifeCycleInStop(boolean register) {
        // The callback is registered on the Application, so it sees every Activity and filters to
        // the one given to the constructor. Each call with true adds another callback; false
        // registers nothing.
        if (register) {
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public void onActivityStopped(Activity a) {
                    if (a == activity) {
                        closeLogView();
                    }
                }

                public void onActivityCreated(Activity a, Bundle b) {
                }

                public void onActivityStarted(Activity a) {
                }

                public void onActivityResumed(Activity a) {
                }

                public void onActivityPaused(Activity a) {
                }

                public void onActivitySaveInstanceState(Activity a, Bundle b) {
                }

                public void onActivityDestroyed(Activity a) {
                }
            });
        }
        return this;
    }

    public void creatLogView() {
        // A second call while the panel is shown does nothing instead of stacking another panel
        // and starting another reader thread.
        if (logView != null) {
            return;
        }
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Mostly opaque black (alpha 0xee) behind white text. Being clickable makes the panel
        // consume touches, so they do not reach the views underneath.
        layout.setBackgroundColor(0xee000000);
        layout.setClickable(true);
        Button close = new Button(activity);
        close.setText("关闭");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeLogView();
            }
        });
        layout.addView(close);
        ScrollView scrollView = new ScrollView(activity);
        tvLog = new TextView(activity);
        tvLog.setTextColor(0xffffffff);
        tvLog.setTextSize(10);
        scrollView.addView(tvLog);
        layout.addView(scrollView);
        logView = layout;
        activity.addContentView(logView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Reading the process output blocks, so it runs off the main thread. The text is then
        // posted back with runOnUiThread because views may only be changed on the UI thread.
        new Thread() {
            @Override
            public void run() {
                final StringBuilder sb = new StringBuilder();
                try {
                    // -d dumps the current buffer and exits, so the read loop ends. --pid limits
                    // output to this process, and -v time prefixes each line with a timestamp.
                    java.lang.Process p = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-v", "time", "--pid=" + Process.myPid()});
                    BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line).append('\n');
                    }
                    reader.close();
                } catch (IOException e) {
                    // If logcat cannot be started or read, the panel shows the exception text
                    // instead of the log.
                    sb.append(e.toString());
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This still runs if the panel was closed meanwhile. tvLog then belongs to
                        // a detached view, so nothing visible changes.
                        tvLog.setText(sb);
                    }
                });
            }
        }.start();
    }

    public void closeLogView() {
        if (logView != null) {
            ((ViewGroup) logView.getParent()).removeView(logView);
            logView = null;
        }
    }
}
