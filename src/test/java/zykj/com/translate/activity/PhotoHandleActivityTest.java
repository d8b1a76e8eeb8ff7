/*
 * Robolectric tests for PhotoHandleActivity, which shows the text found in Config.base64Image and
 * its translation. setUp clears the static "_instance" field of ZYAdAggregate and empties the four
 * Baidu key fields. It then fixes the recognition pair to 英语 → 中文 and stores a 40 × 20 red JPEG as
 * Base64. fetchKeys fetches the OCR and translation keys before the screen is built, so the first
 * test has both. The second test starts from a stored OCR key that is refused and has no
 * translation key.
 */
package zykj.com.translate.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.util.Base64;
import android.widget.TextView;

import com.iflytek.cloud.SpeechSynthesizer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import standin.StandInServer;
import standin.Waits;
import zykj.com.translate.Config;
import zykj.com.translate.R;
import zykj.com.translate.utils.ConfigLgUtils;
import zykj.com.translate.utils.GetKeyUtils;
import zykj.com.translate.utils.SPUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PhotoHandleActivityTest {
    /**
     * The Robolectric application serves as the context for preferences, the cache directory and
     * the clipboard.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** the OCR pair and the picture as the photo screen and the editor leave them */
    @Before
    public void setUp() throws Exception {
        StandInServer.ensureStarted();
        // Clears the private static "_instance" field of ZYAdAggregate by reflection, so that no
        // instance left by an earlier test remains.
        ReflectionHelpers.setStaticField(com.telnodex.zyadaggregate.ZYAdAggregate.class, "_instance", null);
        // A chained assignment sets all four Baidu key fields to "", so no translation key is
        // present unless fetchKeys supplies one.
        Config.BAIDU_APP_ID = Config.BAIDU_APP_SECRET = Config.BAIDU_APP_ID_TEMP = Config.BAIDU_APP_SECRET_TEMP = "";
        picture(app);
    }

    /**
     * Package-private and static so other tests can reuse it. The JPEG goes through a cache file
     * and is encoded with Android's Base64.DEFAULT, which breaks the output into lines.
     */
    static void picture(Context context) throws Exception {
        ConfigLgUtils.getInstance().configLuanguage("英语", "中文");
        File jpeg = new File(context.getCacheDir(), "shot.jpg");
        PhotographAcitivtyTest.writeJpeg(jpeg);
        Config.base64Image = Base64.encodeToString(Files.readAllBytes(jpeg.toPath()), Base64.DEFAULT);
    }

    /**
     * Both callbacks share the counter. Each back() adds one, and the wait ends when both fetches
     * have answered. error() does nothing, so a failed fetch never raises the count to 2.
     */
    static void fetchKeys(Context context) {
        final int[] answers = new int[1];
        GetKeyUtils.MCallBck counted = new GetKeyUtils.MCallBck() {
            public void back() { answers[0]++; }
            public void error() { }
        };
        GetKeyUtils.getOCRAppId(context, "", counted);
        GetKeyUtils.haveNoKey(context, counted);
        Waits.until(() -> answers[0] == 2);
    }

    @Test
    public void pictureTextIsShownTranslatedCopiedReadAndTheTargetCanChange() {
        fetchKeys(app);
        PhotoHandleActivity activity = Robolectric.buildActivity(PhotoHandleActivity.class).setup().get();
        TextView from = activity.findViewById(R.id.from), result = activity.findViewById(R.id.tv_result), to = activity.findViewById(R.id.tv_to);
        Waits.until(() -> result.getText().length() > 0);
        assertEquals("red picture 40 x 20", from.getText().toString());
        assertEquals("红色 图片 40 x 20", result.getText().toString());

        activity.findViewById(R.id.img_copy).performClick();
        assertEquals("红色 图片 40 x 20", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        activity.findViewById(R.id.img_pronunciation).performClick();
        assertEquals("红色 图片 40 x 20", SpeechSynthesizer.lastSpoken);
        assertNull(Screens.dialog(activity));

        // The target picker's header must read "23种语言" followed by 23 rows. Picking 英语, the source
        // language, is refused with a toast, while 日语 is accepted and sets TO to "jp".
        to.performClick();
        assertEquals("23种语言 23", Screens.header(activity));
        Screens.pickLanguage(activity, "英语");
        assertEquals("相同语言之间翻译不支持", ShadowToast.getTextOfLatestToast());
        Screens.pickLanguage(activity, "日语");
        assertEquals("日语 jp", to.getText() + " " + Config.TO);
    }

    @Test
    public void aRefusedOcrKeyIsReplacedAndWithoutATranslationKeyTheTextStillShows() {
        // With the stored OCR key "ocr-000000" the screen finishes, and the preference is replaced
        // with "ocr-5e1f0a".
        SPUtils.putString(app, "OCRAppId", "ocr-000000");
        PhotoHandleActivity refused = Robolectric.buildActivity(PhotoHandleActivity.class).setup().get();
        Waits.until(refused::isFinishing);
        assertEquals("ocr-5e1f0a", SPUtils.getString(app, "OCRAppId"));

        // no Baidu key was ever fetched (no text translated before the first photo)
        PhotoHandleActivity activity = Robolectric.buildActivity(PhotoHandleActivity.class).setup().get();
        // Without a Baidu key the error toast appears, but the recognized text is still shown and
        // the result stays empty.
        TextView from = activity.findViewById(R.id.from);
        Waits.until(() -> "翻译时候出现错误，稍后请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("red picture 40 x 20", from.getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.tv_result)).getText().length() == 0);
    }
}
