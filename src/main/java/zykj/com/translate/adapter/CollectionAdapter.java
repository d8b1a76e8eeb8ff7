/*
 * Binds saved dialogue translations to list rows showing each language's first character, the
 * source text and the translation. Tapping the pronunciation area speaks the translation under a
 * modal loading dialog, using NuanceSpeechUtils or KDXFUtils depending on Config.KDXF_VOICE_NAME.
 * The "more" icon opens a popup to copy either text or delete the entry. Deletion only reports the
 * item id to the registered OnItemClickListener, because the adapter never changes its list
 * itself.
 */
package zykj.com.translate.adapter;

import android.content.ClipboardManager;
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
import zykj.com.translate.bean.DialogueItemBean;
import zykj.com.translate.utils.ConfigLgUtils;
import zykj.com.translate.utils.kdxf.KDXFUtils;
import zykj.com.translate.utils.nuance.NuanceSpeechUtils;
import zykj.com.translate.view.BasePopupWindow;
import zykj.com.translate.view.MDialog.MDialog;

public class CollectionAdapter extends RecyclerView.Adapter<CollectionAdapter.CollectionHolder> {
    /**
     * The caller's list is kept by reference, so edits to it appear after the caller notifies the
     * adapter.
     */
    private List<DialogueItemBean> list = null;
    private FragmentActivity mContext;
    private ConfigLgUtils configLgUtils = ConfigLgUtils.getInstance();
    /**
     * Shared by every row and replaced on each pronunciation tap. The finish callbacks read this
     * field when they run, so they dismiss the dialog created most recently.
     */
    private MDialog dialog;
    private OnItemClickListener mOnItemClickListener;
    public OnItemClickListener getmOnItemClickListener() {
        return mOnItemClickListener;
    }
    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Receives the DialogueItemBean id, not the adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(int id);
    }
    public CollectionAdapter(FragmentActivity context, List<DialogueItemBean> data) {
        this.list = data;
        mContext = context;
    }
    @NonNull
    @Override
    public CollectionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_collection, null);
        return new CollectionHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final CollectionHolder holder, int position) {
        final DialogueItemBean itemBean = list.get(position);
        // substring(0,1) needs both language names to have at least one character.
        holder.tv_language_from.setText(itemBean.getLanguageFrom().substring(0,1));
        holder.tv_language_to.setText(itemBean.getLanguageTo().substring(0,1));
        holder.tv_from.setText(itemBean.getStrFrom());
        holder.tv_to.setText(itemBean.getStrTo());
        holder.ll_pronunciation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The voice is configured for the target language before the loading dialog opens
                // and the speech starts.
                configLgUtils.configPronunciation(itemBean.getLanguageTo());
                View viewDialog = LayoutInflater.from(mContext).inflate(R.layout.dialog_loading, null);
                ((TextView) viewDialog.findViewById(R.id.tv)).setText("正在合成。。。。");
                // The 600 by 400 dialog ignores touches outside it but can still be cancelled, for
                // example with the back key.
                dialog = new MDialog.Builder(mContext.getSupportFragmentManager())
                        .setDialogView(viewDialog) //设置view
                        .setHeight(400)//dialog高度
                        .setWidth(600)//dialog宽度
                        .setCancelableOutside(false)//弹窗外区域是否可以点击
                        .setCancelable(true)//是否可以取消
                        .create()
                        .show();
                // If the configured KDXF voice name is empty, NuanceSpeechUtils speaks; otherwise
                // KDXFUtils does. Either finish callback closes the dialog.
                if (Config.KDXF_VOICE_NAME.equals("")) {
                    NuanceSpeechUtils.getInstances(mContext).speak(itemBean.getStrTo(),new NuanceSpeechUtils.OnNuanceFinishCallBack(){

                        @Override
                        public void onBack() {
                            dialog.dismiss();
                        }
                    });
                } else {
                    KDXFUtils.getInstance(mContext).speak(itemBean.getStrTo(),new KDXFUtils.OnKDXFFinishCallback(){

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
            public void onClick(View view) {
                // Each tap inflates a fresh 300-wide popup, shown below the icon and shifted 70
                // pixels left. Touching outside it dismisses it.
                View contentView = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_main, null);
                TextView cp_original = (TextView)contentView.findViewById(R.id.cp_original);
                TextView cp_translation = (TextView)contentView.findViewById(R.id.cp_translation);
                TextView collection = (TextView)contentView.findViewById(R.id.collection);
                TextView delet = (TextView)contentView.findViewById(R.id.delet);
                View view1 = contentView.findViewById(R.id.view1);
                final BasePopupWindow popupWindow = new BasePopupWindow(mContext);
                popupWindow.setWidth(300);
                popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setContentView(contentView);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setFocusable(true);
                popupWindow.showAsDropDown(view,-70,0);
                // The collect entry and its divider are hidden here, so only the two copy entries
                // and delete remain.
                collection.setVisibility(View.GONE);
                view1.setVisibility(View.GONE);
                cp_original.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(mContext.CLIPBOARD_SERVICE);
                        // Copies the text currently shown in this row's source view.
                        cmb.setText(holder.tv_from.getText());
                        Toast.makeText(mContext,"复制成功",Toast.LENGTH_LONG).show();
                        popupWindow.dismiss();
                    }
                });
                cp_translation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(mContext.CLIPBOARD_SERVICE);
                        cmb.setText(holder.tv_to.getText());
                        Toast.makeText(mContext,"复制成功",Toast.LENGTH_LONG).show();
                        popupWindow.dismiss();
                    }
                });

                delet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Without a listener, delete only closes the popup.
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(itemBean.getId());
                        }
                        popupWindow.dismiss();
                    }
                });
            }
        });

    }

    @Override
    public int getItemCount() {
        // The list must not be null, because its size is read directly.
        return list.size();
    }
    /**
     * Holds the views of one item_collection row.
     */
    class CollectionHolder extends RecyclerView.ViewHolder {
        public LinearLayout ll_pronunciation;
        public TextView tv_language_from;
        public TextView tv_language_to;
        public TextView tv_from;
        public TextView tv_to;
        public ImageView iv_more;

        public CollectionHolder(View itemView) {
            super(itemView);
            tv_language_from = (TextView) itemView.findViewById(R.id.tv_language_from);
            tv_language_to = (TextView) itemView.findViewById(R.id.tv_language_to);
            tv_from = (TextView) itemView.findViewById(R.id.tv_from);
            tv_to = (TextView) itemView.findViewById(R.id.tv_to);
            iv_more = (ImageView) itemView.findViewById(R.id.iv_more);
            ll_pronunciation = (LinearLayout) itemView.findViewById(R.id.ll_pronunciation);
        }

    }
}
