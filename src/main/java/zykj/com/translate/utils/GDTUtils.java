/*
 * Holds the feed-ad settings and loads native-express ads through the GDT SDK for a caller's
 * callback. One shared instance keeps the application context and builds a fresh NativeExpressAD
 * on each load, asking for AD_COUNT ads. Its listener forwards a loaded list or a no-ad error to
 * the callback and only logs exposures and clicks. showBGT reads the on/off switch from Config.
 */
package zykj.com.translate.utils;

import android.content.Context;
import android.util.Log;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADListener;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

import zykj.com.translate.Config;

/**
 * Tencent GDT native-express feed ads for the article lists. Ad i of a list goes at
 * FIRST_AD_POSITION + ITEMS_PER_AD * i. The SDK answers on the main thread.
 */
public class GDTUtils {
    private static final String TAG = "GDTUtils";
    public static final String APP_ID = "YOUR_GDT_APP_ID";
    public static final String NATIVE_EXPRESS_POS_ID = "YOUR_GDT_NATIVE_EXPRESS_POS_ID";
    /**
     * Public and not final, so other code can change the spacing. With the defaults, ads 0, 1 and
     * 2 sit at positions 3, 13 and 23.
     */
    public static int FIRST_AD_POSITION = 3;
    public static int ITEMS_PER_AD = 10;
    /** ads asked for per load */
    private static final int AD_COUNT = 3;
    private static GDTUtils instance;
    private Context context;

    /**
     * Not synchronized. Only the first caller's context is used, reduced to the application
     * context, and later contexts are ignored.
     */
    public static GDTUtils getInstances(Context context) {
        if (instance == null) {
            instance = new GDTUtils(context.getApplicationContext());
        }
        return instance;
    }

    private GDTUtils(Context context) {
        this.context = context;
    }

    /** whether the feed ads are on */
    public static boolean showBGT() {
        // "1" turns the ads on; any other value, or null, leaves them off.
        return "1".equals(Config.SHOW_BGT);
    }

    /**
     * Each call starts a separate load; the callback gets onADLoaded with the views or onNoAD, and
     * nothing at all from the render, exposure or click events.
     */
    public void initNativeExpressAD(final INativeExpressADCallback callback) {
        NativeExpressAD nativeExpressAD = new NativeExpressAD(context, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT),
                APP_ID, NATIVE_EXPRESS_POS_ID, new NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                callback.onADLoaded(list);
            }

            @Override
            public void onNoAD(AdError error) {
                Log.i(TAG, "onNoAD: " + error.getErrorMsg());
                callback.onNoAD();
            }

            @Override
            public void onRenderSuccess(NativeExpressADView view) {
            }

            @Override
            public void onADExposure(NativeExpressADView view) {
                Log.i(TAG, "onADExposure");
            }

            @Override
            public void onADClicked(NativeExpressADView view) {
                Log.i(TAG, "onADClicked");
            }
        });
        nativeExpressAD.loadAD(AD_COUNT);
    }

    public interface INativeExpressADCallback {
        void onADLoaded(List<NativeExpressADView> list);

        void onNoAD();
    }
}
