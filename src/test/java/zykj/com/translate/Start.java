/*
 * Boots StandInServer and runs a launcher activity through setup under Robolectric with native
 * graphics. It then lets the main looper work for a while, prints each non-empty text in the shown
 * view tree and writes the decor view to a PNG under target. The activity is named by the system
 * property start and resolved in zykj.com.translate.activity. After saving, the controller is
 * taken through pause, stop and destroy.
 */
package zykj.com.translate;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;

/**
 * The start command, not a test: mvn -q -B test -Dtest=Start [-Dstart=MainActivity]. Brings the
 * stand-in server up, runs the launcher activity (MainActivity2 unless -Dstart names the other one)
 * through its lifecycle, prints the visible texts and saves target/<activity>.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(instrumentedPackages = "com.umeng") // as MainActivityTest: MainActivity calls UMConfigure
public class Start {

    @Test
    public void start() throws Exception {
        StandInServer.ensureStarted();
        String name = System.getProperty("start", "MainActivity2");
        // A name that is not found throws ClassNotFoundException, and a class that is not an
        // Activity fails in asSubclass with ClassCastException.
        Class<? extends Activity> launcher = Class.forName("zykj.com.translate.activity." + name).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher).setup();
        // Forty rounds of idling plus a 50 ms sleep give background replies about two seconds to
        // reach the main looper before the screen is read.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        View root = controller.get().getWindow().getDecorView();
        print(root);
        // The bitmap takes the decor view's laid-out size; a width or height of zero would make
        // createBitmap throw.
        Bitmap png = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(png));
        File file = new File("target/" + name + ".png");
        // Creates target if it is missing, so the file can be opened even on a clean checkout.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            png.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window saved to " + file.getAbsolutePath());
        controller.pause().stop().destroy();
    }

    /**
     * Walks depth-first in child order and returns at any view not shown, so hidden subtrees are
     * skipped whole; TextView subclasses such as buttons print too.
     */
    private static void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
