/*
 * Lists dialogue entries for deletion, each as a left or right bubble chosen by the bean's type.
 * Each row has a checkbox that mirrors the bean's del flag, checked when del is 1. Tapping a row
 * sets the checkbox to the opposite of the bean's current del value, then reports the view and
 * position to the registered OnItemClickListener. The adapter never writes del back to the bean,
 * so the checkbox shows the new state only until the row is bound again from the bean.
 */
package zykj.com.translate.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import zykj.com.translate.R;
import zykj.com.translate.bean.DialogueItemBean;

public class DeleteDialogueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<DialogueItemBean> list;

    public DeleteDialogueAdapter(Context context, List<DialogueItemBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Optional. When it is null, a tap still flips the checkbox but nothing is reported.
     */
    private OnItemClickListener mOnItemClickListener;

    public OnItemClickListener getmOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {
        /**
         * postion is the adapter position captured when the row was bound.
         */
        void onItemClick(View view, int postion);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The view type is the bean's type value, so 0 gives a LeftHolder and 1 gives a
        // RightHolder.
        return getViewHolderByViewType(viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (getItemViewType(position) == 0) {
            LeftHolder leftHolder = (LeftHolder) holder;

            // Only the first character of languageFrom is shown, so the string must be non-null
            // and non-empty or substring throws; for example "English" shows "E".
            leftHolder.tv_language.setText(list.get(position).getLanguageFrom().substring(0,1));
            leftHolder.tv_from.setText(list.get(position).getStrFrom());
            leftHolder.tv_to.setText(list.get(position).getStrTo());
            // The checkbox is set in both directions because a recycled holder keeps the checked
            // state of the row it showed before.
            if (list.get(position).getDel()==1){
                leftHolder.cb_checked.setChecked(true);
            }else{
                leftHolder.cb_checked.setChecked(false);
            }

            leftHolder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The new state comes from the bean's del, not from the checkbox, so repeated
                    // taps without a rebind set the same value each time: with del 0, every tap
                    // sets it checked.
                    if (list.get(position).getDel()==1){
                        ((LeftHolder)holder).cb_checked.setChecked(false);
                    }else{
                        ((LeftHolder)holder).cb_checked.setChecked(true);
                    }
                    // The checkbox is updated before the listener runs, so the listener sees the
                    // toggled view.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(view, position);
                    }
                }
            });

        } else {
            RightHolder rightHolder = (RightHolder) holder;
            // The right bubble binds the same way as the left; only the layout differs.
            rightHolder.tv_language.setText(list.get(position).getLanguageFrom().substring(0,1));
            rightHolder.tv_from.setText(list.get(position).getStrFrom());
            rightHolder.tv_to.setText(list.get(position).getStrTo());
            if (list.get(position).getDel()==1){
                rightHolder.cb_checked.setChecked(true);
            }else{
                rightHolder.cb_checked.setChecked(false);
            }

            rightHolder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (list.get(position).getDel()==1){
                        ((RightHolder)holder).cb_checked.setChecked(false);
                    }else{
                        ((RightHolder)holder).cb_checked.setChecked(true);
                    }
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(view, position);
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each bean's type must be 0 or 1 to match a holder in getViewHolderByViewType.
        return list.get(position).getType();
    }

    private RecyclerView.ViewHolder getViewHolderByViewType(int viewType) {

        RecyclerView.ViewHolder holder = null;

        // Both layouts are inflated with no parent on every call, and only the one that matches
        // viewType is kept; for any other type the method returns null.
        View view = View.inflate(context, R.layout.item_delete_dialogue_left, null);
        View rightView = View.inflate(context, R.layout.item_delete_dialogue_right, null);

        switch (viewType) {

            case 0:
                holder = new LeftHolder(view);
                break;
            case 1:
                holder = new RightHolder(rightView);
                break;
        }
        return holder;
    }

    /**
     * Caches the right bubble's views; view is the row root, which receives the click listener.
     */
    class RightHolder extends RecyclerView.ViewHolder {
        public TextView tv_language;
        public TextView tv_from;
        public TextView tv_to;
        public CheckBox cb_checked;
        public View view;

        public RightHolder(View view) {
            super(view);
            this.view = view;
            tv_language = (TextView) view.findViewById(R.id.tv_language);
            tv_from = (TextView) view.findViewById(R.id.tv_from);
            tv_to = (TextView) view.findViewById(R.id.tv_to);
            cb_checked = (CheckBox) view.findViewById(R.id.cb_checked);
        }
    }

    /**
     * Same fields as RightHolder, taken from the left bubble layout.
     */
    class LeftHolder extends RecyclerView.ViewHolder {

        public TextView tv_language;
        public TextView tv_from;
        public TextView tv_to;
        public CheckBox cb_checked;
        public View view;

        public LeftHolder(View view) {
            super(view);
            this.view = view;
            tv_language = (TextView) view.findViewById(R.id.tv_language);
            tv_from = (TextView) view.findViewById(R.id.tv_from);
            tv_to = (TextView) view.findViewById(R.id.tv_to);
            cb_checked = (CheckBox) view.findViewById(R.id.cb_checked);
        }
    }

}
