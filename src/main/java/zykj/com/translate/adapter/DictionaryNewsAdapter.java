/*
 * Feeds a RecyclerView that shows a header of recent translation records, followed by a mixed list
 * of column titles, express ads and news items. Adapter position 0 is always the record header,
 * and every later position p reads list index p - 1, so getItemCount adds one to the list size.
 * getItemViewType picks the kind of row by checking, in order, whether the index is an ad slot in
 * the map, whether the entry is a column title, and otherwise how many pictures a news entry has.
 * onCreateViewHolder and onBindViewHolder both branch on that same number. Clicks open
 * WebViewActivity or are passed to a HistoryCallback set through initHistoryCallback.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zykj.com.translate.R;
import zykj.com.translate.activity.WebViewActivity;
import zykj.com.translate.bean.News360Bean;
import zykj.com.translate.bean.column.ColumnTitleBean;
import zykj.com.translate.bean.dictionary.DictionaryRecordsBean;

public class DictionaryNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used to inflate rows, start WebViewActivity and hand Glide the context it loads images for.
     */
    private Context context = null;
    /**
     * Holds mixed entries: ColumnTitleBean.DataBean, NativeExpressADView and
     * News360Bean.DataBean.ResBean objects, indexed from 0 while adapter positions for them start
     * at 1. The reference passed in is kept as is, so the caller's later changes to it show up on
     * the next bind.
     */
    private List<Object> list = null;
    /**
     * Translation history for the header row; only its first three entries are ever read.
     */
    private List<DictionaryRecordsBean> listRecord = null;
    /**
     * Values must be list indexes, not adapter positions. The entry at each such index must be the
     * NativeExpressADView itself, since binding casts list.get(index) to that type. containsValue
     * scans every entry, so each type lookup grows with the number of ads.
     */
    private Map<NativeExpressADView, Integer> map = null;

    /**
     * Stores the four references without null checks; getItemCount, getItemViewType and the header
     * bind all dereference them.
     */
    public DictionaryNewsAdapter(Context context, List<Object> list, List<DictionaryRecordsBean> listRecord, Map<NativeExpressADView, Integer> map) {
        this.list = list;
        this.context = context;
        this.listRecord = listRecord;
        this.map = map;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Type numbers come from getItemViewType: -3 is a title, -2 an ad, -1 the record header,
        // and 0 to 5 are news layouts. Any type not matched here falls through to layout 5. Views
        // are inflated with no parent, so the root layout params of each item layout are not
        // resolved against the RecyclerView.
        if (viewType == -3) {
            View view = View.inflate(context, R.layout.item_column_title, null);
            return new TitleViewHolder(view);
        } else if (viewType == -2) {
            View view = View.inflate(context, R.layout.item_ad, null);
            return new ADViewHolder(view);
        } else if (viewType == -1) {
            View view = View.inflate(context, R.layout.item_baidu_youdao_list_record, null);
            return new TranslateVeiwHolderRecord(view);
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
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        // getItemViewType is recomputed in each branch, including the map scan, and each cast
        // relies on the holder having been created for that same type.
        if (getItemViewType(position) == -3) {
            final TitleViewHolder holder = (TitleViewHolder) viewHolder;
            // The listener is replaced on every bind. It captures the bind-time position and reads
            // list.get(position - 1) only when clicked, so it opens whatever entry sits at that
            // index at click time.
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The article URL is the endpoint plus the entry's id. The extras pass the tag
                    // name, tag image, like count, title, creation time and id to WebViewActivity
                    // unchanged.
                    String url = "http://api.example/translate-api/V1/articleController/getArticleInfoById?id="
                            + ((ColumnTitleBean.DataBean) list.get(position - 1)).getId();
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("tagName", ((ColumnTitleBean.DataBean) list.get(position - 1)).getTag_name());
                    intent.putExtra("img", ((ColumnTitleBean.DataBean) list.get(position - 1)).getTag_img());
                    intent.putExtra("like", ((ColumnTitleBean.DataBean) list.get(position - 1)).getLikes());
                    intent.putExtra("title", ((ColumnTitleBean.DataBean) list.get(position - 1)).getTitle());
                    intent.putExtra("createTime", ((ColumnTitleBean.DataBean) list.get(position - 1)).getCreate_time());
                    intent.putExtra("id", ((ColumnTitleBean.DataBean) list.get(position - 1)).getId());
                    context.startActivity(intent);
                }
            });
            holder.tvTitle.setText(((ColumnTitleBean.DataBean) list.get(position - 1)).getTitle());
            // The like count is shown with a fixed suffix appended directly, with no space.
            holder.tvLike.setText(((ColumnTitleBean.DataBean) list.get(position - 1)).getLikes() + "喜欢");
            holder.tvTime.setText(((ColumnTitleBean.DataBean) list.get(position - 1)).getCreate_time());
            // tag_img is treated as a path and prefixed with the file host before Glide loads it.
            Glide.with(context).load("http://files.example" + ((ColumnTitleBean.DataBean) list.get(position - 1)).getTag_img()).into(holder.ivPic);
        } else if (getItemViewType(position) == -2) {
            ADViewHolder holder = (ADViewHolder) viewHolder;
            NativeExpressADView nativeExpressADView = (NativeExpressADView) list.get(position - 1);
            // If this container already holds this exact ad view, the bind does nothing, so
            // render() is not called again when the same row is rebound.
            if (holder.express_ad_container.getChildCount() > 0 && holder.express_ad_container.getChildAt(0) == nativeExpressADView)
                return;
            // A recycled container may still hold a different ad from an earlier position, so it
            // is emptied first.
            if (holder.express_ad_container.getChildCount() > 0) {
                holder.express_ad_container.removeAllViews();
            }
            // An Android view can have only one parent, and addView throws IllegalStateException
            // if it already has one. The ad is therefore detached from whichever container showed
            // it before, for example a holder since recycled to another position.
            if (nativeExpressADView.getParent() != null) {
                ((ViewGroup) nativeExpressADView.getParent()).removeView(nativeExpressADView);
            }
            holder.express_ad_container.addView(nativeExpressADView);
            // render() is called only after the view is attached to the container.
            nativeExpressADView.render();
        } else if (getItemViewType(position) == -1) {
            ((TranslateVeiwHolderRecord) viewHolder).initData();
        } else if (getItemViewType(position) == 0) {
            ((ViewHolderDiscover0) viewHolder).initData((News360Bean.DataBean.ResBean) list.get(position - 1));
        } else if (getItemViewType(position) == 1) {
            ((ViewHolderDiscover1) viewHolder).initData((News360Bean.DataBean.ResBean) list.get(position - 1));
        } else if (getItemViewType(position) == 2) {
            ((ViewHolderDiscover2) viewHolder).initData((News360Bean.DataBean.ResBean) list.get(position - 1));
        } else if (getItemViewType(position) == 3) {
            ((ViewHolderDiscover3) viewHolder).initData((News360Bean.DataBean.ResBean) list.get(position - 1));
        } else if (getItemViewType(position) == 4) {
            ((ViewHolderDiscover4) viewHolder).initData((News360Bean.DataBean.ResBean) list.get(position - 1));
        } else {
            ((ViewHolderDiscover5) viewHolder).initData((News360Bean.DataBean.ResBean) list.get(position - 1));
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the record header at position 0, so an empty list still yields one row.
        return list.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Order matters: the ad check runs before the instanceof test, so an index listed in map
        // is always type -2. Example: with map values {3}, position 4 maps to index 3 and returns
        // -2, while position 1 with a ColumnTitleBean.DataBean at index 0 returns -3.
        if (position == 0) {
            return -1;
        } else if (map.containsValue(position - 1)) {
            return -2;
        } else if (list.get(position - 1) instanceof ColumnTitleBean.DataBean) {
            return -3;
        } else {
            // Anything that is neither an ad slot nor a column title is cast to
            // News360Bean.DataBean.ResBean inside switchItemShow, so any other object type in the
            // list throws ClassCastException here.
            return switchItemShow(position - 1);
        }
    }

    /**
     * Picks a news layout from the '|' separators in the picture field. Null or empty gives 0, no
     * separator (one picture) gives 5, one separator (two pictures) gives 3, and two or more give
     * 4. Example: "a.jpg|b.jpg|c.jpg" has 2 separators and gets type 4.
     */
    private int switchItemShow(int position) {
        int num = picNum(((News360Bean.DataBean.ResBean) list.get(position)).getI());
        if (num >= 2) {
            return 4;
        } else if (num == 1) {
            return 3;
        } else if (num == -1) {
            return 0;
        } else {
            return 5;
        }
    }

    /**
     * Counts '|' characters by comparing the length before and after removing them. It returns -1
     * for a null or empty string, so that case differs from a single picture. Example: "a|b|c" has
     * length 5, "abc" has length 3, and the result is 2.
     */
    private int picNum(String pic) {
        if (pic == null || pic.length() == 0) {
            return -1;
        } else {
            return pic.length() - pic.replace("|","").length();
        }
    }

    /**
     * Splits the picture string into num + 1 pieces at each '|'. Example: for "a.jpg|b.jpg", num
     * is 1. At i 0, indexOf finds 5, "a.jpg" is added and lastSub becomes 6. At i 1, the rest,
     * "b.jpg", is added. A null or empty string gives num -1, the loop does not run and the list
     * is empty. Empty pieces are kept, so "a||b" gives three items with an empty middle.
     */
    private List<String> getPicture(String pic) {
        int num = picNum(pic);
        List<String> list = new ArrayList<>();
        int lastSub = 0;
        for (int i = 0; i <= num; i++) {
            if (i != num) {
                int sub = pic.indexOf("|", lastSub);
                list.add(pic.substring(lastSub, sub));
                lastSub = sub + 1;
            } else {
                list.add(pic.substring(lastSub));
            }
        }
        return list;
    }

    /**
     * Turns a time in seconds since the epoch into a relative label by subtracting it from the
     * current time in seconds. A month is fixed at 30 days and a year at 12 such months (360
     * days), and each unit count is truncated. Example: 7500 seconds ago is at least an hour and
     * under a day, so 7500 / 3600 gives 2 and the label is 2 with the hours suffix.
     */
    private String convertTimeToFormat(long time) {
        long date = System.currentTimeMillis() / 1000 - time;
        long minute = 60L;
        long hour = 60 * 60L;
        long day = 3600 * 24L;
        long month = day * 30;
        long year = month * 12;
        // A difference under a minute gives the just-now label, and so does a negative difference
        // (a time in the future), through the final else.
        if (date < minute && date >= 0) {
            return "刚刚";
        } else if (date >= minute && date < hour) {
            return date / 60 + "分钟前";
        } else if (date >= hour && date < day) {
            return date / 3600 + "小时前";
        } else if (date >= day && date < month) {
            return date / 3600 / 24 + "天前";
        } else if (date >= month && date < year) {
            return date / 3600 / 24 / 30 + "个月前";
        } else if (date >= year) {
            // Example: 400 days is 34,560,000 seconds, which is past the 31,104,000-second year,
            // and 400 / 30 / 12 truncates to 1.
            return date / 3600 / 24 / 30 / 12 + "年前";
        } else {
            return "刚刚";
        }
    }

    /**
     * Header row with three fixed record slots and a look-all link. The views are looked up once
     * here and filled by initData on each bind.
     */
    class TranslateVeiwHolderRecord extends RecyclerView.ViewHolder {

        TextView tv_lookAll;

        LinearLayout llRecord1;
        TextView tvRecord1Original;
        TextView tvRecord1Result;
        LinearLayout llRecord2;
        TextView tvRecord2Original;
        TextView tvRecord2Result;
        LinearLayout llRecord3;
        TextView tvRecord3Original;
        TextView tvRecord3Result;

        public TranslateVeiwHolderRecord(View view) {
            super(view);
            tv_lookAll = view.findViewById(R.id.tv_lookAll);
            llRecord1 = view.findViewById(R.id.llRecord1);
            tvRecord1Original = view.findViewById(R.id.tvRecord1Original);
            tvRecord1Result = view.findViewById(R.id.tvRecord1Result);
            llRecord2 = view.findViewById(R.id.llRecord2);
            tvRecord2Original = view.findViewById(R.id.tvRecord2Original);
            tvRecord2Result = view.findViewById(R.id.tvRecord2Result);
            llRecord3 = view.findViewById(R.id.llRecord3);
            tvRecord3Original = view.findViewById(R.id.tvRecord3Original);
            tvRecord3Result = view.findViewById(R.id.tvRecord3Result);
        }

        /**
         * Fills the slots in order from the first three records and pads the rest with fixed
         * sample pairs, so the header always shows three rows. Example: with one record, slot 1
         * shows it and slots 2 and 3 show samples. Records beyond the third are ignored.
         */
        public void initData() {
            if (listRecord.size() >= 3) {
                tvRecord1Original.setText(listRecord.get(0).getFromstr());
                tvRecord1Result.setText(listRecord.get(0).getResult());
                tvRecord2Original.setText(listRecord.get(1).getFromstr());
                tvRecord2Result.setText(listRecord.get(1).getResult());
                tvRecord3Original.setText(listRecord.get(2).getFromstr());
                tvRecord3Result.setText(listRecord.get(2).getResult());
            } else if (listRecord.size() == 2) {
                tvRecord1Original.setText(listRecord.get(0).getFromstr());
                tvRecord1Result.setText(listRecord.get(0).getResult());
                tvRecord2Original.setText(listRecord.get(1).getFromstr());
                tvRecord2Result.setText(listRecord.get(1).getResult());
                tvRecord3Original.setText("Welcome");
                tvRecord3Result.setText("欢迎");
            } else if (listRecord.size() == 1) {
                tvRecord1Original.setText(listRecord.get(0).getFromstr());
                tvRecord1Result.setText(listRecord.get(0).getResult());
                tvRecord2Original.setText("Welcome");
                tvRecord2Result.setText("欢迎");
                tvRecord3Original.setText("Hello");
                tvRecord3Result.setText("你好");
            } else {
                tvRecord1Original.setText("Welcome");
                tvRecord1Result.setText("欢迎");
                tvRecord2Original.setText("Hello");
                tvRecord2Result.setText("你好");
                tvRecord3Original.setText("好的");
                tvRecord3Result.setText("good");
            }
            // historyCallback is read when clicked, not when bound, so a callback set after
            // binding still receives clicks. With none set, clicks do nothing.
            tv_lookAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (historyCallback != null) {
                        historyCallback.lookAll();
                    }
                }
            });
            llRecord1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (historyCallback != null) {
                        // The text passed back is whatever the slot shows, which is a padding
                        // sample when there are fewer than three records.
                        historyCallback.historyBack(tvRecord1Original.getText().toString());
                    }
                }
            });
            llRecord2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (historyCallback != null) {
                        historyCallback.historyBack(tvRecord2Original.getText().toString());
                    }
                }
            });
            llRecord3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (historyCallback != null) {
                        historyCallback.historyBack(tvRecord3Original.getText().toString());
                    }
                }
            });
        }
    }

    /**
     * Keeps the whole row view for the click listener, plus the picture, title, likes and time
     * views of a column title row.
     */
    class TitleViewHolder extends RecyclerView.ViewHolder {
        View view;
        ImageView ivPic;
        TextView tvTitle;
        TextView tvLike;
        TextView tvTime;

        public TitleViewHolder(View convertView) {
            super(convertView);
            view = convertView;
            ivPic = view.findViewById(R.id.ivPic);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvLike = view.findViewById(R.id.tvLike);
            tvTime = view.findViewById(R.id.tvTime);
        }
    }

    /**
     * Only express_ad_container is used; onBindViewHolder swaps ad views in and out of it.
     */
    class ADViewHolder extends RecyclerView.ViewHolder {
        FrameLayout express_ad_container;

        public ADViewHolder(View itemView) {
            super(itemView);
            express_ad_container = itemView.findViewById(R.id.express_ad_container);
        }
    }


    /**
     * News row with no picture, used for type 0, which is chosen when the picture field is null or
     * empty.
     */
    class ViewHolderDiscover0 extends RecyclerView.ViewHolder {

        View view;
        TextView tvTitle;
        TextView tvAuthor;
        TextView tvTime;

        public ViewHolderDiscover0(View view) {
            super(view);
            this.view = view;
            tvTitle = this.view.findViewById(R.id.tvTitle);
            tvAuthor = this.view.findViewById(R.id.tvAuthor);
            tvTime = this.view.findViewById(R.id.tvTime);
        }

        /**
         * showtime is parsed as seconds; a null or non-numeric value makes Long.parseLong throw
         * NumberFormatException during bind.
         */
        public void initData(News360Bean.DataBean.ResBean resBean) {
            // Only the item URL is passed to WebViewActivity, whereas column title rows also pass
            // the title and its metadata.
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
     * News row with a title, source, relative time and one image view.
     */
    class ViewHolderDiscover1 extends RecyclerView.ViewHolder {

        View view;
        TextView tvTitle;
        TextView tvAuthor;
        TextView tvTime;
        ImageView img;

        public ViewHolderDiscover1(View view) {
            super(view);
            this.view = view;
            tvTitle = this.view.findViewById(R.id.tvTitle);
            tvAuthor = this.view.findViewById(R.id.tvAuthor);
            tvTime = this.view.findViewById(R.id.tvTime);
            img = this.view.findViewById(R.id.img);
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
            // The picture field is passed to Glide whole, without splitting on '|'.
            Glide.with(context).load(resBean.getI()).into(img);
        }
    }

    /**
     * News row with the same views and binding as ViewHolderDiscover1 but inflated from its own
     * layout.
     */
    class ViewHolderDiscover2 extends RecyclerView.ViewHolder {

        View view;
        TextView tvTitle;
        TextView tvAuthor;
        TextView tvTime;
        ImageView img;

        public ViewHolderDiscover2(View view) {
            super(view);
            this.view = view;
            tvTitle = this.view.findViewById(R.id.tvTitle);
            tvAuthor = this.view.findViewById(R.id.tvAuthor);
            tvTime = this.view.findViewById(R.id.tvTime);
            img = this.view.findViewById(R.id.img);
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
            // The picture field is loaded as one image URL here too.
            Glide.with(context).load(resBean.getI()).into(img);
        }
    }

    /**
     * Two-picture row for type 3, which is chosen when the picture field has exactly one '|'.
     */
    class ViewHolderDiscover3 extends RecyclerView.ViewHolder {

        View view;
        TextView tvTitle;
        TextView tvAuthor;
        TextView tvTime;
        ImageView img1;
        ImageView img2;

        public ViewHolderDiscover3(View view) {
            super(view);
            this.view = view;
            tvTitle = this.view.findViewById(R.id.tvTitle);
            tvAuthor = this.view.findViewById(R.id.tvAuthor);
            tvTime = this.view.findViewById(R.id.tvTime);
            img1 = this.view.findViewById(R.id.img1);
            img2 = this.view.findViewById(R.id.img2);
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
            // Type 3 guarantees exactly one separator, so getPicture returns two entries and both
            // indexes exist.
            List<String> pic = getPicture(resBean.getI());
            Glide.with(context).load(pic.get(0)).into(img1);
            Glide.with(context).load(pic.get(1)).into(img2);
        }
    }

    /**
     * Three-picture row for type 4, which is chosen when the picture field has two or more '|'
     * separators.
     */
    class ViewHolderDiscover4 extends RecyclerView.ViewHolder {

        View view;
        TextView tvTitle;
        TextView tvAuthor;
        TextView tvTime;
        ImageView img1;
        ImageView img2;
        ImageView img3;

        public ViewHolderDiscover4(View view) {
            super(view);
            this.view = view;
            tvTitle = this.view.findViewById(R.id.tvTitle);
            tvAuthor = this.view.findViewById(R.id.tvAuthor);
            tvTime = this.view.findViewById(R.id.tvTime);
            img1 = this.view.findViewById(R.id.img1);
            img2 = this.view.findViewById(R.id.img2);
            img3 = this.view.findViewById(R.id.img3);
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
            // Type 4 means at least two separators, so there are at least three entries; any
            // beyond the third are not shown.
            List<String> pic = getPicture(resBean.getI());
            Glide.with(context).load(pic.get(0)).into(img1);
            Glide.with(context).load(pic.get(1)).into(img2);
            Glide.with(context).load(pic.get(2)).into(img3);
        }
    }

    /**
     * Single-picture row, and also the layout onCreateViewHolder builds for any unmatched view
     * type.
     */
    class ViewHolderDiscover5 extends RecyclerView.ViewHolder {

        View view;
        TextView tvTitle;
        TextView tvAuthor;
        TextView tvTime;
        ImageView img;

        public ViewHolderDiscover5(View view) {
            super(view);
            this.view = view;
            tvTitle = this.view.findViewById(R.id.tvTitle);
            tvAuthor = this.view.findViewById(R.id.tvAuthor);
            tvTime = this.view.findViewById(R.id.tvTime);
            img = this.view.findViewById(R.id.img);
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
            // For type 5 the picture field has no '|', so the whole string is one image URL.
            Glide.with(context).load(resBean.getI()).into(img);
        }
    }

    /**
     * Receives header clicks; it stays null until initHistoryCallback is called.
     */
    private HistoryCallback historyCallback = null;

    public void initHistoryCallback(HistoryCallback historyCallback) {
        this.historyCallback = historyCallback;
    }

    /**
     * historyBack gets the original text of a clicked record slot, and lookAll is fired by the
     * look-all link.
     */
    public interface HistoryCallback {
        void historyBack(String history);

        void lookAll();
    }
}
