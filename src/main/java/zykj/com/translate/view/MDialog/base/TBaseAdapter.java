/*
 * A RecyclerView adapter over a caller's list that inflates one layout per row and delegates
 * binding to onBind. onBindViewHolder also sets a row click that forwards the row's item, together
 * with the dialog given to setOnAdapterItemClickListener.
 */
package zykj.com.translate.view.MDialog.base;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

import zykj.com.translate.view.MDialog.MDialog;

/**
 * 弹窗列表的 Adapter：子类只绑定一行，点击一行交给 OnAdapterItemClickListener
 */
public abstract class TBaseAdapter<T> extends RecyclerView.Adapter<BindViewHolder> {
    private final int layoutRes;
    private final List<T> datas;
    private OnAdapterItemClickListener<T> adapterItemClickListener;
    /**
     * Passed to the item listener as it is, and null until setOnAdapterItemClickListener supplies
     * one.
     */
    private MDialog dialog;

    /** keeps the list itself: changes to it show after notifyDataSetChanged */
    public TBaseAdapter(@LayoutRes int layoutRes, List<T> datas) {
        this.layoutRes = layoutRes;
        this.datas = datas;
    }

    protected abstract void onBind(BindViewHolder holder, int position, T t);

    @Override
    public BindViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BindViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(final BindViewHolder holder, final int position) {
        onBind(holder, position, datas.get(position));
        // The position is captured at bind time, but the listener field is read at click time. A
        // listener set after binding therefore still gets the click, and with none set the click
        // is ignored.
        holder.itemView.setOnClickListener(v -> {
            if (adapterItemClickListener != null) {
                adapterItemClickListener.onItemClick(holder, position, datas.get(position), dialog);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void setOnAdapterItemClickListener(OnAdapterItemClickListener<T> listener, MDialog dialog) {
        this.adapterItemClickListener = listener;
        this.dialog = dialog;
    }

    public interface OnAdapterItemClickListener<T> {
        void onItemClick(BindViewHolder holder, int position, T t, MDialog dialog);
    }
}
