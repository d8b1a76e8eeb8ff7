/*
 * Feeds a RecyclerView that mixes a translation-history header, column article rows, native
 * express ads and news items in one scrolling list. Adapter position 0 is always the history
 * header built from listRecord, and every other position p maps to list index p-1. getItemViewType
 * picks each row's type in a fixed order: header, then the ad map, then the column class, then the
 * news picture count. onCreateViewHolder and onBindViewHolder branch on the same type codes, so
 * all three must change together. News and column rows open WebViewActivity when tapped, while
 * taps on the history header go to the HistoryCallback set through initHistoryCallback.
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
import zykj.com.translate.bean.RecordsBean;
import zykj.com.translate.bean.column.ColumnTitleBean;

public class MainPageNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds ColumnTitleBean.DataBean, NativeExpressADView or News360Bean.DataBean.ResBean entries,
     * indexed from 0 while adapter positions start at 1. The casts in onBindViewHolder assume each
     * entry matches the type that getItemViewType returned for it.
     */
    private List<Object> list=null;
    private Context context;
    /**
     * Translation history shown in the header; only indexes 0 to 2 are ever read.
     */
    private List<RecordsBean> listRecord=null;
    /**
     * Values are list indexes, not adapter positions. Any index found among the values is treated
     * as an ad before the entry's class is checked, so the list entry at that index must be a
     * NativeExpressADView.
     */
    private Map<NativeExpressADView, Integer> map =null;
    /**
     * Null until initHistoryCallback is called. The click listeners read this field when they
     * fire, so a callback set after binding still takes effect.
     */
    private HistoryCallback historyCallback=null;

    /**
     * The lists and the map are kept by reference, so changes the caller makes are seen on the
     * next bind or count.
     */
    public MainPageNewsAdapter(Context context, List<Object> list, List<RecordsBean> listRecord
            , Map<NativeExpressADView, Integer> map) {
        this.list= list;
        this.context=context;
        this.listRecord=listRecord;
        this.map=map;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type codes: -3 is a column article, -2 an ad, -1 the history header, and 0 to 5 are news
        // layouts. Any other value falls through to the item_discover5 layout.
        if (viewType==-3) {//栏目topTape
            // Inflating with a null parent means the layout root's layout_ attributes are not
            // applied relative to the RecyclerView.
            View view = View.inflate(context, R.layout.item_column_title, null);
            return new TitleViewHolder(view);
        } else if (viewType==-2) {//广告
            View view = View.inflate(context, R.layout.item_ad, null);
            return new ADViewHolder(view);
        } else if (viewType==-1) {
            View view= View.inflate(context, R.layout.item_baidu_youdao_list_record,null);
            return new TranslateVeiwHolderRecord(view);
        } else if (viewType==0) {
            View view= View.inflate(context,R.layout.item_discover0,null);
            return new ViewHolderDiscover0(view);
        } else if(viewType==1) {
            View view= View.inflate(context,R.layout.item_discover1,null);
            return new ViewHolderDiscover1(view);
        } else if(viewType==2) {
            View view= View.inflate(context,R.layout.item_discover2,null);
            return new ViewHolderDiscover2(view);
        } else if (viewType==3){
            View view= View.inflate(context,R.layout.item_discover3,null);
            return new ViewHolderDiscover3(view);
        } else if (viewType==4) {
            View view= View.inflate(context,R.layout.item_discover4,null);
            return new ViewHolderDiscover4(view);
        } else {
            View view= View.inflate(context,R.layout.item_discover5,null);
            return new ViewHolderDiscover5(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Every branch except the header reads list.get(position-1), which turns the adapter
        // position into a list index.
        if (getItemViewType(position)==-3) {
            TitleViewHolder titleViewHolder=(TitleViewHolder)holder;
            titleViewHolder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The article id goes into both the query string and the extras, and the
                    // title, tag, likes and time travel along as extras with the URL.
                    String url="http://api.example/translate-api/V1/articleController/getArticleInfoById?id="+((ColumnTitleBean.DataBean)list.get(position-1)).getId();
                    Intent intent=new Intent(context, WebViewActivity.class);
                    intent.putExtra("url",url);
                    intent.putExtra("tagName",((ColumnTitleBean.DataBean)list.get(position-1)).getTag_name());
                    intent.putExtra("img",((ColumnTitleBean.DataBean)list.get(position-1)).getTag_img());
                    intent.putExtra("like",((ColumnTitleBean.DataBean)list.get(position-1)).getLikes());
                    intent.putExtra("title",((ColumnTitleBean.DataBean)list.get(position-1)).getTitle());
                    intent.putExtra("createTime",((ColumnTitleBean.DataBean)list.get(position-1)).getCreate_time());
                    intent.putExtra("id",((ColumnTitleBean.DataBean)list.get(position-1)).getId());
                    context.startActivity(intent);
                }
            });
            titleViewHolder.tvTitle.setText(((ColumnTitleBean.DataBean)list.get(position-1)).getTitle());
            titleViewHolder.tvLike.setText(((ColumnTitleBean.DataBean)list.get(position-1)).getLikes()+"喜欢");
            titleViewHolder.tvTime.setText(((ColumnTitleBean.DataBean)list.get(position-1)).getCreate_time());
            // getTag_img is a relative path joined to a fixed host, unlike news pictures, which
            // are loaded as full URLs.
            Glide.with(context).load("http://files.example"+((ColumnTitleBean.DataBean)list.get(position-1)).getTag_img())
                    .into(titleViewHolder.ivPic);
        } else if (getItemViewType(position)==-2) {
            ADViewHolder adViewHolder=(ADViewHolder)holder;
            final NativeExpressADView adView=(NativeExpressADView)list.get(position-1);
            // If this holder already shows this exact ad view, returning here avoids detaching it
            // and rendering it a second time.
            if (adViewHolder.express_ad_container.getChildCount()>0
                    && adViewHolder.express_ad_container.getChildAt(0) == adView) {
                return;
            }
            // A recycled holder may still hold a different ad, so the container is emptied first.
            if (adViewHolder.express_ad_container.getChildCount()>0) {
                adViewHolder.express_ad_container.removeAllViews();
            }
            // A View can have only one parent. An ad view still attached to another container must
            // be detached first, or addView throws IllegalStateException.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            adViewHolder.express_ad_container.addView(adView);
            // render is called only after the ad view has been placed in this holder's container.
            adView.render();
        } else if (getItemViewType(position)==-1) {
            TranslateVeiwHolderRecord recordHolder=(TranslateVeiwHolderRecord) holder;
            // The header does not depend on the position; it rereads listRecord on every bind.
            recordHolder.initData();
        } else if (getItemViewType(position)==0) {
            ViewHolderDiscover0 viewHolderDiscover0=(ViewHolderDiscover0)holder;
            viewHolderDiscover0.initData((News360Bean.DataBean.ResBean) list.get(position-1));
        } else if (getItemViewType(position)==1) {
            ViewHolderDiscover1 viewHolderDiscover1=(ViewHolderDiscover1)holder;
            viewHolderDiscover1.initData((News360Bean.DataBean.ResBean) list.get(position-1));
        } else if (getItemViewType(position)==2) {
            ViewHolderDiscover2 viewHolderDiscover2=(ViewHolderDiscover2)holder;
            viewHolderDiscover2.initData((News360Bean.DataBean.ResBean) list.get(position-1));
        } else if (getItemViewType(position)==3) {
            ViewHolderDiscover3 viewHolderDiscover3=(ViewHolderDiscover3)holder;
            viewHolderDiscover3.initData((News360Bean.DataBean.ResBean) list.get(position-1));
        } else if (getItemViewType(position)==4) {
            ViewHolderDiscover4 viewHolderDiscover4=(ViewHolderDiscover4)holder;
            viewHolderDiscover4.initData((News360Bean.DataBean.ResBean) list.get(position-1));
        } else {
            ViewHolderDiscover5 viewHolderDiscover5=(ViewHolderDiscover5)holder;
            viewHolderDiscover5.initData((News360Bean.DataBean.ResBean) list.get(position-1));
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the history header, so an empty list still shows the header.
        return list.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        // Worked case: position 4 becomes index 3. If 3 is among the map values the row is an ad
        // (-2). Otherwise a ColumnTitleBean.DataBean at index 3 gives -3, and anything else is
        // treated as news.
        if (position==0) {
            return -1;
        } else {
            if (this.map.containsValue(position-1)) {
                return -2;
            } else {
                if (list.get(position-1) instanceof ColumnTitleBean.DataBean) {
                    return -3;
                } else {
                    // Passes the list index, not the position. switchItemShow casts the entry to
                    // ResBean, so any other class reaching this point throws ClassCastException.
                    return switchItemShow(position-1);
                }
            }
        }
    }

    /**
     * Row for a column article; the root view is kept so the whole row can take the click.
     */
    class TitleViewHolder extends RecyclerView.ViewHolder{
        View view;
        ImageView ivPic;
        TextView tvTitle;
        TextView tvLike;
        TextView tvTime;

        public TitleViewHolder(View view){
            super(view);
            this.view=view;
            ivPic=(ImageView)this.view.findViewById(R.id.ivPic);
            tvTitle=(TextView)this.view.findViewById(R.id.tvTitle);
            tvLike=(TextView)this.view.findViewById(R.id.tvLike);
            tvTime=(TextView)this.view.findViewById(R.id.tvTime);

        }
    }
    //中间广告
    class ADViewHolder extends RecyclerView.ViewHolder {
        /**
         * Container that receives the NativeExpressADView; it is cleared and refilled in
         * onBindViewHolder.
         */
        FrameLayout express_ad_container;

        public ADViewHolder(View view) {
            super(view);
            express_ad_container = (FrameLayout) view.findViewById(R.id.express_ad_container);
        }
    }

    //历史记录
    class TranslateVeiwHolderRecord extends RecyclerView.ViewHolder {
        TextView tv_lookAll;//查看全部
        LinearLayout llRecord1;//历史记录1
        TextView tvRecord1Original;//原文1
        TextView tvRecord1Result;//译文1
        LinearLayout llRecord2;//历史记录2
        TextView tvRecord2Original;//原文2
        TextView tvRecord2Result;//译文2
        LinearLayout llRecord3;//历史记录3
        TextView tvRecord3Original;//原文3
        TextView tvRecord3Result;//译文3

        /**
         * Looks up the three slot rows, their original and result texts, and the view-all link.
         */
        public TranslateVeiwHolderRecord(View view) {
            super(view);
            tv_lookAll=(TextView)view.findViewById(R.id.tv_lookAll);
            llRecord1=(LinearLayout)view.findViewById(R.id.llRecord1);
            tvRecord1Original=(TextView)view.findViewById(R.id.tvRecord1Original);
            tvRecord1Result=(TextView)view.findViewById(R.id.tvRecord1Result);
            llRecord2=(LinearLayout)view.findViewById(R.id.llRecord2);
            tvRecord2Original=(TextView)view.findViewById(R.id.tvRecord2Original);
            tvRecord2Result=(TextView)view.findViewById(R.id.tvRecord2Result);
            llRecord3=(LinearLayout)view.findViewById(R.id.llRecord3);
            tvRecord3Original=(TextView)view.findViewById(R.id.tvRecord3Original);
            tvRecord3Result=(TextView)view.findViewById(R.id.tvRecord3Result);
        }

        /**
         * Fills the slots in order from listRecord index 0 and pads missing ones with fixed sample
         * pairs. For example, one record fills slot 1, slot 2 gets the welcome pair and slot 3 the
         * hello pair. The listeners are set again on every bind.
         */
        public void initData(){
            if (listRecord.size()>=3) {
                tvRecord1Original.setText(listRecord.get(0).getFrom());
                tvRecord1Result.setText(listRecord.get(0).getResult());

                tvRecord2Original.setText(listRecord.get(1).getFrom());
                tvRecord2Result.setText(listRecord.get(1).getResult());

                tvRecord3Original.setText(listRecord.get(2).getFrom());
                tvRecord3Result.setText(listRecord.get(2).getResult());
            } else if (listRecord.size()==2) {
                tvRecord1Original.setText(listRecord.get(0).getFrom());
                tvRecord1Result.setText(listRecord.get(0).getResult());

                tvRecord2Original.setText(listRecord.get(1).getFrom());
                tvRecord2Result.setText(listRecord.get(1).getResult());

                tvRecord3Original.setText("Welcome to Translation");
                tvRecord3Result.setText("欢迎来到翻译大全");
            } else if (listRecord.size()==1) {
                tvRecord1Original.setText(listRecord.get(0).getFrom());
                tvRecord1Result.setText(listRecord.get(0).getResult());

                tvRecord2Original.setText("Welcome to Translation");
                tvRecord2Result.setText("欢迎来到翻译大全");

                tvRecord3Original.setText("Hello");
                tvRecord3Result.setText("你好");
            } else {
                tvRecord1Original.setText("Welcome to Translation");
                tvRecord1Result.setText("欢迎来到翻译大全");

                tvRecord2Original.setText("Hello");
                tvRecord2Result.setText("你好");

                tvRecord3Original.setText("好的开端是成功的一半");
                tvRecord3Result.setText("A good begining is half the success");
            }

            // Forwards the view-all tap only when a callback has been set.
            tv_lookAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (historyCallback!=null) {
                        historyCallback.lookAll();
                    }
                }
            });

            // Sends whatever original text the slot currently shows, so a padded slot sends its
            // sample text to historyBack.
            llRecord1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (historyCallback!=null) {
                        historyCallback.historyBack(tvRecord1Original.getText().toString());
                    }
                }
            });
            llRecord2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (historyCallback!=null) {
                        historyCallback.historyBack(tvRecord2Original.getText().toString());
                    }
                }
            });
            llRecord3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (historyCallback!=null) {
                        historyCallback.historyBack(tvRecord3Original.getText().toString());
                    }
                }
            });
        }
    }

    /**
     * Text-only news row (type 0), used when the picture field is null or empty.
     */
    class ViewHolderDiscover0 extends RecyclerView.ViewHolder {
        View view;
        TextView tvTitle;
        TextView tvAuthor;
        TextView tvTime;

        public ViewHolderDiscover0(View view){
            super(view);
            this.view=view;
            tvTitle=(TextView)this.view.findViewById(R.id.tvTitle);
            tvAuthor=(TextView)this.view.findViewById(R.id.tvAuthor);
            tvTime=(TextView)this.view.findViewById(R.id.tvTime);
        }

        public void initData(final News360Bean.DataBean.ResBean resBean) {
            // The listener captures resBean, so a recycled holder opens the item from its latest
            // bind.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(context, WebViewActivity.class);
                    intent.putExtra("url",resBean.getU());
                    context.startActivity(intent);
                }
            });
            tvTitle.setText(resBean.getT());
            tvAuthor.setText(resBean.getF());
            // showtime is a string of seconds. A non-numeric value throws NumberFormatException
            // during binding.
            tvTime.setText(convertTimeToFormat(Long.parseLong(resBean.getShowtime())));
        }
    }

    /**
     * Single-image news row that loads getI as one URL, using the item_discover1 layout.
     */
    class ViewHolderDiscover1 extends RecyclerView.ViewHolder {
        View view;
        TextView tvTitle;
        TextView tvAuthor;
        TextView tvTime;
        ImageView img;

        public ViewHolderDiscover1(View view){
            super(view);
            this.view=view;
            tvTitle=(TextView)this.view.findViewById(R.id.tvTitle);
            tvAuthor=(TextView)this.view.findViewById(R.id.tvAuthor);
            tvTime=(TextView)this.view.findViewById(R.id.tvTime);
            img=(ImageView)this.view.findViewById(R.id.img);
        }

        public void initData(final News360Bean.DataBean.ResBean resBean) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(context, WebViewActivity.class);
                    intent.putExtra("url",resBean.getU());
                    context.startActivity(intent);
                }
            });
            tvTitle.setText(resBean.getT());
            tvAuthor.setText(resBean.getF());
            tvTime.setText(convertTimeToFormat(Long.parseLong(resBean.getShowtime())));
            Glide.with(context)
                    .load(resBean.getI())
                    .into(img);
        }
    }

    /**
     * Same fields and binding as ViewHolderDiscover1, with the item_discover2 layout.
     */
    class ViewHolderDiscover2 extends RecyclerView.ViewHolder {
        View view;
        TextView tvTitle;
        TextView tvAuthor;
        TextView tvTime;
        ImageView img;

        public ViewHolderDiscover2(View view){
            super(view);
            this.view=view;
            tvTitle=(TextView)this.view.findViewById(R.id.tvTitle);
            tvAuthor=(TextView)this.view.findViewById(R.id.tvAuthor);
            tvTime=(TextView)this.view.findViewById(R.id.tvTime);
            img=(ImageView)this.view.findViewById(R.id.img);
        }

        public void initData(final News360Bean.DataBean.ResBean resBean) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(context, WebViewActivity.class);
                    intent.putExtra("url",resBean.getU());
                    context.startActivity(intent);
                }
            });
            tvTitle.setText(resBean.getT());
            tvAuthor.setText(resBean.getF());
            tvTime.setText(convertTimeToFormat(Long.parseLong(resBean.getShowtime())));
            Glide.with(context)
                    .load(resBean.getI())
                    .into(img);
        }
    }

    /**
     * Two-image news row, type 3, chosen when the picture field contains exactly one '|'.
     */
    class ViewHolderDiscover3 extends RecyclerView.ViewHolder {
        View view;
        TextView tvTitle;
        TextView tvAuthor;
        TextView tvTime;
        ImageView img1;
        ImageView img2;

        public ViewHolderDiscover3(View view){
            super(view);
            this.view=view;
            tvTitle=(TextView)this.view.findViewById(R.id.tvTitle);
            tvAuthor=(TextView)this.view.findViewById(R.id.tvAuthor);
            tvTime=(TextView)this.view.findViewById(R.id.tvTime);
            img1=(ImageView)this.view.findViewById(R.id.img1);
            img2=(ImageView)this.view.findViewById(R.id.img2);
        }

        public void initData(final News360Bean.DataBean.ResBean resBean) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(context, WebViewActivity.class);
                    intent.putExtra("url",resBean.getU());
                    context.startActivity(intent);
                }
            });
            tvTitle.setText(resBean.getT());
            tvAuthor.setText(resBean.getF());
            tvTime.setText(convertTimeToFormat(Long.parseLong(resBean.getShowtime())));
            // One separator gives exactly two entries; for example "a|b" gives ["a", "b"].
            List<String> listPics=getPicture(resBean.getI());
            Glide.with(context)
                    .load(listPics.get(0))
                    .into(img1);
            Glide.with(context)
                    .load(listPics.get(1))
                    .into(img2);
        }
    }

    /**
     * Three-image news row, type 4, chosen when the picture field contains two or more '|'.
     */
    class ViewHolderDiscover4 extends RecyclerView.ViewHolder {
        View view;
        TextView tvTitle;
        TextView tvAuthor;
        TextView tvTime;
        ImageView img1;
        ImageView img2;
        ImageView img3;

        public ViewHolderDiscover4(View view){
            super(view);
            this.view=view;
            tvTitle=(TextView)this.view.findViewById(R.id.tvTitle);
            tvAuthor=(TextView)this.view.findViewById(R.id.tvAuthor);
            tvTime=(TextView)this.view.findViewById(R.id.tvTime);
            img1=(ImageView)this.view.findViewById(R.id.img1);
            img2=(ImageView)this.view.findViewById(R.id.img2);
            img3=(ImageView)this.view.findViewById(R.id.img3);
        }

        public void initData(final News360Bean.DataBean.ResBean resBean) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(context, WebViewActivity.class);
                    intent.putExtra("url",resBean.getU());
                    context.startActivity(intent);
                }
            });
            tvTitle.setText(resBean.getT());
            tvAuthor.setText(resBean.getF());
            tvTime.setText(convertTimeToFormat(Long.parseLong(resBean.getShowtime())));
            // Two or more separators give at least three entries. Pictures after the third are not
            // shown.
            List<String> listPics=getPicture(resBean.getI());
            Glide.with(context)
                    .load(listPics.get(0))
                    .into(img1);
            Glide.with(context)
                    .load(listPics.get(1))
                    .into(img2);
            Glide.with(context)
                    .load(listPics.get(2))
                    .into(img3);
        }
    }

    /**
     * Single-image row, type 5, used when the picture field is non-empty with no '|'. The whole
     * field is loaded as one URL. It is also the fallback layout for unknown type codes.
     */
    class ViewHolderDiscover5 extends RecyclerView.ViewHolder {
        View view;
        TextView tvTitle;
        TextView tvAuthor;
        TextView tvTime;
        ImageView img;

        public ViewHolderDiscover5(View view){
            super(view);
            this.view=view;
            tvTitle=(TextView)this.view.findViewById(R.id.tvTitle);
            tvAuthor=(TextView)this.view.findViewById(R.id.tvAuthor);
            tvTime=(TextView)this.view.findViewById(R.id.tvTime);
            img=(ImageView)this.view.findViewById(R.id.img);
        }

        public void initData(final News360Bean.DataBean.ResBean resBean) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(context, WebViewActivity.class);
                    intent.putExtra("url",resBean.getU());
                    context.startActivity(intent);
                }
            });
            tvTitle.setText(resBean.getT());
            tvAuthor.setText(resBean.getF());
            tvTime.setText(convertTimeToFormat(Long.parseLong(resBean.getShowtime())));
            Glide.with(context)
                    .load(resBean.getI())
                    .into(img);
        }
    }

    // Picks the news item layout from the number of '|' separators in the picture field
    private int switchItemShow(int position) {
        // position here is already a list index, not an adapter position. Types 1 and 2 are never
        // returned from this method.
        int picNum=picNum(((News360Bean.DataBean.ResBean)list.get(position)).getI());
        // Mapping: -1 (no pictures) gives 0, 0 separators gives 5, 1 separator gives 3, and 2 or
        // more separators give 4. For example, "a|b|c" has 2 separators and becomes type 4.
        if (picNum>=2) {
            return 4;
        } else if (picNum==1) {
            return 3;
        } else if (picNum==-1) {
            return 0;
        } else {
            return 5;
        }
    }

    /**
     * Returns -1 for null or empty so that "no picture" differs from "one picture" (0). Otherwise
     * it counts separators by the length difference: "a|b|c" has length 5, and 3 with the bars
     * removed, so it returns 2.
     */
    private int picNum(String pic) {
        if (pic==null || pic.length()==0) {
            return -1;
        }
        return pic.length()-pic.replace("|","").length();
    }

    /**
     * Splits pic into picNum+1 pieces at each '|'. For null or empty input picNum is -1, the loop
     * never runs and the list is empty. Adjacent bars give empty strings: "a||b" yields ["a", "",
     * "b"].
     */
    private List<String> getPicture(String pic) {
        List<String> listPics=new ArrayList<>();
        int picNum=picNum(pic);
        int startIndex=0;
        int index=0;
        for (int i=0; i<=picNum; i++) {
            // The final piece takes everything after the last separator, since no '|' remains to
            // search for.
            if (i==picNum) {
                listPics.add(pic.substring(startIndex));
            } else {
                // Each search starts just past the previous separator, so pieces come out left to
                // right.
                index=pic.indexOf("|", startIndex);
                listPics.add(pic.substring(startIndex,index));
                startIndex=index+1;
            }
        }
        return listPics;
    }

    /**
     * time is in seconds, which is why the current time is divided by 1000. Months count as 30 days
     * and years as 360 days. For example, 7200 seconds gives "2小时前", and 5,000,000 seconds gives
     * 57 days, which shows as "1个月前".
     */
    private String convertTimeToFormat(long time) {
        // Converted to seconds to match showtime.
        long now=System.currentTimeMillis()/1000;
        time=now-time;
        if (time<60 && time>=0) {
            return "刚刚";
        } else if (time>=60 && time<3600) {
            return time/60+"分钟前";
        } else if (time>=3600 && time<86400) {
            return time/3600+"小时前";
        } else if (time>=86400 && time<2592000) {
            // Whole days by integer division; 90000 seconds gives 90000/3600/24 = 1, so "1天前".
            return time/3600/24+"天前";
        } else if (time>=2592000 && time<31104000) {
            return time/3600/24/30+"个月前";
        } else if (time>=31104000) {
            // A year here is 12 of the 30-day months; 31104000 seconds is 360 days.
            return time/3600/24/30/12+"年前";
        } else {
            // Only a negative difference, a timestamp later than now, reaches this branch.
            return "刚刚";
        }
    }

    /**
     * Can be called at any time, including after rows are bound, because the listeners read the
     * field when a tap happens.
     */
    public void initHistoryCallback(HistoryCallback historyCallback) {
        this.historyCallback=historyCallback;
    }

    /**
     * historyBack receives the original text shown in the tapped slot; lookAll is called from the
     * view-all link.
     */
    public interface HistoryCallback {
        void historyBack(String content);

        void lookAll();
    }
}
