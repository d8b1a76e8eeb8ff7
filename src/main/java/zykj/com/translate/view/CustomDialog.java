/*
 * A themed dialog built from the dialog_custom layout. Its Builder inflates the layout up front,
 * collects click listeners for the unlock button and the close icon, and attaches them in create.
 */
package zykj.com.translate.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import zykj.com.translate.R;

public class CustomDialog extends Dialog {

    public CustomDialog(@NonNull Context context) {
        super(context);
    }

    public CustomDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected CustomDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder {
        private View layout;
        private CustomDialog dialog;
        private View.OnClickListener singleButtonClickListener;
        private View.OnClickListener closeListener;

        /**
         * Each Builder makes exactly one dialog, so calling create again returns the same
         * instance.
         */
        public Builder(Context context) {
            dialog = new CustomDialog(context,R.style.Dialog);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // 实例化自定义的布局
            layout = inflater.inflate(R.layout.dialog_custom, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        public Builder setSingleButtonListener(View.OnClickListener listener) {
            singleButtonClickListener = listener;
            return this;
        }

        public Builder setCloseListener(View.OnClickListener listener) {
            closeListener = listener;
            return this;
        }

        public CustomDialog create() {
            // Listeners are attached only here, so the setters must run before create; an unset
            // listener leaves that view with no handler, and neither click dismisses the dialog
            // unless its listener does.
            layout.findViewById(R.id.bt_unlock).setOnClickListener(singleButtonClickListener);
            layout.findViewById(R.id.iv_close).setOnClickListener(closeListener);
            // The layout was already added in the constructor; this call makes it the dialog's
            // only content.
            dialog.setContentView(layout);
            dialog.setCancelable(true);
            // The back key can cancel the dialog, but a tap outside it does not.
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }
}
