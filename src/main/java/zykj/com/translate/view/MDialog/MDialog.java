/*
 * A DialogFragment whose Builder writes straight into the fields of one instance before show.
 * onCreateView takes the supplied view or inflates the layout, detaches it from any earlier parent
 * and wires clicks for the chosen ids. onStart then applies outside-touch cancelling, size and
 * gravity to the window. dismiss reposts itself to the main thread when called from another one.
 */
package zykj.com.translate.view.MDialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.LayoutRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import zykj.com.translate.R;
import zykj.com.translate.view.MDialog.base.BindViewHolder;
import zykj.com.translate.view.MDialog.listener.OnViewClickListener;

/**
 * 通用弹窗：布局（或 View）、尺寸、位置与点击事件由 Builder 设置
 */
public class MDialog extends DialogFragment {
    protected FragmentManager fragmentManager;
    protected View dialogView;
    protected int layoutRes;
    /**
     * Sizes are in pixels. Zero (the default) or less means WRAP_CONTENT in onStart.
     */
    protected int width, height;
    protected int gravity = Gravity.CENTER;
    protected boolean cancelableOutside = true;
    /**
     * Empty by default, so bindView wires no clicks unless addOnClickListener is called. Each
     * listed id must exist in the view, and onViewClickListener must then be set.
     */
    protected int[] ids = new int[0];
    protected OnViewClickListener onViewClickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the title bar and applies the app's Dialog style. setStyle has to run before the
        // dialog is created, which is why it is called in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // the given view wins over the layout
        View view = dialogView != null ? dialogView : inflater.inflate(layoutRes, container, false);
        // A view passed through setDialogView can still sit in its parent from an earlier showing.
        // A view can have only one parent, so it is removed before being returned again.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        bindView(view);
        return view;
    }

    protected void bindView(View view) {
        final BindViewHolder holder = new BindViewHolder(view);
        for (int id : ids) {
            // Each click passes the holder, the clicked view and this dialog, so the listener can
            // reach sibling views and dismiss the dialog.
            holder.getView(id).setOnClickListener(v -> onViewClickListener.onViewClick(holder, v, this));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().setCanceledOnTouchOutside(cancelableOutside);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width > 0 ? width : WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = height > 0 ? height : WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = gravity;
        window.setAttributes(params);
    }

    public MDialog show() {
        show(fragmentManager, getClass().getSimpleName());
        return this;
    }

    /** may be called from any thread, and more than once */
    @Override
    public void dismiss() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(this::dismiss);
            return;
        }
        // A null fragment manager means the fragment is not added, and nothing happens.
        // dismissAllowingStateLoss does not throw after the activity's state has been saved.
        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }

    public static class Builder {
        /**
         * Every setter writes into this one MDialog, so create returns the same instance each
         * time.
         */
        private final MDialog dialog = new MDialog();

        public Builder(FragmentManager fragmentManager) {
            dialog.fragmentManager = fragmentManager;
        }

        public Builder setLayoutRes(@LayoutRes int layoutRes) {
            dialog.layoutRes = layoutRes;
            return this;
        }

        public Builder setDialogView(View view) {
            dialog.dialogView = view;
            return this;
        }

        public Builder setWidth(int width) {
            dialog.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            dialog.height = height;
            return this;
        }

        public Builder setScreenWidthAspect(Context context, float aspect) {
            // For example, an aspect of 0.8 on a 1080 px wide screen gives 864 px.
            dialog.width = (int) (context.getResources().getDisplayMetrics().widthPixels * aspect);
            return this;
        }

        public Builder setCancelableOutside(boolean cancelableOutside) {
            dialog.cancelableOutside = cancelableOutside;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public Builder addOnClickListener(int... ids) {
            dialog.ids = ids;
            return this;
        }

        public Builder setOnViewClickListener(OnViewClickListener listener) {
            dialog.onViewClickListener = listener;
            return this;
        }

        public MDialog create() {
            return dialog;
        }
    }
}
