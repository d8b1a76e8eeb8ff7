// Shared placeholder of the ad stand-ins (Tencent, AdView, OPPO): the plain "AD" view, posting on the main looper, the load answer, the banner and the full-window interstitial overlay.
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

import java.util.function.BooleanSupplier;

public class AdPlaceholder {
    public static final int MATCH = ViewGroup.LayoutParams.MATCH_PARENT;

    /** adds a plain "AD" view made with context to parent, full width and the given height; a tap runs click */
    public static void add(Context context, ViewGroup parent, int height, View.OnClickListener click) {
        parent.addView(view(context, click), new ViewGroup.LayoutParams(MATCH, height));
    }

    /** posts the answer to a load, unless nobody listens yet: noAd for a missing id, else loaded */
    public static void load(BooleanSupplier listening, boolean missingId, Runnable noAd, Runnable loaded) {
        post(() -> {
            if (listening.getAsBoolean()) {
                (missingId ? noAd : loaded).run();
            }
        });
    }

    /** a banner: the "AD" view added to parent (a tap runs click), received now and shown posted */
    public static void banner(Context context, ViewGroup parent, View.OnClickListener click, Runnable received, Runnable shown) {
        add(context, parent, 150, click);
        received.run();
        post(shown);
    }

    /** an interstitial: a full-window "AD" view over the activity, shown posted; a tap runs close, then clicked */
    public static TextView overlay(Activity activity, Runnable close, Runnable clicked, Runnable shown) {
        TextView ad = view(activity, v -> {
            close.run();
            clicked.run();
        });
        activity.addContentView(ad, new ViewGroup.LayoutParams(MATCH, MATCH));
        post(shown);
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
