/*
 * Feeds a RecyclerView with a mixed list of news beans and native express ad views.
 * getItemViewType first checks whether the position is one of the values in the shared ad map and
 * returns -2 for it. Otherwise it counts the '|' separators in the bean's image string to pick a
 * news layout. onCreateViewHolder inflates the layout for that type. onBindViewHolder either moves
 * the ad view into the ad container and renders it, or passes the bean to the matching holder's
 * initData. initData fills the title, author and time views, loads images with Glide and opens
 * WebViewActivity with the bean's URL on click.
 */
package zykj.com.translate.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import zykj.com.translate.R;
import zykj.com.translate.activity.WebViewActivity;
import zykj.com.translate.bean.News360Bean;

public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This is the caller's list reference, not a copy. It holds ResBean items and
     * NativeExpressADView objects side by side, so the type stored at each index must agree with
     * what adMap says about that index.
     */
    private List<Object> list = null;
    private Context context;
    /**
     * Only the values, the list positions of the ads, are read here. When the caller inserts or
     * removes list items it has to keep these positions in step, or a bind casts the wrong kind of
     * object.
     */
    HashMap<NativeExpressADView, Integer> adMap = null;

    public NewsAdapter(Context context, List<Object> list, HashMap<NativeExpressADView, Integer> map) {
        this.context = context;
        this.list = list;
        this.adMap = map;
    }

    /**
     * The ad view is not part of the inflated item_ad layout; it is added to this FrameLayout at
     * bind time.
     */
    class ADViewHolder extends RecyclerView.ViewHolder{

        FrameLayout express_ad_container;

        public ADViewHolder(View itemView) {
            super(itemView);
            this.express_ad_container = itemView.findViewById(R.id.express_ad_container);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // -2 is the ad type returned by getItemViewType. Any type other than -2 and 0 to 4 falls
        // through to the item_discover5 layout.
        if (viewType == -2){
            View view = View.inflate(context, R.layout.item_ad, null);
            return new ADViewHolder(view);
        } else if (viewType == 0) {
            View view = View.inflate(context, R.layout.item_discover0, null);
            return new ViewHolderDiscover0(view);
        } else if (viewType == 1) {
            View view = View.inflate(context, R.layout.item_discover1, null);
            return new ViewHolderDiscover1(view);
        } else if (viewType == 2) {
            View view = View.inflate(context, R.layout.item_discover2, null);
            return new ViewHolderDiscover2(view);
        } else if (viewType == 3) {
            View view = View.inflate(context, R.layout.item_discover3, null);
            return new ViewHolderDiscover3(view);
        } else if (viewType == 4) {
            View view = View.inflate(context, R.layout.item_discover4, null);
            return new ViewHolderDiscover4(view);
        } else {
            View view = View.inflate(context, R.layout.item_discover5, null);
            return new ViewHolderDiscover5(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == -2){
            ADViewHolder aHolder = (ADViewHolder) holder;
            NativeExpressADView ad = (NativeExpressADView) list.get(position);
            // A recycled holder that already shows this very ad is left as it is, so the ad is not
            // detached and rendered again on every scroll.
            if (aHolder.express_ad_container.getChildCount() > 0 && aHolder.express_ad_container.getChildAt(0) == ad) {
                return;
            }
            // The container may still hold a different ad from the position this holder showed
            // before, so it is emptied first.
            if (aHolder.express_ad_container.getChildCount() > 0) {
                aHolder.express_ad_container.removeAllViews();
            }
            // ad 在被添加到 ViewGroup 前，需要确保之前没有父 View，否则无法添加
            if (ad.getParent() != null) {
                ((ViewGroup) ad.getParent()).removeView(ad);
            }
            aHolder.express_ad_container.addView(ad);
            // render is called only after the ad view has been attached to the container.
            ad.render();
        } else if (getItemViewType(position) == 0) {
            ((ViewHolderDiscover0)holder).initData((News360Bean.DataBean.ResBean)list.get(position));
        } else if (getItemViewType(position) == 1) {
            ((ViewHolderDiscover1)holder).initData((News360Bean.DataBean.ResBean)list.get(position));
        } else if (getItemViewType(position) == 2) {
            ((ViewHolderDiscover2)holder).initData((News360Bean.DataBean.ResBean)list.get(position));
        } else if (getItemViewType(position) == 3) {
            ((ViewHolderDiscover3)holder).initData((News360Bean.DataBean.ResBean)list.get(position));
        } else if (getItemViewType(position) == 4) {
            ((ViewHolderDiscover4)holder).initData((News360Bean.DataBean.ResBean)list.get(position));
        } else {
            ((ViewHolderDiscover5)holder).initData((News360Bean.DataBean.ResBean)list.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // containsValue walks every map entry, so each call is linear in the number of ads.
        // onBindViewHolder calls this method again for each branch test.
        if (adMap.containsValue(position)){
            return -2;
        }

        // Every position that is not an ad must hold a ResBean, because switchItemShow casts it
        // without a check.
        return switchItemShow(position);
    }

    /**
     * Picks the layout from the '|'-separated image list in getI(). No image string gives 0, a
     * single entry with no separator gives 5, one separator (two images) gives 3, and two or more
     * separators give 4. This method returns only 0, 3, 4 or 5.
     */
    private int switchItemShow(int position){
        News360Bean.DataBean.ResBean resBean = (News360Bean.DataBean.ResBean)list.get(position);
        String data = resBean.getI();

        // picNum is recomputed for each test, and two or more separators are tested before exactly
        // one. For example, "a|b" gives 1, so type 3 is chosen and ViewHolderDiscover3 shows both
        // pieces.
        if (picNum(data) >= 2) {
            return 4;
        } else if (picNum(data) == 1) {
            return 3;
        } else if (picNum(data) == -1) {
            return 0;
        } else {
            return 5;
        }
    }

    /**
     * Counts '|' characters by comparing the length before and after removing them. For example,
     * "a|b|c" is 5 long and "abc" is 3, which gives 2. Null or empty input gives -1, so it can be
     * told apart from a single image with no separator.
     */
    private int picNum(String data) {
        if (data == null || data.length() == 0){
            return -1;
        }
        return data.length() - data.replace("|", "").length();
    }

    /**
     * Splits data at each '|' into picNum(data)+1 pieces and keeps empty pieces, so "a||b" yields
     * a, an empty string, and b. For null or empty input picNum is -1, the loop body never runs
     * and an empty list is returned.
     */
    private List<String> getPicture(String data){
        List<String> list = new ArrayList<>();
        int num = picNum(data);
        int indexStart = 0, indexEnd = 0;
        for (int i = 0; i <= num; i++){
            if (i != num) {
                // The search starts at indexStart, just past the previous separator, so each pass
                // finds the next one. The last pass takes everything after the final separator.
                indexEnd = data.indexOf("|", indexStart);
                list.add(data.substring(indexStart, indexEnd));
                indexStart = indexEnd + 1;
            } else {
                list.add(data.substring(indexStart));
            }
        }
        return list;
    }

    /**
     * Takes an epoch time in seconds, since it is compared with currentTimeMillis/1000, and turns
     * the age into a relative label using integer division. The ranges are under a minute,
     * minutes, hours, days, months of 30 days, and years of 360 days. For example, an age of 7300
     * s gives 7300/3600 = 2 hours, and an age of 45 days gives 45/30 = 1 month.
     */
    private String convertTimeToFormat(long time) {
        long curTime = System.currentTimeMillis() / 1000;
        long offTime = curTime - time;

        if (offTime < 60 && offTime >= 0) {
            return "刚刚";
        } else if (offTime >= 60 && offTime < 3600) {
            return offTime / 60 + "分钟前";
        } else if (offTime >= 3600 && offTime < 86400) {
            return offTime / 3600 + "小时前";
        } else if (offTime >= 86400 && offTime < 86400 * 30) {
            return offTime / 3600 / 24 + "天前";
        } else if (offTime >= 86400 * 30 && offTime < 86400 * 30 * 12) {
            return offTime / 3600 / 24 / 30 + "个月前";
        } else if (offTime >= 86400 * 30 * 12) {
            // The largest constant, 86400*30*12 = 31,104,000, fits in an int before it is compared
            // with the long offset.
            return offTime / 3600 / 24 / 30 / 12 + "年前";
        } else {
            // A negative offset, meaning a time later than now, fails every range test above and
            // also gets the "just now" label.
            return "刚刚";
        }
    }

    /**
     * Text-only layout, chosen when the image string is null or empty.
     */
    class ViewHolderDiscover0 extends RecyclerView.ViewHolder {

        View view;
        TextView tvTitle;
        TextView tvAuthor;
        TextView tvTime;

        public ViewHolderDiscover0(View itemView) {
            super(itemView);
            this.view = itemView;

            tvTitle = view.findViewById(R.id.tvTitle);
            tvAuthor = view.findViewById(R.id.tvAuthor);
            tvTime = view.findViewById(R.id.tvTime);
        }

        /**
         * Runs on every bind. The listener is replaced each time, so a recycled holder opens the
         * URL of the item it now shows. getShowtime must be decimal text of epoch seconds, because
         * Long.parseLong throws NumberFormatException for null or non-numeric text.
         */
        public void initData(News360Bean.DataBean.ResBean resBean) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url", resBean.getU());
                    context.startActivity(intent);
                }
            });

            tvTitle.setText(resBean.getT());
            tvAuthor.setText(resBean.getF());
            tvTime.setText(convertTimeToFormat(Long.parseLong(resBean.getShowtime())));
        }
    }

    /**
     * Single-image layout. initData passes the whole image string to Glide as one URL.
     */
    class ViewHolderDiscover1 extends RecyclerView.ViewHolder {

        View view;
        TextView tvTitle;
        TextView tvAuthor;
        TextView tvTime;
        ImageView img;

        public ViewHolderDiscover1(View itemView) {
            super(itemView);
            this.view = itemView;

            tvTitle = view.findViewById(R.id.tvTitle);
            tvAuthor = view.findViewById(R.id.tvAuthor);
            tvTime = view.findViewById(R.id.tvTime);
            img = view.findViewById(R.id.img);
        }

        public void initData(News360Bean.DataBean.ResBean resBean) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url", resBean.getU());
                    context.startActivity(intent);
                }
            });

            tvTitle.setText(resBean.getT());
            tvAuthor.setText(resBean.getF());
            tvTime.setText(convertTimeToFormat(Long.parseLong(resBean.getShowtime())));
            Glide.with(context).load(resBean.getI()).into(img);
        }
    }

    /**
     * Same binding as ViewHolderDiscover1, but inflated from the item_discover2 layout.
     */
    class ViewHolderDiscover2 extends RecyclerView.ViewHolder {

        View view;
        TextView tvTitle;
        TextView tvAuthor;
        TextView tvTime;
        ImageView img;

        public ViewHolderDiscover2(View itemView) {
            super(itemView);
            this.view = itemView;

            tvTitle = view.findViewById(R.id.tvTitle);
            tvAuthor = view.findViewById(R.id.tvAuthor);
            tvTime = view.findViewById(R.id.tvTime);
            img = view.findViewById(R.id.img);
        }

        public void initData(News360Bean.DataBean.ResBean resBean) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url", resBean.getU());
                    context.startActivity(intent);
                }
            });

            tvTitle.setText(resBean.getT());
            tvAuthor.setText(resBean.getF());
            tvTime.setText(convertTimeToFormat(Long.parseLong(resBean.getShowtime())));
            Glide.with(context).load(resBean.getI()).into(img);
        }
    }

    /**
     * Two-image layout for an image string with exactly one '|'.
     */
    class ViewHolderDiscover3 extends RecyclerView.ViewHolder {

        View view;
        TextView tvTitle;
        TextView tvAuthor;
        TextView tvTime;
        ImageView img1;
        ImageView img2;

        public ViewHolderDiscover3(View itemView) {
            super(itemView);
            this.view = itemView;

            tvTitle = view.findViewById(R.id.tvTitle);
            tvAuthor = view.findViewById(R.id.tvAuthor);
            tvTime = view.findViewById(R.id.tvTime);
            img1 = view.findViewById(R.id.img1);
            img2 = view.findViewById(R.id.img2);
        }

        public void initData(News360Bean.DataBean.ResBean resBean) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url", resBean.getU());
                    context.startActivity(intent);
                }
            });

            tvTitle.setText(resBean.getT());
            tvAuthor.setText(resBean.getF());
            tvTime.setText(convertTimeToFormat(Long.parseLong(resBean.getShowtime())));
            // With exactly one separator, getPicture returns two pieces, so indices 0 and 1 exist.
            List<String> data = getPicture(resBean.getI());
            Glide.with(context).load(data.get(0)).into(img1);
            Glide.with(context).load(data.get(1)).into(img2);
        }
    }

    /**
     * Three-image layout for two or more separators. Only the first three pieces are shown, so
     * "a|b|c|d" never shows d.
     */
    class ViewHolderDiscover4 extends RecyclerView.ViewHolder {

        View view;
        TextView tvTitle;
        TextView tvAuthor;
        TextView tvTime;
        ImageView img1;
        ImageView img2;
        ImageView img3;

        public ViewHolderDiscover4(View itemView) {
            super(itemView);
            this.view = itemView;

            tvTitle = view.findViewById(R.id.tvTitle);
            tvAuthor = view.findViewById(R.id.tvAuthor);
            tvTime = view.findViewById(R.id.tvTime);
            img1 = view.findViewById(R.id.img1);
            img2 = view.findViewById(R.id.img2);
            img3 = view.findViewById(R.id.img3);
        }

        public void initData(News360Bean.DataBean.ResBean resBean) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url", resBean.getU());
                    context.startActivity(intent);
                }
            });

            tvTitle.setText(resBean.getT());
            tvAuthor.setText(resBean.getF());
            tvTime.setText(convertTimeToFormat(Long.parseLong(resBean.getShowtime())));
            List<String> data = getPicture(resBean.getI());
            Glide.with(context).load(data.get(0)).into(img1);
            Glide.with(context).load(data.get(1)).into(img2);
            Glide.with(context).load(data.get(2)).into(img3);
        }
    }

    /**
     * Used for a non-empty image string with no '|', which is loaded as one URL. It is also the
     * fallback layout for any unknown view type.
     */
    class ViewHolderDiscover5 extends RecyclerView.ViewHolder {

        View view;
        TextView tvTitle;
        TextView tvAuthor;
        TextView tvTime;
        ImageView img;

        public ViewHolderDiscover5(View itemView) {
            super(itemView);
            this.view = itemView;

            tvTitle = view.findViewById(R.id.tvTitle);
            tvAuthor = view.findViewById(R.id.tvAuthor);
            tvTime = view.findViewById(R.id.tvTime);
            img = view.findViewById(R.id.img);
        }

        public void initData(News360Bean.DataBean.ResBean resBean) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url", resBean.getU());
                    context.startActivity(intent);
                }
            });

            tvTitle.setText(resBean.getT());
            tvAuthor.setText(resBean.getF());
            tvTime.setText(convertTimeToFormat(Long.parseLong(resBean.getShowtime())));
            Glide.with(context).load(resBean.getI()).into(img);
        }
    }

}
