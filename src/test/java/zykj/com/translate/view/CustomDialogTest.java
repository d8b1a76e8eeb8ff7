/*
 * Builds a CustomDialog with an unlock listener that counts clicks and a close listener that
 * dismisses, shows it, and clicks both views by id to check each listener's effect.
 */
package zykj.com.translate.view;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import zykj.com.translate.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {
    @Test
    public void unlockButtonCallsItsListenerAndCloseDismisses() {
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        AtomicInteger unlocked = new AtomicInteger();
        // A one-element array lets the close lambda reach the dialog, which is assigned only after
        // create returns.
        final CustomDialog[] dialog = new CustomDialog[1];
        dialog[0] = new CustomDialog.Builder(activity)
                .setSingleButtonListener(v -> unlocked.incrementAndGet())
                .setCloseListener(v -> dialog[0].dismiss())
                .create();
        dialog[0].show();
        dialog[0].findViewById(R.id.bt_unlock).performClick();
        assertEquals(1, unlocked.get());
        dialog[0].findViewById(R.id.iv_close).performClick();
        assertTrue(!dialog[0].isShowing());
    }
}
