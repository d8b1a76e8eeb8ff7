/*
 * Holds an inflated root and finds child views by id, cast to whatever view type the caller
 * assigns the result to.
 */
package zykj.com.translate.view.MDialog.base;

import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 弹窗与列表行的 ViewHolder
 */
public class BindViewHolder extends RecyclerView.ViewHolder {

    public BindViewHolder(View view) {
        super(view);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(@IdRes int id) {
        return (V) itemView.findViewById(id);
    }
}
