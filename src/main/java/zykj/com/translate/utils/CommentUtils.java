/*
 * Opens this app's page in an app market and, after a fixed delay, clears the praise flag and
 * tells the caller. showCommentDialog shows a CustomDialog whose single button calls showShop and
 * closes the dialog. showShop starts a thread that posts message 1 at once and message 0 five
 * seconds later to handler. Message 1 builds and starts a market intent, and message 0 stores "0"
 * in Config.SHOU_PRAISE and the "praise" preference before calling success(0). context and the
 * callback are fields, so a second showShop replaces them for messages still pending.
 */
package zykj.com.translate.utils;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import zykj.com.translate.Config;
import zykj.com.translate.R;
import zykj.com.translate.view.CustomDialog;

public class CommentUtils {
    CustomDialog mDiaolg;
    private Context context;
    private IShowShopCallback iShowShopCallback=null;
    /**
     * 显示应用市场
     */
    public void showShop( Context context ,IShowShopCallback iShowShopCallback) {
        this.context= context;
        this.iShowShopCallback=iShowShopCallback;
        new Thread() {
            public void run() {
                super.run();
                try {
                    handler.sendEmptyMessage(1);
                    // Sleeps on the worker thread, not the handler's thread. An interrupt skips
                    // message 0, so the callback is never called.
                    sleep(5000);
                    handler.sendEmptyMessage(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            ;
        }.start();

    }

    @SuppressLint("HandlerLeak")
    Handler handler= new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==1){
                // The market page is chosen by the package name of the stored context.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + context.getPackageName()));
                final String channel = context.getResources().getString(R.string.app_channel);
                if (channel.equals("yingyongbao")) {
                    //跳转应用宝应用市场
                    if (!TextUtils.isEmpty("com.tencent.android.qqdownloader")) {
                        intent.setPackage("com.tencent.android.qqdownloader");
                    }
                } else if (channel.equals("baidu")) {
                    //跳转百度应用市场  暂无
                } else if (channel.equals("huawei")) {
                    //跳转华为应用市场  暂无
                } else if (channel.equals("oppo")) {
                    //跳转Oppo应用市场  暂无
                } else if (channel.equals("vivo")) {
                    //跳转vivo应用市场  暂无
                } else if (channel.equals("sougou")) {
                    //跳转搜狗应用市场  暂无
                }
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the stored context is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                // No market app, or not the pinned one, can open the intent on some devices.
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "未找到应用市场", Toast.LENGTH_LONG).show();
                }

            }else{
                // Reached by message 0, five seconds after the market intent was started.
                Config.SHOU_PRAISE = "0";
                SPUtils.putString(context, "praise","0");
                if (iShowShopCallback!=null)
                    iShowShopCallback.success(0);
            }
        }
    };

    /**
     * Only the single button goes on to showShop; the close button just dismisses, so the callback
     * is not called on that path.
     */
    public void showCommentDialog(Context context, final IShowShopCallback callback){
        mDiaolg=new CustomDialog.Builder(context)
                .setSingleButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showShop(context,callback);
                        mDiaolg.dismiss();
                    }
                })
                .setCloseListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDiaolg.dismiss();
                    }
                })
                .create();
        mDiaolg.show();
    }

    public interface IShowShopCallback{
        /**
         * The only call in this class passes 0, the same value just stored as the praise flag.
         */
        void success(int praise);
    }
}
