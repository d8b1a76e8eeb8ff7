/*
 * Hides or toggles the soft keyboard and watches a root view's layout to tell whether the keyboard
 * is up.
 */
package zykj.com.translate.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘
 */
public class UIUtils {

    public static void hideSoftKeyboard(Activity activity) {
        // With nothing focused the decor view supplies the window token, so hiding still works.
        View view = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // This toggles rather than forces a show, so calling it while the keyboard is up can close
        // it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /** tells the listener when the keyboard opens or closes: it covers more than a quarter of root */
    public static void doMonitorSoftKeyWord(final View root, final OnSoftKeyWordShowListener listener) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts false, so the listener hears only real changes, including the first opening.
            private boolean showing;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                root.getWindowVisibleDisplayFrame(rect);
                int height = root.getRootView().getHeight();
                // For example, a root 2000 px tall with the visible frame ending at 1200 leaves
                // 800 > 500, so the keyboard counts as shown; a frame ending at 1900 leaves 100,
                // which counts as hidden.
                boolean isShowing = height - rect.bottom > height / 4;
                if (isShowing != showing) {
                    showing = isShowing;
                    listener.hasShow(isShowing);
                }
            }
        });
    }

    public interface OnSoftKeyWordShowListener {
        void hasShow(boolean isShowing);
    }
}
