/*
 * Renders a list of tab entries, each drawn with one of two layouts depending on its isChecked
 * flag, and reports taps through ITabsCallback. getItemViewType returns 1 for a checked entry and
 * 2 otherwise, and onCreateViewHolder picks the matching layout. onBindViewHolder sets the tab
 * name from getDataBean and a click listener. The adapter never changes the checked flags itself;
 * the callback owner has to update them and notify the adapter for the highlight to move.
 */
package zykj.com.translate.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import zykj.com.translate.R;
import zykj.com.translate.bean.NewsTabBeanComprehensive;

public class NewsTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list is read directly, so edits to it show only after the adapter is notified.
     */
    private List<NewsTabBeanComprehensive> list = null;
    private Context context;
    private ITabsCallback tabsCallback;

    public NewsTabAdapter(Context context, List<NewsTabBeanComprehensive> list, ITabsCallback callback) {
        this.list = list;
        this.context = context;
        this.tabsCallback = callback;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1){
            View view = View.inflate(context, R.layout.item_news_tab_checked, null);
            return new NewsTabCheckedHolder(view);
        } else {
            View view = View.inflate(context, R.layout.item_news_tab, null);
            return new NewsTabHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Both branches do the same work and differ only in the holder class, so both layouts need
        // a TextView with the id tv_tab.
        if (getItemViewType(position) == 1){
            NewsTabCheckedHolder checkedHolder = (NewsTabCheckedHolder) holder;
            checkedHolder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured at bind time, and that captured value is what the
                    // callback receives.
                    tabsCallback.callback(position);
                }
            });
            checkedHolder.tv_tab.setText(list.get(position).getDataBean().getName());
        } else {
            NewsTabHolder tabHolder = (NewsTabHolder) holder;
            tabHolder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tabsCallback.callback(position);
                }
            });
            tabHolder.tv_tab.setText(list.get(position).getDataBean().getName());
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Nothing limits how many entries are checked; each checked entry gets type 1.
        if (list.get(position).isChecked()){
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Receives the adapter position of the tapped tab, whether that tab is checked or not.
     */
    public interface ITabsCallback{
        void callback(int position);
    }

    class NewsTabHolder extends RecyclerView.ViewHolder {

        View view;
        TextView tv_tab;

        public NewsTabHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            tv_tab = view.findViewById(R.id.tv_tab);
        }
    }

    class NewsTabCheckedHolder extends RecyclerView.ViewHolder {

        View view;
        TextView tv_tab;

        public NewsTabCheckedHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            tv_tab = view.findViewById(R.id.tv_tab);
        }
    }
}
