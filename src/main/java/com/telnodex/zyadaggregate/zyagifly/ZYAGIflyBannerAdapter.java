/*
 * Fetches one native ad from the iFlytek voiceads SDK and renders it into an inflated banner
 * layout that the base class exposes as bannerView. loadAd checks the config, starts the SDK
 * through the platform singleton, creates the IFLYNativeAd with this object as its listener and
 * asks for one ad. The SDK answers through onADLoaded or onAdFailed. onADLoaded keeps the first
 * ad, reports it to the delegate and has showAD fill that layout through the AQuery bound to it:
 * text, image, click handlers, touch coordinates and the exposure report.
 */
package com.telnodex.zyadaggregate.zyagifly;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.example.zyagifly.R;
import com.iflytek.voiceads.AdError;
import com.iflytek.voiceads.IFLYNativeAd;
import com.iflytek.voiceads.IFLYNativeListener;
import com.iflytek.voiceads.NativeADDataRef;
import com.telnodex.zyadaggregate.ZYAGAdPlatformBannerAdapter;
import com.telnodex.zyadaggregate.ZYAdAggregate;

import java.util.List;

public class ZYAGIflyBannerAdapter extends ZYAGAdPlatformBannerAdapter implements IFLYNativeListener {

    private IFLYNativeAd bannerAd;

    @Override
    public void loadAd() {

        // Once a layout has been assigned to bannerView, later calls return at once, so each
        // adapter instance requests and renders at most one ad.
        if (this.bannerView != null) {
            return;
        }


        // Both appId and zoneId must be non-empty; otherwise the delegate gets AdZoneIdEmpty and
        // the SDK is never touched.
        if (this.getConfig() == null || this.getConfig().appId == null || this.getConfig().appId.isEmpty() || this.getConfig().zoneId == null || this.getConfig().zoneId.isEmpty()) {
            this.getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.AdZoneIdEmpty);
            return;
        }

        ZYAGPlatformIfly.instance().initSdk(this.getConfig().appId);

        if (bannerAd == null) {
            bannerAd = new IFLYNativeAd(this.getContainerActivity(), getConfig().zoneId, this);
        }
        // The layout is inflated without a parent and is not attached here. mAQuery is bound to it
        // before the request so that the callbacks can write into it.
        ViewGroup bnView = (ViewGroup) LayoutInflater.from(this.getContainerActivity()).inflate(R.layout.activity_native_banner, null);
        mAQuery = new AQuery(this.getContainerActivity(), bnView);
        bannerAd.setParameter("download_alert", "false");
        bannerAd.setParameter("debug_mode", "true");
        // Requests a single ad; the result comes back through this object's onADLoaded or
        // onAdFailed.
        bannerAd.loadAd(1);

        this.bannerView = bnView;

    }

    @Override
    public void unload() {

    }

    @Override
    public boolean autoRefreshStoppable() {
        return true;
    }

    @Override
    public float minAutoRefreshInterval() {
        return 30;
    }

    private AQuery mAQuery;
    Bitmap bannerIcon;

    @Override
    public void onADLoaded(List<NativeADDataRef> list) {
        // Only the first ad of the list is used. An empty list hides the action button and makes
        // no delegate call.
        if (list.size() > 0){
            adItem = list.get(0);//拿到广告数据
            this.getDelegate().onReceiveAd(this);
            Log.d("NaTveAd", "success-->"+adItem.getImage());
            showAD();
            mAQuery.id(R.id.action_bn).visibility(View.VISIBLE);//展示广告布局
        }else{
            Log.i("AD_DEMO", "NOADReturn");
            mAQuery.id(R.id.action_bn).visibility(View.INVISIBLE);//若没有广告则不显示
        }

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onConfirm() {

    }

    @Override
    public void onAdFailed(AdError e) {
        Log.d("onAdFailed", e.getErrorDescription());

        this.getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.PlatformAdFailed, e.getMessage());

    }



    private NativeADDataRef adItem;

    private void showAD(){

        //广告语
        mAQuery.id(R.id.logo_tv).text(adItem.getAdSourceMark()+"|广告");
        //icon
        if (adItem.getImgUrls() != null && adItem.getImgUrls().size()> 0){
            mAQuery.id(R.id.icon_iv).image(adItem.getImgUrls().get(0), false, true, 0, 0, null, -1, Float.MAX_VALUE);
            bannerIcon = mAQuery.getCachedImage(adItem.getImgUrls().get(0));
        }else {
            mAQuery.id(R.id.icon_iv).image(adItem.getImage(), false, true, 0, 0, null, -1, Float.MAX_VALUE);
            bannerIcon = mAQuery.getCachedImage(adItem.getImage());
        }

        // The icon width keeps the bitmap's aspect ratio at a height of 57, so a 200x100 bitmap
        // gives 57*200/100 = 114. The bitmap comes from the AQuery cache, so the width is set only
        // when the image is already cached.
        if (bannerIcon != null){
            int height = bannerIcon.getHeight();
            int width = bannerIcon.getWidth();
            int imgWidth = 57*width/height;
            mAQuery.id(R.id.icon_iv).width(imgWidth);
        }

        //广告标题
        mAQuery.id(R.id.title_tv).text(adItem.getTitle());
        //广告描述
        mAQuery.id(R.id.desc_tv).text(adItem.getSubTitle());
        Log.e("获取banner的标题和信息","title:"+adItem.getTitle()+"  desc:"+adItem.getSubTitle());
        //找到点击区域的view指定点击事件
        mAQuery.id(R.id.action_bn).text("查看详情 >");
        mAQuery.id(R.id.action_bn).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                adItem.onClicked(v);
            }
        });
        mAQuery.id(R.id.click_ad_bn).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                adItem.onClicked(v);
            }

        });
        // The view is looked up in the activity's view tree, not in the inflated layout, so touch
        // tracking and the exposure report happen only once the banner layout is attached to that
        // activity.
        if (getContainerActivity().findViewById(R.id.click_ad_bn) != null){
            getContainerActivity().findViewById(R.id.click_ad_bn).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // 在Touch事件中，设置关于Touch事件的参数
                    switch (event.getAction()) {

                        case MotionEvent.ACTION_DOWN:
                            bannerAd.setParameter(
                                    "ACTION_DOWN_X",
                                    ""+ event.getX());
                            bannerAd.setParameter(
                                    "ACTION_DOWN_Y",
                                    ""+ event.getY());
                            break;

                        case MotionEvent.ACTION_UP:
                            bannerAd.setParameter(
                                    "ACTION_UP_X",
                                    ""+ event.getX());
                            bannerAd.setParameter(
                                    "ACTION_UP_Y",
                                    ""+ event.getY());
                            break;
                    }
                    // Returning false leaves the event unconsumed, so the click listener set above
                    // still fires after the down and up coordinates have been stored as string
                    // parameters on the SDK object.
                    return false;
                }
            });

            //曝光
            if (adItem.onExposured(getContainerActivity().findViewById(R.id.native_ad_container))){
                Log.d("", "曝光成功");
            }
        }


    }
}
