/*
 * Shows a list of dictionary records in a RecyclerView, as a plain row or as a checkbox row
 * depending on the static delete flag in GlossaryActivity. getItemViewType picks a type for each
 * position, onCreateViewHolder inflates the layout for that type, and onBindViewHolder fills in
 * the text and sets the click handlers. In delete mode, taps are passed to the IDelCallback set
 * through initCallback. In normal mode, a tap opens the details screen and the speaker icon reads
 * the source text aloud through KDXFUtils.
 */
package zykj.com.translate.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import zykj.com.translate.R;
import zykj.com.translate.activity.GlossaryActivity;
import zykj.com.translate.activity.GlossaryDetailsActivity;
import zykj.com.translate.bean.dictionary.BingBean;
import zykj.com.translate.bean.dictionary.DictionaryRecordsBean;
import zykj.com.translate.utils.kdxf.KDXFUtils;

public class GlossaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * The caller's list is stored as given, and getItemCount calls size() on it, so it must not be
     * null.
     */
    private List<DictionaryRecordsBean> list=null;
    public GlossaryAdapter(Context ctx,List<DictionaryRecordsBean> list) {
        this.context=ctx;
        this.list=list;
    }

    /**
     * Types -1 and 0 use the same delete layout and holder and differ only in how they are bound;
     * any other type, here only 1, gets the normal layout.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType==-1){
            view = LayoutInflater.from(context).inflate(R.layout.item_glossary_delete, parent, false);
            return new GlossaryDeleteHolder(view);
        }else if (viewType==0){
            view = LayoutInflater.from(context).inflate(R.layout.item_glossary_delete, parent, false);
            return new GlossaryDeleteHolder(view);
        }else {
            view = LayoutInflater.from(context).inflate(R.layout.item_glossary, parent, false);
            return new GlossaryHolder(view);
        }

    }

    /**
     * Holders are cast without a check, so getItemViewType must return the same type it gave when
     * the holder was created; changing the static flag therefore needs a full refresh.
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position)==0){
            ((GlossaryDeleteHolder) holder).tv_from.setText(list.get(position).getFromstr());
            ((GlossaryDeleteHolder) holder).tv_result.setText(list.get(position).getResult());
            ((GlossaryDeleteHolder) holder).cb.setChecked(false);
            ((GlossaryDeleteHolder) holder).view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checkbox of a type 0 row starts unchecked and this handler never checks
                    // it, so each tap reports delete for the same position again.
                    if (!((GlossaryDeleteHolder) holder).cb.isChecked()){
                        if (callback!=null){
                            callback.delete(position);
                        }
                    }
                }
            });
            }else if (getItemViewType(position)==-1){
            ((GlossaryDeleteHolder) holder).tv_from.setText(list.get(position).getFromstr());
            ((GlossaryDeleteHolder) holder).tv_result.setText(list.get(position).getResult());
            ((GlossaryDeleteHolder) holder).cb.setChecked(true);
            ((GlossaryDeleteHolder) holder).view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type -1 rows start checked: the first tap unchecks the box and reports
                    // retain, and a second tap checks it again without any callback.
                    if (((GlossaryDeleteHolder) holder).cb.isChecked()){
                        ((GlossaryDeleteHolder) holder).cb.setChecked(false);
                        if (callback!=null){
                            callback.retain(position);
                        }
                    }else {
                        ((GlossaryDeleteHolder) holder).cb.setChecked(true);
                    }

                }
            });
        }else{
            ((GlossaryHolder)holder).view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    Intent intent = new Intent(context, GlossaryDetailsActivity.class);
                    // The record itself is passed under the key "detal"; the cast means its class
                    // must implement Serializable, or the tap throws ClassCastException.
                    intent.putExtra("detal", (Serializable) list.get(position));
                    context.startActivity(intent);
                }
            });
            ((GlossaryHolder)holder).iv_pronunciation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DictionaryRecordsBean bean = list.get(position);
                    String details = bean.getDetails();
                    String voice;
                    // If parsing fails, the exception is only printed and jsonObject stays null;
                    // only the non-bing branch reads it.
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(details);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // For "bing" records the voice is "catherine" when BingBean has a
                    // pronunciation and "xiaoyan" when it doesn't; for other records, details JSON
                    // with an "exchange" key gives "catherine", otherwise "xiaoyan".
                    if (bean.getType().equals("bing")) {
                        BingBean bingBean = new Gson().fromJson(details, BingBean.class);
                        voice = bingBean.getPronunciation() ==null?"xiaoyan":"catherine";
                    } else {
                        voice = jsonObject.has("exchange") ? "catherine" : "xiaoyan";
                    }
                    // Speaks the source text (fromstr), not the translated result.
                    KDXFUtils.getInstance(context).speak(bean.getFromstr(), voice,null);
                }
            });
            ((GlossaryHolder)holder).tv_from.setText(list.get(position).getFromstr());
            ((GlossaryHolder)holder).tv_result.setText(list.get(position).getResult());
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only 0 and 1 are named here; -1 is returned as a bare literal.
        int TYPE_DELETE = 0, TYPE_NOR = 1;
        // The flag is static, so every adapter reads the same value; in delete mode, collection 0
        // gives -1 and any other value, for example 1, gives 0.
        if (GlossaryActivity.delete){
            // -1: delete mode, item not in the collection
            if (list.get(position).getCollection()==0) {
                return -1;
            }else{
                return TYPE_DELETE;
            }
        }
        return TYPE_NOR;
    }

    /**
     * Holder for normal rows; it keeps the item view plus the text and speaker views looked up by
     * id.
     */
    class GlossaryHolder extends RecyclerView.ViewHolder {
        View view;
        TextView tv_from;
        TextView tv_result;
        ImageView iv_pronunciation;

        public GlossaryHolder(View itemView) {
            super(itemView);
            this.view =itemView;
            tv_from=this.view.findViewById(R.id.tv_from);
            tv_result=this.view.findViewById(R.id.tv_result);
            iv_pronunciation=this.view.findViewById(R.id.iv_pronunciation);
        }
    }

    /**
     * Holder for both delete-mode types; cb is the checkbox that the handlers read and toggle.
     */
    class GlossaryDeleteHolder extends RecyclerView.ViewHolder {
        View view;
        TextView tv_from;
        TextView tv_result;
        CheckBox cb;

        public GlossaryDeleteHolder(View view) {
            super(view);
            this.view=view;
            tv_from = this.view.findViewById(R.id.tv_from);
            tv_result = this.view.findViewById(R.id.tv_result);
            cb = this.view.findViewById(R.id.cb);
        }
    }
    /**
     * Null until initCallback is called; each use checks for null, so without it delete-mode taps
     * report nothing.
     */
    IDelCallback callback;
    public void initCallback(IDelCallback call){
        this.callback =call;
    }
    /**
     * Positions are the ones captured when the row was bound.
     */
    public interface IDelCallback {
        void delete(int position);
        void retain(int position);
    }
}
