/*
 * Loads one iFlytek native ad into a full-screen layout and shows it when the aggregator calls
 * showAd. loadAd checks the config, starts the SDK once, creates the IFLYNativeAd with this object
 * as its listener, requests one ad and attaches the new layout invisibly. onADLoaded keeps the
 * first ad and sets the ready flag that isAdAvailable returns. showAd binds and sizes the image,
 * wires the click, close and touch handlers and reports exposure. The close button reports
 * onComplete and hides the layout.
 */
package com.telnodex.zyadaggregate.zyagifly;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.androidquery.AQuery;
import com.example.zyagifly.R;
import com.iflytek.voiceads.AdError;
import com.iflytek.voiceads.IFLYNativeAd;
import com.iflytek.voiceads.IFLYNativeListener;
import com.iflytek.voiceads.NativeADDataRef;
import com.telnodex.zyadaggregate.ZYAGAdPlatformInterstitialAdapter;
import com.telnodex.zyadaggregate.ZYAdAggregate;

import java.util.List;

/**
 * Full-screen native interstitial, added to the activity content once per load, shown or hidden
 * by visibility and removed on unload.
 */
public class ZYAGIflyIntertitialAdapter extends ZYAGAdPlatformInterstitialAdapter implements IFLYNativeListener {

    private IFLYNativeAd intertitialAd;

    /**
     * Set only by a non-empty onADLoaded; cleared by onAdFailed and unload.
     */
    private boolean _isReady = false;

    @Override
    public void loadAd() {

        // Both appId and zoneId must be non-empty; otherwise the delegate gets AdZoneIdEmpty and
        // no layout is added.
        if (this.getConfig() == null || this.getConfig().appId == null || this.getConfig().appId.isEmpty() || this.getConfig().zoneId == null || this.getConfig().zoneId.isEmpty()) {
            this.getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.AdZoneIdEmpty);
            return;
        }

        ZYAGPlatformIfly.instance().initSdk(this.getConfig().appId);

        if (intertitialAd == null) {
            intertitialAd = new IFLYNativeAd(this.getContainerActivity(), getConfig().zoneId, this);
        }
        // Each load inflates a new layout and replaces viewGroup and mAQuery, so showAd and the
        // callbacks always work on the latest one; an earlier layout is taken off first.
        if (viewGroup != null && viewGroup.getParent() != null)
            ((ViewGroup) viewGroup.getParent()).removeView(viewGroup);
        viewGroup = (ViewGroup) LayoutInflater.from(this.getContainerActivity()).inflate(R.layout.activity_native_intertitial, null);
        mAQuery = new AQuery(this.getContainerActivity(), viewGroup);
        intertitialAd.setParameter("download_alert", "false");
        intertitialAd.setParameter("debug_mode", "true");
        intertitialAd.loadAd(1);
        getContainerActivity().addContentView(viewGroup,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The layout is attached before the ad arrives and made INVISIBLE rather than GONE, so it
        // still takes part in layout and has measured sizes by the time showAd reads them.
        viewGroup.setVisibility(View.INVISIBLE);

    }

