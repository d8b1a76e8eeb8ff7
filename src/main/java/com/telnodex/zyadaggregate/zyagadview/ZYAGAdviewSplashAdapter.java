/*
 * Splash adapter that swaps the container activity's content for a splash layout and lets the SDK
 * fill a RelativeLayout in it. The received and failed callbacks set the readiness flag and reach
 * the delegate, and each of the three closing callbacks reports a skip. When the SDK asks for a
 * custom notice, it adds a countdown label and a skip button that appears after the rule time and
 * cancels the ad. showAd and unload do nothing here.
 */
package com.telnodex.zyadaggregate.zyagadview;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kuaiyou.loader.AdViewSpreadManager;
import com.kuaiyou.loader.loaderInterface.AdViewSpreadListener;
import com.telnodex.zyadaggregate.ZYAGAdPlatformSplashAdapter;
import com.telnodex.zyadaggregate.ZYAdAggregate;
import com.telnodex.zyadaggregate.zyagmi.zyagadview.R;

public class ZYAGAdviewSplashAdapter extends ZYAGAdPlatformSplashAdapter implements AdViewSpreadListener {
    private AdViewSpreadManager adSpreadBIDView = null;
    /**
     * Seconds already counted down; it starts at 1 so the first tick shows one less than the
     * starting total, and it is never reset.
     */
    private int count = 1;


    @Override
    public void loadAd() {
        if (getConfig()==null || getConfig().appId ==null || getConfig().appId.isEmpty() || getConfig().zoneId==null || getConfig().zoneId.isEmpty()) {
            getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.AdZoneIdEmpty);
            return;
        }

        // Must come before the manager is created, since findViewById below only finds the splash
        // container once this layout is the content.
        getContainerActivity().setContentView(R.layout.splash_layout);

        ZYAGAdPlatformAdview.instance().initSdk(getConfig().appId);

        adSpreadBIDView = new AdViewSpreadManager(getContainerActivity(),
                getConfig().appId, (RelativeLayout) getContainerActivity().findViewById(R.id.splashayout));
        adSpreadBIDView.setLogo(R.drawable.logo);//设置默认logo
        adSpreadBIDView.setBackgroundColor(Color.WHITE); //设置背景色
        adSpreadBIDView.setSpreadNotifyType(3);
        adSpreadBIDView.setOnAdViewListener(this);
    }


    private boolean _isReady = false;

    @Override
    public boolean isAdAvailable() {
        return _isReady;
    }

    @Override
    public void onAdClicked() {
        Log.i("AdViewBID", "onAdClicked");
        getDelegate().onClicked(this);
    }

    @Override
    public void onAdDisplayed() {
        Log.i("AdViewBID", "onAdDisplayed");
    }

    @Override
    public void onAdReceived() {
        _isReady = true;
        getDelegate().onReceiveAd(this);
        Log.i("AdViewBID", "onAdRecieved");
    }

    @Override
    public void onAdFailedReceived(String s) {
        _isReady = false;
        Log.i("AdViewBID", "onAdRecieveFailed");
        getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.PlatformAdFailed, s);
    }

    @Override
    public void onAdClosed() {
        Log.i("AdViewBID", "onAdClosedAd");
        getDelegate().onSkipped(this);
    }

    @Override
    public void onAdSpreadPrepareClosed() {
        Log.i("AdViewBID", "onAdSpreadPrepareClosed");
        getDelegate().onSkipped(this);
    }

    @Override
    public void onAdClosedByUser() {
        Log.i("AdViewBID", "onAdClosedByUser");
        getDelegate().onSkipped(this);
    }


    @SuppressLint("ResourceType")
    @Override
    public void onAdNotifyCustomCallback(final int ruleTime, final int delayTime) {
        final TextView tv1 = new TextView(getContainerActivity());
        final Button btn1 = new Button(getContainerActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

        btn1.setId(123123);
        btn1.setText("跳过");

        // Adds the two ints before appending the empty string, so ruleTime 3 and delayTime 2 show
        // 5, not 32.
        tv1.setText(ruleTime + delayTime + "");
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Puts the label to the left of the button, which needs the button's id set above.
        params1.addRule(RelativeLayout.LEFT_OF, btn1.getId());

        // The button is added invisible below and only becomes visible and clickable after
        // ruleTime seconds; a click cancels the ad through the SDK.
        adSpreadBIDView.getParentLayout().postDelayed(new Runnable() {
            @Override
            public void run() {
                btn1.setVisibility(View.VISIBLE);
                btn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        adSpreadBIDView.cancelAd();
                    }
                });
            }
        }, ruleTime * 1000);

        // countdown: refresh the remaining seconds once per second
        adSpreadBIDView.getParentLayout().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Counts down by one each second while the remaining value is at least 1: with a
                // total of 5 the label shows 4, 3, 2, 1, then on the fifth tick 5 minus 5 is 0,
                // posting stops and 1 stays on screen.
                if (ruleTime + delayTime - count < 1) {
                } else {
                    tv1.setText((ruleTime + delayTime - count) + "");
                    count++;
                    adSpreadBIDView.getParentLayout().postDelayed(this, 1000);
                }
            }
        }, 1000);

        // Both views join the SDK's parent layout, and the button is hidden right after, before
        // the delayed task can show it.
        adSpreadBIDView.getParentLayout().addView(btn1, params);
        adSpreadBIDView.getParentLayout().addView(tv1, params1);
        btn1.setVisibility(View.INVISIBLE);
    }


    @Override
    public void showAd() {
        //adview不需要这个方法
    }

    @Override
    public void unload() {
        //adview没有这个方法
    }

}
