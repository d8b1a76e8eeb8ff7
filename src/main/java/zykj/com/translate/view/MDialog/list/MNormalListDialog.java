/*
 * An MDialog whose bindView also sets up a vertical RecyclerView found by the id recycler_view,
 * giving it the builder's adapter with the item listener and this dialog attached. The Builder
 * sets the view, size as a share of the screen, gravity, adapter and listener. It has no layout
 * setter, so the dialog view has to be supplied through setDialogView.
 */
package zykj.com.translate.view.MDialog.list;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import zykj.com.translate.R;
import zykj.com.translate.view.MDialog.MDialog;
import zykj.com.translate.view.MDialog.base.TBaseAdapter;

/**
 * 列表弹窗：dialog 布局里 id 为 recycler_view 的列表显示 adapter
 */
public class MNormalListDialog extends MDialog {
    private TBaseAdapter adapter;
    private TBaseAdapter.OnAdapterItemClickListener adapterItemClickListener;

    @Override
    protected void bindView(View view) {
        // The base click wiring runs first; the Builder never fills ids, so it adds no listeners.
        super.bindView(view);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false));
        // The listener and this dialog are handed to the adapter each time the view is built, so
        // an item click can dismiss this dialog. The adapter must be set before show, because it
        // is used here without a check.
        adapter.setOnAdapterItemClickListener(adapterItemClickListener, this);
        recyclerView.setAdapter(adapter);
    }

    public static class Builder {
        private final MNormalListDialog dialog = new MNormalListDialog();

        public Builder(FragmentManager fragmentManager) {
            dialog.fragmentManager = fragmentManager;
        }

        public Builder setDialogView(View view) {
            dialog.dialogView = view;
            return this;
        }

        public Builder setScreenWidthAspect(Context context, float aspect) {
            dialog.width = (int) (context.getResources().getDisplayMetrics().widthPixels * aspect);
            return this;
        }

        public Builder setScreenHeightAspect(Context context, float aspect) {
            // For example, an aspect of 0.5 on a 1920 px tall screen gives a height of 960 px,
            // which onStart applies to the window.
            dialog.height = (int) (context.getResources().getDisplayMetrics().heightPixels * aspect);
            return this;
        }

        public Builder setGravity(int gravity) {
            dialog.gravity = gravity;
            return this;
        }

        public Builder setAdapter(TBaseAdapter adapter) {
            dialog.adapter = adapter;
            return this;
        }

        public Builder setOnAdapterItemClickListener(TBaseAdapter.OnAdapterItemClickListener listener) {
            dialog.adapterItemClickListener = listener;
            return this;
        }

        public MNormalListDialog create() {
            return dialog;
        }
    }
}
