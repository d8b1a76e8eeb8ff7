/*
 * Shows a row of column tags in which the position stored in checkedPostion uses the checked
 * layout and every other position uses the plain one. A click on any tag only passes its position
 * to ITagsCallback. The adapter never moves the selection itself, so the caller must call
 * initCheckedPosition and then refresh the adapter for the highlight to change.
 */
package zykj.com.translate.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import zykj.com.translate.R;
import zykj.com.translate.bean.column.TagsBean;

public class ColumnTagsAdapter extends RecyclerView.Adapter {
    private List<TagsBean.DataBean> list = null;
    private Context context = null;
    ITagsCallback iTagsCallback = null;

    /**
     * Starts at 0, so the first tag is shown as checked until the caller changes it.
     */
    private int checkedPostion = 0;

    public ColumnTagsAdapter(Context context, List<TagsBean.DataBean> list, ITagsCallback iTagsCallback) {
        this.context = context;
        this.list = list;
        this.iTagsCallback = iTagsCallback;
    }

    /**
     * 初始化选中的位置
     *
     * @param checkedPostion
     */
    public void initCheckedPosition(int checkedPostion) {
        // Only stores the value; rows already bound keep their layout until the adapter is told to
        // rebind them.
        this.checkedPostion = checkedPostion;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 comes from getItemViewType for the checked position only.
        if (viewType == 1) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_news_tab_checked, parent, false);
            return new TabCheckedHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_news_tab, parent, false);
            return new TabHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Both branches set the tag name and report the bound position on click. Only the holder
        // class, and so the layout, differs.
        if (getItemViewType(position) == 1) {
            TabCheckedHolder myHolder = ((TabCheckedHolder) holder);
            myHolder.tv_tab.setText(list.get(position).getTag_name());
            //选中状态
            myHolder.view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (iTagsCallback != null)
                        iTagsCallback.checkedCallback(position);
                }

            });
        } else {
            TabHolder myHolder = ((TabHolder) holder);
            myHolder.tv_tab.setText(list.get(position).getTag_name());
            myHolder.view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (iTagsCallback != null)
                        iTagsCallback.checkedCallback(position);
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
        // For example, with checkedPostion 2, position 2 returns 1 and every other position
        // returns 0.
        if (position == checkedPostion) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Plain tag row; its layout must contain tv_tab.
     */
    class TabHolder extends RecyclerView.ViewHolder {
        View view;
        TextView tv_tab;

        public TabHolder(View view) {
            super(view);
            this.view = view;
            this.tv_tab = (TextView) this.view.findViewById(R.id.tv_tab);
        }
    }

    /**
     * Checked tag row; item_news_tab_checked must also contain tv_tab.
     */
    class TabCheckedHolder extends RecyclerView.ViewHolder {
        View view;
        TextView tv_tab;

        public TabCheckedHolder(View view) {
            super(view);
            this.view = view;
            this.tv_tab = (TextView) this.view.findViewById(R.id.tv_tab);
        }
    }
    /**
     * Called with the adapter position of the tapped tag, whether it is checked or not.
     */
    public interface ITagsCallback {
        void checkedCallback(int position);
    }
}
