/*
 * Builds a themed Android dialog whose body is inflated from a library layout. The nested Builder
 * creates the MDialog and inflates its view as soon as it is constructed, takes optional click
 * listeners through chainable setters, and in create() sets the view as content and sets up
 * cancelling. Callers must go through the Builder for the layout and style to be applied.
 */
package com.telnodex.zylib.feedback;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnodex.zysdk.R;

public class MDialog extends Dialog {

    public MDialog(@NonNull Context context) {
        super(context);
    }

    public MDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected MDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * All setup happens in the constructor, so each call to create() returns the same dialog
     * instance.
     */
    public static class Builder {

        private View contentView;
        private MDialog dialog;
        private View.OnClickListener singleButtonClickListener;
        private View.OnClickListener closeListener;

        public Builder(Context context) {
            dialog = new MDialog(context, R.style.Dialog);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A null root ignores the layout's own root parameters, so the explicit parameters
            // below set full width and content height.
            contentView = inflater.inflate(R.layout.dialog_loading, null);
            dialog.addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        /**
         * Returns this so setter calls can be chained before create().
         */
        public Builder setSingleButtonListener(View.OnClickListener singleButtonClickListener) {
            this.singleButtonClickListener = singleButtonClickListener;
            return this;
        }

        public Builder setCloseListener(View.OnClickListener closeListener) {
            this.closeListener = closeListener;
            return this;
        }

        public MDialog create() {
            dialog.setContentView(contentView);
            // The back key cancels the dialog, but a touch outside its window does not.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);

            return dialog;
        }
    }
}
