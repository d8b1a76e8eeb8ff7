/*
 * Checks, under Robolectric, that SplashPreLoadView builds its layout for an ad. The root holds a
 * header and the content layout, and the content shows an icon image followed by the ad info's
 * title and subtitle texts in order.
 */
package com.oppo.mobad.biz.ui.splash.preload;

import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.mobad.biz.ui.data.SplashAdInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SplashPreLoadViewTest {
    @Test
    @Config(qualifiers = "w360dp-h760dp-xxhdpi")
    public void buildsHeaderAndContentForTheAd() {
        SplashPreLoadView view = new SplashPreLoadView(RuntimeEnvironment.getApplication(), new SplashAdInfo("翻译", "随时随地"));
        RelativeLayout root = view.getRootLayout();
        assertEquals(2, root.getChildCount());
        // a 2.11 screen gets the 624dp header (xxhdpi: 3 px a dp)
        assertEquals(624 * 3, root.getChildAt(0).getLayoutParams().height);
        assertSame(view.getContentLayout(), root.getChildAt(1));
        // the app's icon, the picture that the manifest names (not the system's default), beside the texts
        assertTrue(((ImageView) ((ViewGroup) view.getContentLayout().getChildAt(0)).getChildAt(0)).getDrawable() instanceof BitmapDrawable);
        // The content's first child holds the icon at index 0 and a group of two texts at index 1.
        ViewGroup text = (ViewGroup) ((ViewGroup) view.getContentLayout().getChildAt(0)).getChildAt(1);
        assertEquals("翻译", ((TextView) text.getChildAt(0)).getText().toString());
        assertEquals("随时随地", ((TextView) text.getChildAt(1)).getText().toString());
    }
}
