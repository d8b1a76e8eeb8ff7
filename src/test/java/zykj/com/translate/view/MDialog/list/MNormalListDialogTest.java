/*
 * Shows an MNormalListDialog of three languages bound by a TBaseAdapter. It clicks the second row
 * and expects the listener to get that row's holder, position, item and the dialog itself. It also
 * checks that the dialog is registered under the tag MNormalListDialog. A dismiss from a
 * background thread must remove it once the main looper runs, and a second dismiss must leave it
 * removed without throwing.
 */
package zykj.com.translate.view.MDialog.list;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zykj.com.translate.R;
import zykj.com.translate.view.MDialog.MDialog;
import zykj.com.translate.view.MDialog.base.BindViewHolder;
import zykj.com.translate.view.MDialog.base.TBaseAdapter;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MNormalListDialogTest {

    @Test
    public void rowClickReachesListenerAndDismissIsSafeTwiceAndOffMainThread() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_language_selct, null);
        List<String> languages = new ArrayList<>(Arrays.asList("中文", "英语", "日语"));
        TBaseAdapter<String> adapter = new TBaseAdapter<String>(R.layout.item_dialog_language_select, languages) {
            @Override
            protected void onBind(BindViewHolder holder, int position, String item) {
                ((TextView) holder.getView(R.id.tv_language)).setText(item);
            }
        };
        List<Object> clicked = new ArrayList<>();
        MDialog dialog = new MNormalListDialog.Builder(activity.getSupportFragmentManager())
                .setDialogView(view)
                .setScreenHeightAspect(activity, 1.0f)
                .setScreenWidthAspect(activity, 1.0f)
                .setGravity(Gravity.BOTTOM)
                .setAdapter(adapter)
                .setOnAdapterItemClickListener((TBaseAdapter.OnAdapterItemClickListener<String>) (holder, position, item, d) -> {
                    clicked.add(((TextView) holder.getView(R.id.tv_language)).getText().toString());
                    clicked.add(position);
                    clicked.add(item);
                    clicked.add(d);
                })
                .create()
                .show();
        // Lets the fragment transaction started by show commit so that the dialog view is
        // attached.
        shadowOf(getMainLooper()).idle();

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        // The list is measured and laid out by hand at 480 by 800 so that RecyclerView creates its
        // rows; without this, getChildAt has no children to return.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 800);
        // Child 1 is the second row, so the listener must record its text, position 1, the item
        // and the dialog: 英语, 1, 英语, dialog.
        recyclerView.getChildAt(1).performClick();
        assertEquals(Arrays.asList("英语", 1, "英语", dialog), clicked);
        assertSame(dialog, activity.getSupportFragmentManager().findFragmentByTag("MNormalListDialog"));

        // dismiss runs off the main thread; join waits up to five seconds, and the looper is then
        // idled so any work it posted to the main thread runs before the check.
        Thread thread = new Thread(dialog::dismiss);
        thread.start();
        thread.join(5000);
        shadowOf(getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("MNormalListDialog"));
        // A second dismiss after the fragment is gone must not throw and must leave no fragment
        // under the tag.
        dialog.dismiss();
        shadowOf(getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("MNormalListDialog"));
    }
}
