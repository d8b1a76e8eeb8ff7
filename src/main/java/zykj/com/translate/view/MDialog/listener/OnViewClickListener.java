/*
 * Called for a click on a wired id, with the holder for finding sibling views.
 */
package zykj.com.translate.view.MDialog.listener;

import android.view.View;

import zykj.com.translate.view.MDialog.MDialog;
import zykj.com.translate.view.MDialog.base.BindViewHolder;

/**
 * MDialog 里 addOnClickListener 给出的控件被点击
 */
public interface OnViewClickListener {
    void onViewClick(BindViewHolder holder, View view, MDialog dialog);
}
