/*
 * Shows a Tencent splash ad inside the container activity. loadAd checks the config, replaces the
 * activity's content with the splash layout, looks up the ad container, skip label and placeholder
 * image, hides the app logo when the intent asks, and hands the container to a new SplashAD with
 * this object as listener. onADPresent marks the ad ready, tells the delegate and hides the
 * placeholder. onNoAD reports failure, dismissal is reported as a skip, and clicks are passed on.
 */
package com.telnodex.zyadaggregate.zyagtencent;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.telnodex.zyadaggregate.ZYAGAdPlatformSplashAdapter;
import com.telnodex.zyadaggregate.ZYAdAggregate;

public class ZYAGTencentSplashAdapter extends ZYAGAdPlatformSplashAdapter implements SplashADListener {

    private static final String SKIP_TEXT = "点击跳过 %d";
    /**
     * Becomes true only in onADPresent, and only onNoAD clears it; isAdAvailable returns it.
     */
    private boolean _isReady = false;
    private ViewGroup container;
    private TextView skipView;
    private ImageView splashHolder;

    private SplashAD _splashAD;

    @Override
    public void loadAd() {
        if (getConfig() == null || getConfig().appId == null || getConfig().appId.isEmpty()
                || getConfig().zoneId == null || getConfig().zoneId.isEmpty()) {
            getDelegate().onFailToReceiveAd(
                    this,
                    ZYAdAggregate.ErrorType.AdZoneIdEmpty
            );
            return;
        }

        // The layout must be set before the lookups below, because every view they find comes from
        // it.
        getContainerActivity().setContentView(R.layout.activity_splash);

        container = (ViewGroup) getContainerActivity().findViewById(R.id.splash_container);
        skipView = (TextView) getContainerActivity().findViewById(R.id.skip_view);
        skipView.setVisibility(View.INVISIBLE);
        splashHolder = (ImageView) getContainerActivity().findViewById(R.id.splash_holder);
        // A missing extra counts as true, so the logo is hidden only when need_logo is explicitly
        // false.
        boolean needLogo = getContainerActivity().getIntent().getBooleanExtra("need_logo", true);
        if (!needLogo) {
            getContainerActivity().findViewById(R.id.app_logo).setVisibility(View.GONE);
        }

        _splashAD = new SplashAD(getContainerActivity(), container, getConfig().appId, getConfig().zoneId, this);
    }

    @Override
    public void showAd() {

    }

    @Override
    public boolean isAdAvailable() {
        return _isReady;
    }

    @Override
    public void unload() {

    }

    @Override
    public void onADPresent() {
        getDelegate().onReceiveAd(this);
        _isReady = true;

        Log.i("AD_DEMO","SplashADPresent");
        // The placeholder image is hidden once the ad is on screen in the container.
        splashHolder.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onNoAD(AdError error) {
        _isReady = false;
        getDelegate().onFailToReceiveAd(
                this,
                ZYAdAggregate.ErrorType.PlatformAdFailed,
                error.getErrorMsg()
        );
    }

    @Override
    public void onADDismissed() {
        // Every dismissal is reported to the delegate as a skip; this adapter never calls
        // onComplete.
        getDelegate().onSkipped(this);
    }

    @Override
    public void onADTick(long millisUntilFinished) {

    }

    @Override
    public void onADClicked() {
        getDelegate().onClicked(this);
    }

    @Override
    public void onADExposure() {

    }
}