    /**
     * Expects adItem to have been set by a successful onADLoaded; isAdAvailable is the check for
     * that.
     */
    @Override
    public void showAd() {

        //广告图片
        if (adItem.getImgUrls()!=null &&  adItem.getImgUrls().size()>0){
            mAQuery.id(R.id.img_inter).image(adItem.getImgUrls().get(0), false, true);
            intertitialIcon = mAQuery.getCachedImage(adItem.getImgUrls().get(0));
        }else {
            mAQuery.id(R.id.img_inter).image(adItem.getImage(),  false, true);
            intertitialIcon = mAQuery.getCachedImage(adItem.getImage());
        }
        if (viewGroup != null)viewGroup.setVisibility(View.VISIBLE);//展示广告布局


        // These sizes are used when the image is not in the AQuery cache.
        int iconHeight = 960;
        int iconWidth = 640;
        if (intertitialIcon != null){
            iconHeight = intertitialIcon.getHeight();
            iconWidth = intertitialIcon.getWidth();
        }
        int container_width = viewGroup.findViewById(R.id.img_inter).getWidth();
        int container_height = viewGroup.findViewById(R.id.img_inter).getHeight();
        float ratio = (float) viewGroup.getHeight() / viewGroup.getWidth();
        // If the layout is taller relative to its width than the image, the image is shown at half
        // its pixel size; with the defaults on a 1080x1920 layout, 1.78 > 1.5 gives 320x480.
        // Otherwise only the width is set, scaled to the image view's current height: a height of
        // 1200 gives 640/2*1200/960 = 400.
        if (ratio > (float)iconHeight / iconWidth) {
            int height_new = iconHeight / 2;
            mAQuery.id(R.id.img_inter).height(height_new);
            int width_new = iconWidth / 2;
            mAQuery.id(R.id.img_inter).width(width_new);
        } else {
            int width_new = (int) (iconWidth / 2.0f * container_height / iconHeight);
            mAQuery.id(R.id.img_inter).width(width_new);
        }


        //找到点击区域的view指定点击事件
        mAQuery.id(R.id.inter_bn).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The delegate learns of the click before the SDK handles it.
                ZYAGIflyIntertitialAdapter.this.getDelegate().onClicked(ZYAGIflyIntertitialAdapter.this);
                adItem.onClicked(v);
            }
        });
        //找到关闭区域的view指定关闭事件
        mAQuery.id(R.id.close_bn).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing only hides the layout; it stays attached until the next loadAd or
                // unload.
                ZYAGIflyIntertitialAdapter.this.getDelegate().onComplete(ZYAGIflyIntertitialAdapter.this);
                if (viewGroup != null)viewGroup.setVisibility(View.INVISIBLE);
            }
        });

        // The down and up coordinates are stored as string parameters on the SDK object; returning
        // false lets the click listener above still fire.
        viewGroup.findViewById(R.id.inter_bn).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // 在Touch事件中，设置关于Touch事件的参数
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        intertitialAd.setParameter(
                                "ACTION_DOWN_X",
                                ""+ event.getX());
                        intertitialAd.setParameter(
                                "ACTION_DOWN_Y",
                                ""+ event.getY());
                        break;

                    case MotionEvent.ACTION_UP:
                        intertitialAd.setParameter(
                                "ACTION_UP_X",
                                ""+ event.getX());
                        intertitialAd.setParameter(
                                "ACTION_UP_Y",
                                ""+ event.getY());
                        break;
                }
                return false;
            }
        });
        //曝光
        if (adItem.onExposured(viewGroup.findViewById(R.id.native_inter_container))){

            // The zone has already reported the display; onComplete is sent on close.
            Log.d("", "曝光成功");
        }

    }

    ViewGroup viewGroup;

    @Override
    public boolean isAdAvailable() {
        return _isReady;
    }

    @Override
    public void unload() {
        // The ready flag is cleared and the layout taken off the activity; adItem remains.
        _isReady = false;
        if (viewGroup != null && viewGroup.getParent() != null)
            ((ViewGroup) viewGroup.getParent()).removeView(viewGroup);
    }


    @Override
    public void onCancel() {

    }

    @Override
    public void onConfirm() {

    }

    private AQuery mAQuery;
    Bitmap intertitialIcon;

    @Override
    public void onADLoaded(List<NativeADDataRef> list) {
        // Nothing is shown here, because display waits for showAd. An empty list leaves _isReady
        // as it was and makes no delegate call.
        if (list.size() > 0){
            _isReady = true;
            adItem = list.get(0);//拿到广告数据
            this.getDelegate().onReceiveAd(this);
            Log.d("NaTveAd", "success-->"+adItem.getImage());
            mAQuery.id(R.id.action_bn).visibility(View.VISIBLE);//展示广告布局
        }else{
            Log.i("AD_DEMO", "NOADReturn");
            mAQuery.id(R.id.action_bn).visibility(View.INVISIBLE);//若没有广告则不显示
        }

    }

    @Override
    public void onAdFailed(AdError e) {
        // Readiness is cleared before reporting, so isAdAvailable is already false when the
        // delegate reacts.
        _isReady = false;
        this.getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.PlatformAdFailed, e.getMessage());

    }


    private NativeADDataRef adItem;


}
