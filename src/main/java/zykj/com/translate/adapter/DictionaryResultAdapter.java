/*
 * Renders one dictionary lookup result in a RecyclerView, where only the first element of the
 * supplied list decides both the row count and what each row shows. getItemCount and
 * getItemViewType map that element's type to a fixed row layout: a single Baidu row, or a header
 * row (word, phonetics, first meaning) plus a full-meanings row. Bing results add one row per
 * example sentence after those two. onBindViewHolder re-reads the same first element for every
 * position and hands it to the matching holder. Header taps play a recorded mp3 when the result
 * carries one and fall back to KDXFUtils speech otherwise, and the collect toggle shares its state
 * through the static DictionaryFragment.isCollection flag and reports changes through
 * IResultCallback.
 */
package zykj.com.translate.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

import zykj.com.translate.R;
import zykj.com.translate.bean.dictionary.BaiduBean;
import zykj.com.translate.bean.dictionary.BingBean;
import zykj.com.translate.bean.dictionary.JinShanC2EBean;
import zykj.com.translate.bean.dictionary.JinShanE2CBean;
import zykj.com.translate.fragment.DictionaryFragment;
import zykj.com.translate.utils.MediaUtils;
import zykj.com.translate.utils.kdxf.KDXFUtils;

public class DictionaryResultAdapter extends RecyclerView.Adapter {
    /**
     * Only index 0 is read; further elements never affect the rows. An empty list gives zero rows,
     * so getItemViewType and onBindViewHolder, which both index element 0 without a check, are not
     * called.
     */
    private List<Object> list = null;
    private Context context = null;
    private LayoutInflater inflater = null;
    /**
     * Receives collect toggles from the header row; while it is null, taps on the collect switcher
     * change nothing.
     */
    IResultCallback iResultCallback = null;

