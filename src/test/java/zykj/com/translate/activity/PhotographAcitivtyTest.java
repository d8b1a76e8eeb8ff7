/*
 * Robolectric tests for the photo screen PhotographAcitivty and the editor IMGEditActivity. One
 * test checks that auto-detect as the source is never moved to the target side, by the screen's
 * swap button or the dialog's. Another checks that the torch is turned on only when the camera
 * lists it. The third follows an OCR key fetch, then a camera shot and a gallery pick into the
 * editor, which turns the shot a quarter turn, stores it as Base64 in Config.base64Image and
 * starts PhotoHandleActivity. writeJpeg also supplies the pictures for PhotoHandleActivityTest.
 */
package zykj.com.translate.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Base64;

import javax.imageio.ImageIO;

import standin.StandInServer;
import standin.Waits;
import zykj.com.translate.Config;
import zykj.com.translate.R;
import zykj.com.translate.utils.SPUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * NATIVE graphics mode decodes real pixels, so bitmap sizes come from the file contents.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotographAcitivtyTest {
    /** a red JPEG of 40 x 20 pixels */
    static void writeJpeg(File file) throws IOException {
        // Every one of the 40 × 20 pixels is set to 0xff0000, pure red in RGB. The parent
        // directories are created first because the path can be on external storage, as with
        // zykj/aa.jpg.
        BufferedImage image = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) for (int y = 0; y < 20; y++) image.setRGB(x, y, 0xff0000);
        file.getParentFile().mkdirs();
        ImageIO.write(image, "jpg", file);
    }

    @Test
    public void autoDetectSourceIsNeverSwappedToTheTarget() {
        // An OCR key is stored in advance so that the screen stays open instead of closing to
        // fetch one.
        SPUtils.putString(RuntimeEnvironment.getApplication(), "OCRAppId", "ocr-5e1f0a");
        ActivityController<PhotographAcitivty> controller = Robolectric.buildActivity(PhotographAcitivty.class).setup();
        PhotographAcitivty activity = controller.get();
        TextView from = activity.findViewById(R.id.tv_from), to = activity.findViewById(R.id.tv_to);
        assertEquals("英语 日语 target", Screens.swapInPickerThenPick(activity, from, to));
        Screens.dialog(activity).findViewById(R.id.ib_close).performClick();
        // back on the screen after another one put auto-detect in use as the source
        controller.pause().stop();
        // Config.ocrFrom is changed while the screen is stopped. After the restart, the screen's
        // swap button leaves 自动检测 as the source, giving "自动检测 日语".
        Config.ocrFrom = "自动检测";
        controller.restart().resume();
        activity.findViewById(R.id.iv_exchange).performClick();
        assertEquals("自动检测 日语", from.getText() + " " + to.getText());
        from.performClick();
        // The swap button in the dialog also keeps auto-detect as the source, and TO stays "jp".
        Screens.dialog(activity).findViewById(R.id.ib_exchange).performClick();
        assertEquals("自动检测 日语 jp", from.getText() + " " + to.getText() + " " + Config.TO);
    }

    @Test
    public void lightingTurnsTheTorchOnOnlyWhereTheCameraHasOne() {
        SPUtils.putString(RuntimeEnvironment.getApplication(), "OCRAppId", "ocr-5e1f0a");
        PhotographAcitivty activity = Robolectric.buildActivity(PhotographAcitivty.class).setup().get();
        // The private mCamera field is read by reflection. With no supported flash modes the
        // lighting button leaves the flash mode null. Once OFF and TORCH are listed, it sets
        // TORCH.
        Camera camera = ReflectionHelpers.getField(activity, "mCamera");
        shadowOf(camera.getParameters()).setSupportedFlashModes();
        activity.findViewById(R.id.rb_lighting).performClick();
        assertEquals(null, camera.getParameters().getFlashMode());
        shadowOf(camera.getParameters()).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
        activity.findViewById(R.id.rb_lighting).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
    }

    @Test
    public void keyIsFetchedThenPictureFromCameraOrGalleryOpensTheEditor() throws Exception {
        StandInServer.ensureStarted();
        // With external storage mounted, the shot is written to zykj/aa.jpg under the external
        // storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // no OCR key yet: it is fetched and the screen closes
        Activity first = Robolectric.buildActivity(PhotographAcitivty.class).setup().get();
        Waits.until(first::isFinishing);
        assertEquals("ocr-5e1f0a", SPUtils.getString(first, "OCRAppId"));

        PhotographAcitivty activity = Robolectric.buildActivity(PhotographAcitivty.class).setup().get();
        assertFalse(activity.isFinishing());
        TextView from = activity.findViewById(R.id.tv_from), to = activity.findViewById(R.id.tv_to);
        // Picking 英语 as the source sets the OCR language code "eng" and leaves the target 中文.
        from.performClick();
        assertEquals("23种语言 23", Screens.header(activity));
        Screens.pickLanguage(activity, "英语");
        Screens.dialog(activity).findViewById(R.id.ib_close).performClick();
        assertEquals("英语 中文 eng", from.getText() + " " + to.getText() + " " + Config.ocrLanguage);

        // A successful autofocus callback leads to the shot. The editor intent carries rotate=true
        // and the path in "pic".
        activity.findViewById(R.id.rb_take_pic).performClick();
        Camera camera = ReflectionHelpers.getField(activity, "mCamera");
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        Intent shot = shadowOf(activity).getNextStartedActivity();
        assertEquals(IMGEditActivity.class.getName(), shot.getComponent().getClassName());
        assertTrue(shot.getBooleanExtra("rotate", false));
        File picture = new File(shot.getStringExtra("pic"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "zykj/aa.jpg"), picture);

        // The album button sends ACTION_PICK. The delivered file Uri must reach the editor as its
        // path with rotate=false.
        activity.findViewById(R.id.rb_album).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File chosen = new File(activity.getCacheDir(), "chosen.jpg");
        writeJpeg(chosen);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        Intent picked = shadowOf(activity).getNextStartedActivity();
        assertEquals(chosen.getPath(), picked.getStringExtra("pic"));
        assertFalse(picked.getBooleanExtra("rotate", false));

        // the stand-in camera gives no bytes: the shot is replaced by a real picture
        writeJpeg(picture);
        // The picture saved as 40 × 20 is shown as 20 × 40, a quarter turn, because the shot
        // intent carries rotate=true.
        IMGEditActivity editor = Robolectric.buildActivity(IMGEditActivity.class, shot).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.iv_pic)).getDrawable()).getBitmap();
        assertEquals("20 x 40", shown.getWidth() + " x " + shown.getHeight());
        editor.findViewById(R.id.tv_confirm).performClick();
        // The MIME decoder accepts the line breaks that Base64 text may contain. The image sent on
        // must keep the rotated 20 × 40 size, and confirming starts PhotoHandleActivity.
        BufferedImage sent = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(Config.base64Image)));
        assertEquals("20 x 40", sent.getWidth() + " x " + sent.getHeight());
        assertEquals(PhotoHandleActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }
}
