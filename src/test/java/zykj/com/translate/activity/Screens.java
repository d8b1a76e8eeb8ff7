package zykj.com.translate.activity;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.shadows.ShadowLooper;

import zykj.com.translate.R;
import zykj.com.translate.view.MDialog.MDialog;

/** Finds what the screens show: the top MDialog, list rows, a language in the language dialog. */
class Screens {
    /** the view of the MDialog shown last, or null */
    static View dialog(FragmentActivity activity) {
        ShadowLooper.idleMainLooper();
        View view = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MDialog && f.isAdded()) view = f.getView();
        }
        return view;
    }

    /** lays the list out tall enough for every row and returns the row at position */
    static View row(RecyclerView rv, int position) {
        ShadowLooper.idleMainLooper();
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv.getLayoutManager().findViewByPosition(position);
    }

    /** taps the row of the open language dialog that names the language (after the recent rows) */
    static void pickLanguage(FragmentActivity activity, String language) {
        RecyclerView rv = dialog(activity).findViewById(R.id.recycler_view);
        for (int i = 3; i < rv.getAdapter().getItemCount(); i++) {
            TextView name = row(rv, i).findViewById(R.id.tv_language);
            if (name.getVisibility() == View.VISIBLE && name.getText().toString().equals(language)) {
                row(rv, i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + language);
    }

    /** from the source picker: picks 中文, swaps in the dialog, then picks 日语; returns the pair shown and the side marked after the swap */
    static String swapInPickerThenPick(FragmentActivity activity, TextView from, TextView to) {
        from.performClick();
        pickLanguage(activity, "中文");
        dialog(activity).findViewById(R.id.ib_exchange).performClick();
        String marked = dialog(activity).findViewById(R.id.right_point).getVisibility() == View.VISIBLE ? "target" : "source";
        pickLanguage(activity, "日语");
        return from.getText() + " " + to.getText() + " " + marked;
    }

    /** the text of the header row after the recent rows and how many languages follow it */
    static String header(FragmentActivity activity) {
        RecyclerView rv = dialog(activity).findViewById(R.id.recycler_view);
        return ((TextView) row(rv, 3).findViewById(R.id.title)).getText() + " " + (rv.getAdapter().getItemCount() - 4);
    }

    /** a finger put down on (or lifted from) the middle of the view, sent through the window */
    static void touch(Activity activity, View view, int action) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
        ShadowLooper.idleMainLooper();
    }
}
