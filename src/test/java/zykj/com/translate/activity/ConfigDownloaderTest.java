/*
 * Runs ConfigDownloader against StandInServer and checks two things. The fetched config is written
 * to a file, and that file is reported through the given Handler. YkwhActivity is also expected to
 * finish during setup without a title feature. The server URL is passed as Base64 without padding
 * or line breaks. The Handler runs on the main looper, so the message only arrives while
 * Waits.until idles that looper.
 */
package zykj.com.translate.activity;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.Window;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import standin.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConfigDownloaderTest {

    @Test
    public void configFileIsFetchedAndThePluginHostHandsOff() throws Exception {
        StandInServer.ensureStarted();
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "plugin.cfg");
        List<Object> got = new ArrayList<>();
        // The callback keeps msg.obj, which must be the same File the downloader was given.
        ConfigDownloader downloader = new ConfigDownloader(target, new Handler(Looper.getMainLooper(), msg -> got.add(msg.obj)));
        downloader.setContext(RuntimeEnvironment.getApplication());
        downloader.setServerUrl(Base64.encodeToString("http://config.example/config/token".getBytes("utf-8"), Base64.NO_PADDING | Base64.NO_WRAP));
        downloader.start();
        Waits.until(() -> got.size() == 1);
        assertEquals(target, got.get(0));
        String config = new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8);
        // The written config names YkwhActivity as its plugin.
        assertTrue(config.contains("plugin=zykj.com.translate.activity.YkwhActivity"));

        YkwhActivity host = Robolectric.buildActivity(YkwhActivity.class).setup().get();
        // Already finishing right after setup, so the activity finishes within its create path.
        assertTrue(host.isFinishing());
        assertTrue(host.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
    }
}
