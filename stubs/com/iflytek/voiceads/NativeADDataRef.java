// Stand-in for the iFlytek ad SDK's NativeADDataRef: the data of one plain placeholder ad; its picture is on the stand-in host ad.example.
package com.iflytek.voiceads;

import android.util.Log;
import android.view.View;

import java.util.Collections;
import java.util.List;

public class NativeADDataRef {
    private static final String IMAGE = "http://ad.example/standin-ad.png";
    private boolean exposed;

    NativeADDataRef() {
    }

    public String getImage() {
        return IMAGE;
    }

    public List<String> getImgUrls() {
        return Collections.singletonList(IMAGE);
    }

    public String getAdSourceMark() {
        return "AD";
    }

    public String getTitle() {
        return "AD";
    }

    public String getSubTitle() {
        return "placeholder ad";
    }

    public void onClicked(View view) {
        Log.i("IFLYNativeAd", "clicked");
    }

    /** true the first time the ad is shown */
    public boolean onExposured(View view) {
        if (exposed || view == null) {
            return false;
        }
        exposed = true;
        return true;
    }
}