    public DictionaryResultAdapter(Context context, List<Object> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types 0 (header) and 1 (meanings) serve every JinShan and Bing result. Types 2 and 3
        // share BingExampleHolder but inflate different layouts, so the first example row can
        // differ from the rest. Type -1 is the single Baidu row. Any other type returns null, and
        // getItemViewType never produces one.
        if (viewType == 0) {
            // inflater.from is the static LayoutInflater.from, so each branch builds an inflater
            // from context rather than using the field.
            View view = inflater.from(context).inflate(R.layout.item_dictionary_result, parent, false);
            return new ResultItemViewHolder(view);
        } else if (viewType == 1) {
            View view = inflater.from(context).inflate(R.layout.item_dictionary_normal_item, parent, false);
            return new NormalViewHolder(view);
        }else if(viewType==2){
            View view=inflater.from(context).inflate(R.layout.item_dictionary_bing_example_top, parent, false);
            return new BingExampleHolder(view);
        }else if(viewType==3){
            View view=inflater.from(context).inflate(R.layout.item_dictionary_bing_example_normal, parent, false);
            return new BingExampleHolder(view);
        }else if(viewType==-1){
            View view=inflater.from(context).inflate(R.layout.item_dictionary_baidu_result, parent, false);
            return new BaiduHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Each header init method fills the holder from the whole bean and also rewires all its
        // click listeners, so rebinding a recycled holder replaces the previous result's handlers.
        if (getItemViewType(position) == 0) {
            if (list.get(0) instanceof JinShanE2CBean) {
                ((ResultItemViewHolder) holder).initJinShanE2C((JinShanE2CBean) list.get(0));
            } else if (list.get(0) instanceof JinShanC2EBean) {
                ((ResultItemViewHolder) holder).initJinShanC2E((JinShanC2EBean) list.get(0));
            } else if (list.get(0) instanceof BingBean) {
                ((ResultItemViewHolder) holder).initBing((BingBean) list.get(0));
            }
        } else if (getItemViewType(position) == 1) {
            // For English-to-Chinese results only the first symbols entry is passed, matching what
            // the header shows.
            if (list.get(0) instanceof JinShanE2CBean) {
                ((NormalViewHolder) holder).initE2CNormalHolder(((JinShanE2CBean) list.get(0)).getSymbols().get(0));
            } else if (list.get(0) instanceof JinShanC2EBean) {
                ((NormalViewHolder) holder).initC2ENormalHolder((JinShanC2EBean) list.get(0));
            } else if (list.get(0) instanceof BingBean) {
                ((NormalViewHolder) holder).initBing((BingBean) list.get(0));
            }
        }else if(getItemViewType(position)==-1){
            ((BaiduHolder) holder).initBaiduData((BaiduBean) list.get(0));
        } else {
            ((BingExampleHolder) holder).initData(((BingBean) list.get(0)).getSams().get(position - 2), position - 1);
            ((BingExampleHolder) holder).iv_pronunciation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Types 2 and 3 reach this branch. Rows 0 and 1 are the header and meanings
                    // rows, so position p maps to example p-2 and is numbered p-1. For example,
                    // position 2 shows example 0 as "1." and plays its mp3.
                    MediaUtils.getInstances().play(((BingBean) list.get(0)).getSams().get(position - 2).getMp3Url());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // JinShan results always get two rows. Bing gets two plus one per example, so three
        // examples give 5 rows with examples at positions 2 to 4. Baidu gets one row. An
        // unrecognised first element falls through to list.size().
        if (list.size() > 0) {
            if (list.get(0) instanceof JinShanC2EBean
                    ||list.get(0) instanceof JinShanE2CBean) {
                return 2;
            }else if(list.get(0) instanceof BingBean){
                // A missing example list is treated as zero examples.
                if (((BingBean) list.get(0)).getSams()!=null){
                    return ((BingBean) list.get(0)).getSams().size()+2;
                }else {
                    return 2;
                }
            }else if(list.get(0) instanceof BaiduBean){
                return 1;
            }
        }
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A Baidu result ignores position entirely, since it has only one row.
        if(list.get(0) instanceof BaiduBean){
            return -1;
        }
        if (position == 0) {
            return 0;
        } else if (position == 1) {
            return 1;
        } else {
            // Only Bing results have rows beyond position 1. Position 2 uses the top example
            // layout, and every later position uses the normal example layout.
            if(list.get(0) instanceof BingBean){
                if (position==2){
                    return 2;
                }else{
                    return 3;
                }
            }
        }
        // Reached for positions above 1 with a non-Bing first element, which getItemCount only
        // allows when the first element is unrecognised and list.size() exceeds 2.
        return 0;
    }

    /**
     * Listeners read the field at click time, so a callback set after binding still applies to
     * rows already on screen.
     */
    public void initResultCallback(IResultCallback iResultCallback) {
        this.iResultCallback = iResultCallback;
    }

    /**
     * Header row for JinShan and Bing results: the source word, optional British and American
     * phonetics, a one-line meaning, and buttons for collect, read aloud and copy.
     */
    class ResultItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv_original;
        LinearLayout british;
        TextView tv_british;
        LinearLayout american;
        TextView tv_american;
        ViewSwitcher vs_collection;
        TextView tv_result;
        ImageView iv_pronunciation;
        ImageView iv_copy;

        public ResultItemViewHolder(View itemView) {
            super(itemView);
            tv_original = itemView.findViewById(R.id.tv_original);
            british = itemView.findViewById(R.id.british);
            tv_british = itemView.findViewById(R.id.tv_british);
            american = itemView.findViewById(R.id.american);
            tv_american = itemView.findViewById(R.id.tv_american);
            vs_collection = itemView.findViewById(R.id.vs_collection);
            tv_result = itemView.findViewById(R.id.tv_result);
            iv_pronunciation = itemView.findViewById(R.id.iv_pronunciation);
            iv_copy = itemView.findViewById(R.id.iv_copy);
        }

        /**
         * Reads only the first symbols entry and the first meaning of its first part, so symbols,
         * parts and means must each be non-empty. A phonetic is shown only when it is non-null and
         * non-empty. Otherwise its layout is hidden, so a recycled row does not keep an earlier
         * word's phonetic.
         */
        public void initJinShanE2C(JinShanE2CBean bean) {
            tv_original.setText(bean.getWord_name());
            if (bean.getSymbols().get(0).getPh_en() == null || bean.getSymbols().get(0).getPh_en().equals("")) {
                british.setVisibility(View.GONE);
            } else {
                british.setVisibility(View.VISIBLE);
                tv_british.setText("英[" + bean.getSymbols().get(0).getPh_en() + "]");
            }
            if (bean.getSymbols().get(0).getPh_am() == null || bean.getSymbols().get(0).getPh_am().equals("")) {
                american.setVisibility(View.GONE);
            } else {
                american.setVisibility(View.VISIBLE);
                tv_american.setText("美[" + bean.getSymbols().get(0).getPh_am() + "]");
            }
            tv_result.setText(bean.getSymbols().get(0).getParts().get(0).getMeans().get(0));
            initListener(bean);
        }

        /**
         * Chinese-to-English results have one phonetic, shown in the British slot without a prefix
         * label, while the American slot is hidden. tv_result is updated only when the first
         * symbol has parts.
         */
        public void initJinShanC2E(JinShanC2EBean bean) {
            tv_original.setText(bean.getWord_name());
            american.setVisibility(View.GONE);
            tv_british.setText("[" + bean.getSymbols().get(0).getWord_symbol() + "]");
            if (bean.getSymbols().get(0).getParts() != null) {
                tv_result.setText(bean.getSymbols().get(0).getParts().get(0).getMeans().get(0).getWord_mean());
            }
            initListener(bean);
        }

        /**
         * A null pronunciation hides both phonetic slots. Otherwise each slot is shown only when
         * its own string is non-empty. The first definition must exist.
         */
        public void initBing(BingBean bean) {
            tv_original.setText(bean.getWord());
            if (bean.getPronunciation()==null){
                american.setVisibility(View.GONE);
                british.setVisibility(View.GONE);
            }else{
                if (bean.getPronunciation().getAmE()!=null && bean.getPronunciation().getAmE().length()>0){
                    american.setVisibility(View.VISIBLE);
                    tv_american.setText("美["+bean.getPronunciation().getAmE()+"]");
                }else{
                    american.setVisibility(View.GONE);
                }
                if (bean.getPronunciation().getBrE()!=null && bean.getPronunciation().getBrE().length()>0){
                    british.setVisibility(View.VISIBLE);
                    tv_british.setText("英["+bean.getPronunciation().getBrE()+"]");
                }else{
                    british.setVisibility(View.GONE);
                }
            }
            tv_result.setText(bean.getDefs().get(0).getDef());
            initListener(bean);
        }

        /**
         * Rewires every header control for the given bean. The listeners capture object, so its
         * runtime type decides both the audio source and the voice name at tap time.
         */
        public void initListener(Object object) {
            british.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The spoken fallback is the header word as displayed at tap time.
                    String content = tv_original.getText().toString();
                    // Recorded British audio is played when the bean has a non-empty URL;
                    // otherwise KDXFUtils speaks the word. Chinese-to-English results always go to
                    // speech.
                    if (object instanceof BingBean) {
                        if(((BingBean) object).getPronunciation()!=null
                                && ((BingBean) object).getPronunciation().getBrEmp3()!=null
                                && ((BingBean) object).getPronunciation().getBrEmp3().length()>0){
                            MediaUtils.getInstances().play(((BingBean) object).getPronunciation().getBrEmp3());
                        }else{
                            KDXFUtils.getInstance(context).speak(content,"xiaoyan",null);
                        }
                    } else if (object instanceof JinShanC2EBean) {
                       KDXFUtils.getInstance(context).speak(content,"xiaoyan",null);
                    } else if (object instanceof JinShanE2CBean) {
                        if (((JinShanE2CBean) object).getSymbols().get(0).getPh_en_mp3()!=null
                                && ((JinShanE2CBean) object).getSymbols().get(0).getPh_en_mp3().length()>0){
                            MediaUtils.getInstances().play(((JinShanE2CBean) object).getSymbols().get(0).getPh_en_mp3());
                        }else{
                           KDXFUtils.getInstance(context).speak(content,"catherine",null);
                        }
                    }
                }
            });
            american.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String content = tv_original.getText().toString();
                    // Same preference as the British slot, using the American recording. There is
                    // no Chinese-to-English branch, so taps do nothing for those beans, and
                    // initJinShanC2E hides this slot anyway.
                    if (object instanceof BingBean) {
                        if (((BingBean) object).getPronunciation()!=null
                                && ((BingBean) object).getPronunciation().getAmEmp3()!=null
                                && ((BingBean) object).getPronunciation().getAmEmp3().length()>0){
                            MediaUtils.getInstances().play(((BingBean) object).getPronunciation().getAmEmp3());
                        }else{
                           KDXFUtils.getInstance(context).speak(content,"catherine",null);
                        }
                    } else if (object instanceof JinShanE2CBean) {
                        if (((JinShanE2CBean) object).getSymbols().get(0).getPh_am_mp3()!=null
                                && ((JinShanE2CBean) object).getSymbols().get(0).getPh_am_mp3().length()>0){
                            MediaUtils.getInstances().play(((JinShanE2CBean) object).getSymbols().get(0).getPh_am_mp3());
                        }else{
                            KDXFUtils.getInstance(context).speak(content,"catherine",null);
                        }
                    }
                }
            });
            //点击收藏
            if (!DictionaryFragment.isCollection) {
                // Child 0 is the not-collected state and child 1 the collected state. The initial
                // child comes from the static flag shared with DictionaryFragment, not from the
                // bean.
                vs_collection.setDisplayedChild(0);
            } else {
                vs_collection.setDisplayedChild(1);
            }
            vs_collection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iResultCallback != null) {
                        // Switches the view and reports the new state (1 collected, 0 not) before
                        // flipping the static flag, so the callback runs while the flag still
                        // holds the old state.
                        if (!DictionaryFragment.isCollection) {
                            vs_collection.setDisplayedChild(1);
                            iResultCallback.colletBack(1);
                        } else {
                            vs_collection.setDisplayedChild(0);
                            iResultCallback.colletBack(0);
                        }
                        DictionaryFragment.isCollection = !DictionaryFragment.isCollection;
                    }
                }
            });
            //朗读
            iv_pronunciation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the translation text aloud, not the word. The voice is chosen by
                    // result type, and Bing results switch voice when they lack pronunciation
                    // data.
                    String voiceName="";
                    if (object instanceof BingBean) {
                        if (((BingBean) object).getPronunciation()==null){
                            voiceName="catherine";
                        }else{
                            voiceName="xiaoyan";
                        }
                    } else if (object instanceof JinShanC2EBean) {
                        voiceName="catherine";
                    } else if (object instanceof JinShanE2CBean) {
                        voiceName="xiaoyan";
                    }
                    KDXFUtils.getInstance(context).speak(tv_result.getText().toString(),voiceName,null);
                }
            });
            //复制
            iv_copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the looked-up word from tv_original, not the translation, to the
                    // clipboard.
                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(tv_original.getText());
                    Toast.makeText(context,"复制成功",Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Full-meanings row. Its root view is the LinearLayout that receives one inflated line per
     * part or definition.
     */
    class NormalViewHolder extends RecyclerView.ViewHolder {
        LinearLayout view;

        public NormalViewHolder(View itemView) {
            super(itemView);
            view = (LinearLayout) itemView;
        }

        public void initE2CNormalHolder(JinShanE2CBean.SymbolsBean data) {
            // Cleared first because holders are recycled and every init method appends lines;
            // without this, lines would accumulate on each rebind.
            view.removeAllViews();
            View childView;
            TextView tv_part;
            TextView tv_means;
            for (int i = 0; i < data.getParts().size(); i++) {
                childView = View.inflate(context, R.layout.item_dictionary_normal_line, null);
                tv_part = childView.findViewById(R.id.tv_part);
                tv_means = childView.findViewById(R.id.tv_means);
                tv_part.setText(data.getParts().get(i).getPart());
                String means = "";
                // Meanings are concatenated with no separator, so a part with means "a;" and "b"
                // shows "a;b". Any separators must already be in the strings.
                for (int j = 0; j < data.getParts().get(i).getMeans().size(); j++) {
                    means += data.getParts().get(i).getMeans().get(j);
                }
                tv_means.setText(means);
                view.addView(childView);
            }
        }

        public void initC2ENormalHolder(JinShanC2EBean data) {
            view.removeAllViews();
            View childView;
            TextView tv_means;
            if (data.getSymbols().get(0).getParts() != null) {
                String means = "";
                // Only the first part is used. Its meanings are joined with ';' and no trailing
                // one, so x, y, z become "x;y;z". tv_part keeps its inflated text, and nothing is
                // added when parts is null.
                for (int i = 0; i < data.getSymbols().get(0).getParts().get(0).getMeans().size(); i++) {
                    if (i != data.getSymbols().get(0).getParts().get(0).getMeans().size() - 1) {
                        means += data.getSymbols().get(0).getParts().get(0).getMeans().get(i).getWord_mean() + ";";
                    } else {
                        means += data.getSymbols().get(0).getParts().get(0).getMeans().get(i).getWord_mean();
                    }
                }
                childView = View.inflate(context, R.layout.item_dictionary_normal_line, null);
                tv_means = childView.findViewById(R.id.tv_means);
                tv_means.setText(means);
                view.addView(childView);
            }
        }

        public void initBing(BingBean data){
            view.removeAllViews();
            View childView;
            TextView tv_part;
            TextView tv_means;
            // Adds one line per definition, pairing its part of speech with its text.
            for (int i=0;i<data.getDefs().size();i++){
                childView=View.inflate(context,R.layout.item_dictionary_normal_line,null);
                tv_part=childView.findViewById(R.id.tv_part);
                tv_means=childView.findViewById(R.id.tv_means);
                tv_part.setText(data.getDefs().get(i).getPos());
                tv_means.setText(data.getDefs().get(i).getDef());
                view.addView(childView);
            }
        }
    }

    /**
     * Example-sentence row for Bing results, used by both example view types.
     */
    class BingExampleHolder extends RecyclerView.ViewHolder{
        TextView tv_num;
        TextView tv_ch;
        TextView tv_en;
        ImageView iv_pronunciation;

        public BingExampleHolder(View itemView) {
            super(itemView);
            tv_num=itemView.findViewById(R.id.tv_num);
            tv_ch=itemView.findViewById(R.id.tv_ch);
            tv_en=itemView.findViewById(R.id.tv_en);
            iv_pronunciation=itemView.findViewById(R.id.iv_pronunciation);
        }

        public void initData(BingBean.SamsBean bean, int number){
            // number is position minus one, so the first example shows "1.".
            tv_num.setText(number+".");
            tv_ch.setText(bean.getChn());
            // BufferType.SPANNABLE makes getText return a Spannable, which getEachWord casts and
            // adds spans to. The transparent highlight hides the press colour, and
            // LinkMovementMethod routes taps to those spans.
            tv_en.setText(bean.getEng(), TextView.BufferType.SPANNABLE);
            getEachWord(tv_en);
            tv_en.setHighlightColor(Color.TRANSPARENT);
            tv_en.setMovementMethod(LinkMovementMethod.getInstance());
        }

    }

    public void getEachWord(TextView tv_en){
            Spannable spans=(Spannable)tv_en.getText();
            String text=tv_en.getText().toString().trim();
            Integer[] indices=getIndices(text,' ');
            int start=0;
            int end=0;
            // one clickable span per space-separated word
            for (int i=0;i<=indices.length;i++){
                ClickableSpan clickableSpan = getClickableSpan();
                // The loop runs indices.length + 1 times. Each word ends at the next space, and
                // the last word runs to the end of the buffer. start skips the space itself, so
                // adjacent spaces produce a zero-length span.
                end=(i<indices.length?indices[i]:spans.length());
                spans.setSpan(clickableSpan,start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                start=end+1;
            }
    }

    /**
     * Each word needs its own instance, because setting the same span object again on a Spannable
     * moves it instead of adding a second one.
     */
    private ClickableSpan getClickableSpan(){
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                TextView tv=(TextView)widget;
                // Logs the text between the TextView's selection start and end rather than the
                // tapped span's own bounds.
                String s=tv.getText().subSequence(tv.getSelectionStart(),tv.getSelectionEnd()).toString();
                Log.e("----->>",s);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Drawn black with no underline, so the words look like plain text while remaining
                // clickable.
                ds.setColor(Color.BLACK);
                ds.setUnderlineText(false);
            }
        };
    }

    /**
     * Returns every index of c in s in ascending order, or an empty array when c is absent. For
     * example, "a b c" with ' ' gives [1, 3]. Each search restarts one past the last match.
     */
    public static Integer[] getIndices(String s, char c) {
        int pos = s.indexOf(c, 0);
        List<Integer> indices = new ArrayList<>();
        while (pos != -1) {
            indices.add(pos);
            pos = s.indexOf(c, pos + 1);
        }
        return indices.toArray(new Integer[0]);
    }

    /**
     * Single row for a Baidu translation: source text, result text, and the same collect, read and
     * copy controls as the header.
     */
    class BaiduHolder extends RecyclerView.ViewHolder {
        TextView tv_from;
        ViewSwitcher vs_collection;
        TextView tv_result;
        ImageView iv_pronunciation;
        ImageView iv_copy;

        public BaiduHolder(View itemView) {
            super(itemView);
            tv_from = itemView.findViewById(R.id.tv_from);
            vs_collection = itemView.findViewById(R.id.vs_collection);
            tv_result = itemView.findViewById(R.id.tv_result);
            iv_pronunciation = itemView.findViewById(R.id.iv_pronunciation);
            iv_copy = itemView.findViewById(R.id.iv_copy);
        }

        public void initBaiduData(BaiduBean bean) {
            tv_from.setText(bean.getFromStr());
            tv_result.setText(bean.getResultStr());

            //点击收藏
            vs_collection.setOnClickListener(new View.OnClickListener() {
                // The collect listener has an empty body, so taps here change nothing and
                // IResultCallback is never called.
                @Override
                public void onClick(View v) {

                }
            });
            //朗读
            iv_pronunciation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String voiceName="";
                    // The voice follows the target language: "en" selects one voice and anything
                    // else the other. getTo must be non-null.
                    if (bean.getTo().equals("en")) {
                        voiceName="catherine";
                    }else{
                        voiceName="xiaoyan";
                    }
                    KDXFUtils.getInstance(context).speak(tv_result.getText().toString(),voiceName,null);
                }
            });
            //复制
            iv_copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the source text from tv_from, not the translation.
                    cmb.setText(tv_from.getText());
                    Toast.makeText(context,"复制成功",Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Collect toggle callback. what is 1 when the header switches to collected and 0 when it
     * switches back.
     */
    public interface IResultCallback {
        void colletBack(int what);
    }
}
