/*
 * Shows collected translation records as cards with the first letter of each language, the source
 * text and the result. The pronunciation area speaks the result through one of two speech engines
 * while a loading dialog is shown. The more button opens a popup that copies either text or
 * reports the item for deletion. The adapter never changes its own list, so deletion is left to
 * OnItemClickListener, which receives the bind-time position. The dialog field holds the latest
 * loading dialog, and the engines' finish callbacks dismiss it.
 */
package zykj.com.translate.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import zykj.com.translate.Config;
import zykj.com.translate.R;
import zykj.com.translate.bean.RecordsBean;
import zykj.com.translate.utils.ConfigLgUtils;
import zykj.com.translate.utils.kdxf.KDXFUtils;
import zykj.com.translate.utils.nuance.NuanceSpeechUtils;
import zykj.com.translate.view.BasePopupWindow;
import zykj.com.translate.view.MDialog.MDialog;

public class TranslateCollectionAdapter extends RecyclerView.Adapter<TranslateCollectionAdapter.CollectionHolder> {
    private OnItemClickListener mOnItemClickListener = null;
    private List<RecordsBean> list = null;
    private FragmentActivity mContext;
    /**
     * Shared instance that configPronunciation prepares before each speech request.
     */
    private ConfigLgUtils configLgUtils = ConfigLgUtils.getInstance();
    /**
     * Reassigned on every pronunciation tap. The finish callbacks read this field when they run,
     * so they dismiss whichever dialog was shown most recently.
     */
    private MDialog dialog;

    public TranslateCollectionAdapter(FragmentActivity mContext, List<RecordsBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * Replaces any earlier listener. With null, the delete entry only closes the popup.
     */
    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    class CollectionHolder extends RecyclerView.ViewHolder {
        public TextView tv_language_from;
        public TextView tv_language_to;
        public TextView tv_from;
        public TextView tv_to;
        public ImageView iv_more;
        public LinearLayout ll_pronunciation;

        public CollectionHolder(View view) {
            super(view);
            tv_language_from = view.findViewById(R.id.tv_language_from);
            tv_language_to = view.findViewById(R.id.tv_language_to);
            tv_from = view.findViewById(R.id.tv_from);
            tv_to = view.findViewById(R.id.tv_to);
            iv_more = view.findViewById(R.id.iv_more);
            ll_pronunciation = view.findViewById(R.id.ll_pronunciation);
        }
    }

    @NonNull
    @Override
    public CollectionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_collection, null);
        return new CollectionHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CollectionHolder holder, int position) {
        RecordsBean itemBean = list.get(position);
        // substring(0, 1) keeps the first character, so an empty language name throws
        // StringIndexOutOfBoundsException. For example, "English" is shown as "E".
        holder.tv_language_from.setText((itemBean.getLanguageFrom()).substring(0, 1));
        holder.tv_language_to.setText((itemBean.getLanguageTo()).substring(0, 1));
        holder.tv_from.setText(itemBean.getFrom());
        holder.tv_to.setText(itemBean.getResult());

        holder.ll_pronunciation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The voice is set up for the target language because the text spoken is the
                // result, not the source.
                configLgUtils.configPronunciation(itemBean.getLanguageTo());
                //合成弹出窗
                View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_loading, null);
                TextView tv = (TextView) view.findViewById(R.id.tv);
                tv.setText("正在合成。。。。");
                // The dialog is 600 by 400. Touching outside does not close it, but back does.
                dialog = new MDialog.Builder(mContext.getSupportFragmentManager())
                        .setDialogView(view)
                        .setHeight(400)
                        .setWidth(600)
                        .setCancelableOutside(false)
                        .setCancelable(true)
                        .create().show();
                //未设置科大讯飞发音人时用Nuance合成
                if (Config.KDXF_VOICE_NAME.equals("")) {
                    NuanceSpeechUtils.getInstances(mContext).speak(itemBean.getResult(),
                            new NuanceSpeechUtils.OnNuanceFinishCallBack() {
                                @Override
                                public void onBack() {
                                    dialog.dismiss();
                                }
                            });
                } else {
                    // The dialog closes only through the finish callback. If that callback never
                    // fires, the dialog stays until back is pressed.
                    KDXFUtils.getInstance(mContext).speak(itemBean.getResult(),
                            new KDXFUtils.OnKDXFFinishCallback() {
                                @Override
                                public void onBack() {
                                    dialog.dismiss();
                                }
                            });
                }
            }
        });

        holder.iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_main, null);
                TextView original = (TextView) view.findViewById(R.id.cp_original);
                TextView translation = (TextView) view.findViewById(R.id.cp_translation);
                TextView collection = (TextView) view.findViewById(R.id.collection);
                TextView delet = (TextView) view.findViewById(R.id.delet);
                View view1 = view.findViewById(R.id.view1);
                // Width 300, height wrapping its content, shown below the more button and shifted
                // 70 left. Focusable and outside-touchable, so a touch elsewhere closes it.
                BasePopupWindow popupWindow = new BasePopupWindow(mContext);
                popupWindow.setWidth(300);
                popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setContentView(view);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setFocusable(true);
                popupWindow.showAsDropDown(v, -70, 0);
                // The collection entry and view1 are hidden here, leaving copy original, copy
                // translation and delete.
                collection.setVisibility(View.GONE);
                view1.setVisibility(View.GONE);
                original.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The text is copied from the holder's displayed text, not read from the
                        // bean again.
                        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        // 将文本内容放到系统剪贴板里。
                        cm.setText(holder.tv_from.getText());
                        Toast.makeText(mContext, "复制成功", Toast.LENGTH_LONG).show();
                        popupWindow.dismiss();
                    }
                });
                translation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        // 将文本内容放到系统剪贴板里。
                        cm.setText(holder.tv_to.getText());
                        Toast.makeText(mContext, "复制成功", Toast.LENGTH_LONG).show();
                        popupWindow.dismiss();
                    }
                });
                delet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            // Only the bind-time position is reported. Removing the record and
                            // notifying the adapter are up to the listener.
                            mOnItemClickListener.onItemClick(position);
                        }
                        popupWindow.dismiss();
                    }
                });

            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count is just the list size. This adapter adds no sample rows.
        return list.size();
    }
}
