/*
 * Backs the personal tab. Its six rows open the collection, glossary and about screens, share a
 * store link as plain text, open a library feedback dialog tagged with the app channel, or start
 * the rating flow. Rating runs showShop. A worker thread posts message 1 at once, which opens the
 * store page for this package, and after five seconds posts message 0. Message 0 sets
 * Config.SHOU_PRAISE to "0" and stores "praise" as "0", the values GoogleFragment reads when
 * deciding whether to show its ad banner.
 */
package zykj.com.translate.fragment;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnodex.zylib.ZYFeedBackShow;

import zykj.com.translate.Config;
import zykj.com.translate.R;
import zykj.com.translate.activity.AboutUsActivity;
import zykj.com.translate.activity.GlossaryActivity;
import zykj.com.translate.activity.TranslateCollectionActivity;
import zykj.com.translate.utils.SPUtils;

/**
 * 我的fragment
 */
public class PersonalFragment extends Fragment {
    private View rootView;
    private RelativeLayout rl_collection, rl_share, rl_feedback, rl_evaluate, rl_aboutus,rl_glossary;
    private TextView tv_cache;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The rows are looked up here so that initClick, called from onViewCreated afterwards,
        // finds them set.
        rootView = inflater.inflate(R.layout.fragment_personal, container, false);
        rl_collection = rootView.findViewById(R.id.rl_collection);
        rl_glossary = rootView.findViewById(R.id.rl_glossary);
        rl_share = rootView.findViewById(R.id.rl_share);
        rl_feedback = rootView.findViewById(R.id.rl_feedback);
        rl_evaluate = rootView.findViewById(R.id.rl_evaluate);
        rl_aboutus = rootView.findViewById(R.id.rl_aboutus);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initClick();
    }

    private void initClick() {
        /** 收藏夹界面 **/
        rl_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), TranslateCollectionActivity.class);
                startActivity(intent);
            }
        });
        rl_glossary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), GlossaryActivity.class);
                startActivity(intent);
            }
        });
        /** 分享 **/
        rl_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // The shared text is the app name followed by a market link built from this
                // package name, so it points at the installed app's own store page.
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + " market://details?id=" + getActivity().getPackageName());
                startActivity(Intent.createChooser(intent, getString(R.string.app_name)));
            }
        });
        /** 反馈 **/
        rl_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String string = getResources().getString(R.string.app_channel);
                // The app_channel resource identifies the build channel to the feedback dialog;
                // the third argument is passed empty.
                ZYFeedBackShow.getInstance().showFeedBack(getContext(),string,"");
            }
        });
        /** 评价 **/
        rl_evaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShop();
            }
        });
        /** 关于我们 **/
        rl_aboutus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), AboutUsActivity.class);
                startActivity(intent);
            }
        });
    }
    /**
     * The store is opened at once, and ads are turned off five seconds later whether or not the
     * store actually opened or the user rated.
     */
    public void showShop() {
        new Thread(){
            @Override
            public void run() {
                super.run();
                try {
                    handler.sendEmptyMessage(1);
                    // Sleeps on the worker thread, so the UI is not blocked during the wait.
                    sleep(5000);
                    handler.sendEmptyMessage(0);
                } catch (InterruptedException e) {
                    // When interrupted, message 0 is never sent and the ad settings stay as they
                    // were.
                    e.printStackTrace();
                }
            }
        }.start();
    }
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==1){
                // A market: URI can be handled by any installed store app unless a package is
                // pinned below.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse("market://details?id=" + getActivity()
                                .getPackageName()));
                /******  渠道判断  *******/
                String channel = getResources().getString(R.string.app_channel);
                // For one channel value, the intent is pinned to a specific store app's package.
                // The other listed channels, and any other value, leave it open to any app that
                // handles market URIs.
                if (channel.equals("yingyongbao")) {
                    String appPackageName = "com.tencent.android.qqdownloader";
                    if (TextUtils.isEmpty(appPackageName)) {
                    } else {
                        intent.setPackage(appPackageName);
                    }
                } else if (channel.equals("baidu") || channel.equals("huawei") || channel.equals("oppo") || channel.equals("vivo") || channel.equals("sougou")) {
                }
                // NEW_TASK starts the store in its own task, and CLEAR_WHEN_TASK_RESET clears it
                // from that task when the task is reset.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                // No store app, or not the pinned one, can open the intent on some devices.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getContext(), "未找到应用市场", Toast.LENGTH_LONG).show();
                }
            }else{
                //移除广告
                Config.SHOU_PRAISE = "0";
                // The in-memory flag covers the current run, and the stored value keeps the ads
                // off after a restart.
                SPUtils.putString(getContext(), "praise", "0");
            }
        }
    };
}
