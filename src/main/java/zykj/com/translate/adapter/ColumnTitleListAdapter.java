/*
 * Shows a mixed list of article entries and native express ad views in one RecyclerView. Items
 * that are ColumnTitleBean.DataBean get view type 0 and a title row with title, like count, time
 * and tag image. Every other item is cast to NativeExpressADView and placed in an ad container.
 * Tapping an article row builds a detail URL from its id and starts WebViewActivity with the
 * article's fields as extras. The list is held by reference, so the caller's later changes appear
 * once the adapter is notified.
 */
package zykj.com.translate.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.HashMap;
import java.util.List;

import zykj.com.translate.R;
import zykj.com.translate.activity.WebViewActivity;
import zykj.com.translate.bean.column.ColumnTitleBean;

public class ColumnTitleListAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Article beans and ad views in display order; any entry that is not a DataBean must be a
     * NativeExpressADView, or the cast in onBindViewHolder throws ClassCastException.
     */
    private List<Object> list;
    private HashMap<NativeExpressADView, Integer> adMap;

    public ColumnTitleListAdapter(Context context, List<Object> list, HashMap<NativeExpressADView, Integer> adMap){
        this.context = context;
        this.list = list;
        this.adMap = adMap;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Type 0 is inflated against the parent with attachToRoot false, so the row gets the
        // RecyclerView's layout params; the ad row is inflated with no parent.
        if (viewType==0){
            view = LayoutInflater.from(context).inflate(R.layout.item_column_title, parent, false);
            return new TitleViewHolder(view);
        }else{
            view = View.inflate(context,R.layout.item_ad,null);
            return new ADViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        if (getItemViewType(position)==0) {
            TitleViewHolder titleHolder = (TitleViewHolder) holder;
            // The listener reads list.get(position) at click time with the position captured at
            // bind time, so the extras come from whatever item is at that index when the user
            // taps.
            titleHolder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The query string ends with the bean's id, e.g. id 42 ends the URL with
                    // id=42; the same id is also passed on its own under "id".
                    String url = "http://api.example/translate-api/V1/articleController/getArticleInfoById?id=" + ((ColumnTitleBean.DataBean) list.get(position)).getId();
                    Intent intent = new Intent(context,WebViewActivity.class);
                    intent.putExtra("url",url);
                    intent.putExtra("tagName",((ColumnTitleBean.DataBean) list.get(position)).getTag_name());
                    intent.putExtra("img",((ColumnTitleBean.DataBean) list.get(position)).getTag_img());
                    intent.putExtra("like",((ColumnTitleBean.DataBean) list.get(position)).getLikes());
                    intent.putExtra("title", ((ColumnTitleBean.DataBean) list.get(position)).getTitle());
                    intent.putExtra("createTime", ((ColumnTitleBean.DataBean) list.get(position)).getCreate_time());
                    intent.putExtra("id", ((ColumnTitleBean.DataBean) list.get(position)).getId());
                    context.startActivity(intent);
                }
            });

            titleHolder.tvTitle.setText(((ColumnTitleBean.DataBean) list.get(position)).getTitle());
            // The like count is concatenated with a text label, so 12 likes shows as 12喜欢.
            titleHolder.tvLike.setText(((ColumnTitleBean.DataBean) list.get(position)).getLikes()+"喜欢");
            titleHolder.tvTime.setText(((ColumnTitleBean.DataBean) list.get(position)).getCreate_time());
            // Glide loads, into ivPic, the URL made by putting a fixed host in front of the bean's
            // tag_img path.
            Glide.with(context)
                    .load("http://files.example"+((ColumnTitleBean.DataBean) list.get(position)).getTag_img())
                    .into(titleHolder.ivPic);
        }else{
            ADViewHolder adHolder = (ADViewHolder) holder;
            NativeExpressADView view = (NativeExpressADView) list.get(position);
            // If this holder already shows the same ad view, binding again returns at once, so the
            // ad is neither detached nor rendered a second time.
            if (adHolder.express_ad_container.getChildCount() > 0
                    && adHolder.express_ad_container.getChildAt(0) == view) {
                return;
            }

            // A recycled holder may still hold a different ad, which is cleared before the new one
            // is attached.
            if (adHolder.express_ad_container.getChildCount() > 0) {
                adHolder.express_ad_container.removeAllViews();
            }

            // 防止view已经被渲染到其他地方了，保证整个app只有1个地方对它进行了引用
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }

            adHolder.express_ad_container.addView(view);
            // render is called only after the view has been added to the container.
            view.render();
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For a list [bean, ad, bean] this returns 0, 1, 0; onCreateViewHolder and
        // onBindViewHolder both branch on these two values.
        if (list.get(position) instanceof ColumnTitleBean.DataBean){
            return 0;
        }else{
            return 1;
        }
    }

    class TitleViewHolder extends RecyclerView.ViewHolder{

        ImageView ivPic;
        TextView tvTitle;
        TextView tvLike;
        TextView tvTime;
        View view;

        public TitleViewHolder(View view) {
            super(view);
            this.view = view;
            ivPic = view.findViewById(R.id.ivPic);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvLike = view.findViewById(R.id.tvLike);
            tvTime = view.findViewById(R.id.tvTime);
        }
    }

    class ADViewHolder extends RecyclerView.ViewHolder{

        /**
         * Frame that receives the ad view for the bound position; after a bind that adds an ad, it
         * holds exactly that one view.
         */
        FrameLayout express_ad_container;

        public ADViewHolder(View view) {
            super(view);
            express_ad_container = view.findViewById(R.id.express_ad_container);
        }
    }

}
