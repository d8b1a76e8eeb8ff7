/*
 * Runs OCRAsyncTask on a small one-colour PNG, first with an OCR key fetched through GetKeyUtils
 * and then with a key that does not exist. The good key must give a JSON result with OCRExitCode
 * 1. The bad key must hand null to the result callback. Every outcome, including getCallBackError,
 * is appended to results, and Waits.until polls its size.
 */
package zykj.com.translate.utils;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import standin.StandInServer;
import standin.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class OCRAsyncTaskTest {
    private final List<String> results = new ArrayList<>();

    /**
     * Starts one eng recognition with the given key and a data URI image, recording whichever
     * callback fires.
     */
    private void recognise(Activity activity, String key, String image) {
        new OCRAsyncTask(activity, key, false, image, "eng", new OCRAsyncTask.IOCRCallBack() {
            @Override
            public void getOCRCallBackResult(String result) {
                results.add(result);
            }

            @Override
            public void getCallBackError() {
                results.add("request failed");
            }
        }).execute();
    }

    @Test
    public void thePictureIsReadWithAGoodKeyOnly() throws Exception {
        StandInServer.ensureStarted();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BufferedImage picture = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
        // A 40 by 20 picture of a single colour; the test needs only a valid image, not any text
        // in it.
        for (int x = 0; x < 40; x++) for (int y = 0; y < 20; y++) picture.setRGB(x, y, 0x1030e0);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        // OCRAsyncTask takes the image as a string, so the PNG bytes go in as a base64 data URI.
        String image = "data:image/jpg;base64," + Base64.getEncoder().encodeToString(png.toByteArray());
        GetKeyUtils.getOCRAppId(activity, "", new GetKeyUtils.MCallBck() {
            @Override
            public void back() {
                // Recognition starts inside back(), so it runs only after the OCR key has been
                // stored.
                recognise(activity, SPUtils.getString(activity, "OCRAppId"), image);
            }

            @Override
            public void error() {
            }
        });
        Waits.until(() -> results.size() == 1);
        JSONObject result = new JSONObject(results.get(0));
        assertEquals(1, result.getInt("OCRExitCode"));

        recognise(activity, "no-such-key", image);
        Waits.until(() -> results.size() == 2);
        // A rejected key reaches getOCRCallBackResult with null; getCallBackError would have added
        // the string request failed instead.
        assertNull(results.get(1));
    }
}
