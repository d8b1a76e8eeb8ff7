// Shared placeholder of the ad stand-ins (Tencent, AdView, OPPO): the plain "AD" view, posting on the main looper, the full-window interstitial overlay.
package standin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdPlaceholder {
    public static final int MATCH = ViewGroup.LayoutParams.MATCH_PARENT;

    /** adds a plain "AD" view made with context to parent, full width and the given height; a tap runs click */
    public static void add(Context context, ViewGroup parent, int height, View.OnClickListener click) {
        parent.addView(view(context, click), new ViewGroup.LayoutParams(MATCH, height));
    }

    /** puts a full-window "AD" view over the activity */
    public static TextView overlay(Activity activity, View.OnClickListener click) {
        TextView ad = view(activity, click);
        activity.addContentView(ad, new ViewGroup.LayoutParams(MATCH, MATCH));
        return ad;
    }

    private static TextView view(Context context, View.OnClickListener click) {
        TextView ad = new TextView(context);
        ad.setText("AD");
        ad.setGravity(Gravity.CENTER);
        ad.setBackgroundColor(Color.rgb(255, 224, 130));
        ad.setOnClickListener(click);
        return ad;
    }

    /** takes the view off its parent, if it has one */
    public static void remove(View ad) {
        if (ad != null && ad.getParent() != null) {
            ((ViewGroup) ad.getParent()).removeView(ad);
        }
    }

    public static void post(Runnable run) {
        postDelayed(run, 0);
    }

    public static void postDelayed(Runnable run, long millis) {
        new Handler(Looper.getMainLooper()).postDelayed(run, millis);
    }
}
