/*
 * Asks the user to rate the app in a store and reports back once per app version. RateWithTip,
 * enabled by the online parameter ZYIrate, posts the texts to mHandler, which builds an alert. Its
 * positive button opens the store details page, optionally pinned to a given store package, and
 * showGetStar runs three seconds later. RateWithUrl instead opens the URL set by setJumpUrl and
 * calls showGetStar straight away. showGetStar stores the current version name under zongyirate in
 * the TelnoDex preferences before calling the delegate, so a stored version gets no second
 * callback and isCanRateApp reports false for it.
 */
package com.telnodex.zylib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ZYIosRateApp {

    /**
     * The last constructed object; getInstance returns null before any construction.
     */
    private static ZYIosRateApp mInstance;

    private static final int HANDLER_SHOW_DIALOG = 1;
    private static final int HANDLER_SHOW_RATETIP = 2;
    private static final int HANDLER_SHOW_RATEAWARD = 3;

    private Activity _activity = null;
    private final String ZYRATE_APP = "zongyirate";
    /**
     * Seconds since the epoch when RateWithUrl opened the store; onResume sets it back to 0.
     */
    private long m_timeCheck = 0;

    private String _appUrl = "";


    /**
     * Receives rateGameCallBack. RateWithTip or RateWithUrl sets it before showGetStar can call
     * it.
     */
    private ZYIosRateCall _delegate = null;

    public ZYIosRateApp(Activity _context) {
        mInstance = this;
        this._activity = _context;
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_SHOW_RATETIP:
                    String market = msg.getData().getString("market");
                    showAlert(msg, market);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public static ZYIosRateApp getInstance() {
        if (mInstance == null) {
            return null;
        }
        return mInstance;
    }


    public void setJumpUrl(String url) {
        _appUrl = url;
    }

    public void onResume() {
        rateTimeCheck();
    }

    /**
     * True only when ZYIrate parses to 1 and the stored rated version differs from the current
     * version name. A null or empty parameter gives false, and a non-numeric one throws
     * NumberFormatException, which this catch does not cover. Example: the default "none" on a
     * first run with ZYIrate "1" gives true; once showGetStar stores "2.0", version 2.0 gives
     * false.
     */
    public boolean isCanRateApp() {
        boolean bRet = true;
        try {
            String packageName = _activity.getPackageName();
            PackageInfo info = _activity.getPackageManager().getPackageInfo(packageName, 0);
            String versionName = info.versionName;
            SharedPreferences sp = _activity.getSharedPreferences("TelnoDex", Context.MODE_PRIVATE);
            String ratedVersion = sp.getString(ZYRATE_APP, "none");
            String isRate = ZYParamOnline.getInstance().getParamOf("ZYIrate");

            if (isRate == null || isRate.isEmpty())
                return false;

            if (!ratedVersion.equals(versionName) && Integer.parseInt(isRate) == 1) {
                bRet = true;
            } else {
                bRet = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            bRet = false;
        }
        return bRet;
    }

    /**
     * Shows the prompt only when "ZYIrate" parses to 1. As in isCanRateApp, a null or empty value
     * shows nothing and a non-numeric one throws. The dialog is built through the handler so it
     * appears on the UI thread.
     */
    public void RateWithTip(ZYIosRateCall delegate, String title, String message, String yesButton, String noButton, String market) {

        String isRate = ZYParamOnline.getInstance().getParamOf("ZYIrate");
        if (isRate == null || isRate.isEmpty() || Integer.parseInt(isRate) != 1) {
            return;
        }
        _delegate = delegate;
        Message msg = new Message();
        msg.what = HANDLER_SHOW_RATETIP;
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("message", message);
        bundle.putString("yesButton", yesButton);
        bundle.putString("noButton", noButton);
        bundle.putString("market", market);
        msg.setData(bundle);
        mHandler.sendMessage(msg);

    }

    /**
     * Opens _appUrl, so setJumpUrl must have been given a parsable URL first. The callback follows
     * right after the store opens, with no dialog.
     */
    public void RateWithUrl(ZYIosRateCall delegate) {
        this._delegate = delegate;
        RateWithTip(_appUrl);
    }

    /**
     * Reads the texts from the message bundle. The negative button has no listener and only closes
     * the dialog, and touches outside do not close it.
     */
    private void showAlert(Message msg, final String market) {
        final String text = msg.getData().getString("message");
        final String yesButton = msg.getData().getString("yesButton");
        final String noButton = msg.getData().getString("noButton");
        final String title = msg.getData().getString("title");

        AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
        builder.setTitle(title);
        builder.setMessage(text);
        builder.setPositiveButton(yesButton, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d("alert", "onClick is go");
                try {
                    // The market URI targets this app's own package. When a store package is given
                    // and installed, the intent is limited to that app; otherwise the system
                    // chooses a handler.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + _activity.getPackageName()));

                    if (!TextUtils.isEmpty(market) && isAvilible(_activity, market)) {
                        intent.setPackage(market);
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    _activity.startActivity(intent);

                    // 延迟3秒后回调
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            showGetStar();
                        }

                    }, 3000);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });
        Log.d("alert", "Showing alert dialog: " + text);
        builder.setNegativeButton(noButton, null);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void RateWithTip(String url) {
        Log.d("评论", "跳转商城");
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        _activity.startActivity(intent);
        m_timeCheck = System.currentTimeMillis() / 1000;
        showGetStar();
    }

    /**
     * Leaves m_timeCheck at 0 on every call.
     */
    private void rateTimeCheck() {
        long curr = System.currentTimeMillis() / 1000;
        if (curr - m_timeCheck > 10 && m_timeCheck != 0L) {
            m_timeCheck = 0;
        } else {
            m_timeCheck = 0;
        }
    }

    /**
     * Returns early when the stored version equals the current one. Otherwise commit writes the
     * version synchronously before the delegate is called, so a second call for the same version
     * does nothing.
     */
    private void showGetStar() {
        try {
            String packageName = _activity.getPackageName();
            PackageInfo info = _activity.getPackageManager().getPackageInfo(packageName, 0);
            String versionName = info.versionName;
            SharedPreferences sp = _activity.getSharedPreferences("TelnoDex", Context.MODE_PRIVATE);
            String ratedVersion = sp.getString(ZYRATE_APP, "none");
            if (ratedVersion.equals(versionName))
                return;

            SharedPreferences.Editor editor = sp.edit();
            editor.putString(ZYRATE_APP, versionName);
            editor.commit();

            _delegate.rateGameCallBack();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans the installed package list for an exact package-name match; a null list counts as not
     * installed.
     */
    private boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();//获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
        List<String> pName = new ArrayList<String>();//用于存储所有已安装程序的包名
        //从pinfo中将包名字逐一取出，压入pName list中
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);//判断pName中是否有目标程序的包名，有TRUE，没有FALSE
    }
}
