/*
 * Shows a translated conversation as left and right bubbles, chosen by each DialogueItemBean's
 * type, with the first letter of the source language, the source text and the translation. Each
 * bubble has a more button that opens a popup to copy either text, save the pair to the
 * "collection" table through DBHelperImp, or open DeleteDialogueActivity with the row's position.
 * Its pronunciation area sets up ConfigLgUtils for the target language, shows a loading MDialog
 * and speaks the translation with NuanceSpeechUtils or KDXFUtils depending on
 * Config.KDXF_VOICE_NAME. The speaker's finish callback closes the dialog. Both bubble types run
 * the same steps and differ only in layout, popup offset and the type value saved.
 */
package zykj.com.translate.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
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
import zykj.com.translate.activity.DeleteDialogueActivity;
import zykj.com.translate.bean.DialogueItemBean;
import zykj.com.translate.utils.ConfigLgUtils;
import zykj.com.translate.utils.db.DBHelperImp;
import zykj.com.translate.utils.kdxf.KDXFUtils;
import zykj.com.translate.utils.nuance.NuanceSpeechUtils;
import zykj.com.translate.view.BasePopupWindow;
import zykj.com.translate.view.MDialog.MDialog;

public class DialogueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<DialogueItemBean> list;
    /**
     * Kept as a FragmentActivity because the loading dialog needs its support FragmentManager; the
     * popup, clipboard and activity starts also use it as their context.
     */
    private FragmentActivity mContext;
    /**
     * Shared by all rows. Each pronunciation tap replaces it with a new dialog, and each speech
     * callback dismisses whatever dialog it holds when the callback runs.
     */
    private MDialog dialog;
    private ConfigLgUtils configLgUtils = ConfigLgUtils.getInstance();
    /**
     * Taken once in the constructor from DBHelperImp.getInstance; only the collect action uses it.
     */
    private DBHelperImp db;

    public DialogueAdapter(FragmentActivity context, List<DialogueItemBean> list) {
        this.mContext = context;
        this.list = list;
        db = DBHelperImp.getInstance(mContext);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The view type is the bean's type, so the holder built here always matches the cast done
        // in onBindViewHolder for type 0 or 1.
        return getViewHolderByViewType(viewType);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // The type selects both the holder cast and the type value written to the collection
        // table.
        int type = getItemViewType(position);
        // Final so the listeners below use the bean bound here, without reading the list again
        // when clicked.
        final DialogueItemBean itemBean = list.get(position);
        if (type == 0) {
            final LeftHolder leftHolder = (LeftHolder) holder;
            // substring(0,1) needs a non-empty languageFrom; for example "English" shows "E".
            leftHolder.tv_language.setText(itemBean.getLanguageFrom().substring(0,1));
            leftHolder.tv_from.setText(itemBean.getStrFrom());
            leftHolder.tv_to.setText(itemBean.getStrTo());
            leftHolder.iv_more.setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onClick(View view) {
                    // The popup and its views are built again on every tap, so each menu's
                    // listeners close over the popupWindow created for that tap.
                    View popupView = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_main, null);
                    TextView cpOriginal = (TextView) popupView.findViewById(R.id.cp_original);
                    TextView cpTranslation = (TextView) popupView.findViewById(R.id.cp_translation);
                    TextView collectionView = (TextView) popupView.findViewById(R.id.collection);
                    TextView deleteView = (TextView) popupView.findViewById(R.id.delet);
                    final BasePopupWindow popupWindow = new BasePopupWindow(mContext);
                    popupWindow.setWidth(300);
                    popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
                    popupWindow.setContentView(popupView);
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setFocusable(true);
                    // The popup is anchored below the more button and shifted 30 px left; the
                    // right bubble shifts it 70 px.
                    popupWindow.showAsDropDown(view, -30, 0);
                    cpOriginal.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // setText replaces the whole clipboard content with the source text as
                            // the holder currently shows it, not the bean's field.
                            ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setText(((LeftHolder)holder).tv_from.getText());
                            // After the confirmation toast the popup is dismissed, so every menu
                            // action takes a single tap.
                            Toast.makeText(mContext, "复制成功", Toast.LENGTH_LONG).show();
                            popupWindow.dismiss();
                        }
                    });
                    cpTranslation.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setText(((LeftHolder)holder).tv_to.getText());
                            Toast.makeText(mContext, "复制成功", Toast.LENGTH_LONG).show();
                            popupWindow.dismiss();
                        }
                    });
                    collectionView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Columns and values match by position: type 0 marks a left-bubble
                            // entry, followed by both languages and both texts of this bean.
                            db.insert("collection",
                                    new String[]{"type", "languageFrom", "languageTo", "strFrom", "strTo"},
                                    new Object[]{0,itemBean.getLanguageFrom(),itemBean.getLanguageTo(),itemBean.getStrFrom(),itemBean.getStrTo()}
                            );
                            // Each tap makes one insert; this adapter does not check whether the
                            // pair is already saved.
                            popupWindow.dismiss();
                        }
                    });
                    deleteView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext, DeleteDialogueActivity.class);
                            // Only the list index is passed, under "delp", not the bean itself.
                            intent.putExtra("delp",position);
                            mContext.startActivity(intent);
                            popupWindow.dismiss();

                        }
                    });
                }
            });
            leftHolder.ll_pronunciation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Runs before the dialog and the speech, keyed by languageTo, because strTo is
                    // the text that gets spoken.
                    configLgUtils.configPronunciation(itemBean.getLanguageTo());
                    View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_loading, null);
                    final TextView tv = (TextView) inflate.findViewById(R.id.tv);
                    tv.setText("正在合成。。。。");
                    // Built on the activity's support FragmentManager and shown at once; the
                    // reference goes into the shared dialog field so the speech callback can
                    // dismiss it.
                    dialog = new MDialog.Builder(mContext.getSupportFragmentManager())
                            .setDialogView(inflate)
                            .setHeight(400)
                            .setWidth(600)
                            .setCancelableOutside(false)
                            .setCancelable(true)
                            .create()
                            .show();
                    // An empty voice name selects NuanceSpeechUtils and any other value selects
                    // KDXFUtils; both get the same text and close the dialog in their finish
                    // callback.
                    if (Config.KDXF_VOICE_NAME.equals("")){
                        NuanceSpeechUtils.getInstances(mContext).speak(itemBean.getStrTo(), new NuanceSpeechUtils.OnNuanceFinishCallBack() {
                            @Override
                            public void onBack() {
                                // Dismisses through the shared field, which means the most
                                // recently created loading dialog.
                                dialog.dismiss();
                            }
                        });
                    }else{
                        KDXFUtils.getInstance(mContext).speak(itemBean.getStrTo(), new KDXFUtils.OnKDXFFinishCallback() {
                            @Override
                            public void onBack() {
                                dialog.dismiss();
                            }
                        });
                    }
                }
            });
        } else if (type == 1) {
            final RightHolder rightHolder = (RightHolder) holder;
            // list.get(position) is the same bean as itemBean for this bind.
            rightHolder.tv_language.setText(list.get(position).getLanguageFrom().substring(0,1));
            rightHolder.tv_from.setText(list.get(position).getStrFrom());
            rightHolder.tv_to.setText(list.get(position).getStrTo());
            rightHolder.iv_more.setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onClick(View view) {
                    View popupView = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_main, null);
                    TextView cpOriginal = (TextView) popupView.findViewById(R.id.cp_original);
                    TextView cpTranslation = (TextView) popupView.findViewById(R.id.cp_translation);
                    TextView collectionView = (TextView) popupView.findViewById(R.id.collection);
                    TextView deleteView = (TextView) popupView.findViewById(R.id.delet);
                    final BasePopupWindow popupWindow = new BasePopupWindow(mContext);
                    popupWindow.setWidth(300);
                    popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
                    popupWindow.setContentView(popupView);
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setFocusable(true);
                    // Same popup as the left bubble, shifted 70 px left instead of 30 px.
                    popupWindow.showAsDropDown(view, -70, 0);
                    cpOriginal.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setText(((RightHolder)holder).tv_from.getText());
                            Toast.makeText(mContext, "复制成功", Toast.LENGTH_LONG).show();
                            popupWindow.dismiss();
                        }
                    });
                    cpTranslation.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setText(((RightHolder)holder).tv_to.getText());
                            Toast.makeText(mContext, "复制成功", Toast.LENGTH_LONG).show();
                            popupWindow.dismiss();
                        }
                    });
                    collectionView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Same insert as the left bubble except that type is 1, so the saved
                            // row records which bubble type it came from.
                            db.insert("collection",
                                    new String[]{"type", "languageFrom", "languageTo", "strFrom", "strTo"},
                                    new Object[]{1,itemBean.getLanguageFrom(),itemBean.getLanguageTo(),itemBean.getStrFrom(),itemBean.getStrTo()}
                            );
                            popupWindow.dismiss();
                        }
                    });
                    deleteView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext, DeleteDialogueActivity.class);
                            // As in the left bubble, the bound position is passed under "delp".
                            intent.putExtra("delp",position);
                            mContext.startActivity(intent);
                            popupWindow.dismiss();
                        }
                    });
                }
            });
            rightHolder.ll_pronunciation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same steps as the left bubble's pronunciation handler: configure the
                    // language, show the loading dialog, then speak strTo.
                    configLgUtils.configPronunciation(itemBean.getLanguageTo());
                    View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_loading, null);
                    final TextView tv = (TextView) inflate.findViewById(R.id.tv);
                    tv.setText("正在合成。。。。");
                    dialog = new MDialog.Builder(mContext.getSupportFragmentManager())
                            .setDialogView(inflate)
                            .setHeight(400)
                            .setWidth(600)
                            .setCancelableOutside(false)
                            .setCancelable(true)
                            .create()
                            .show();
                    if (Config.KDXF_VOICE_NAME.equals("")){
                        NuanceSpeechUtils.getInstances(mContext).speak(itemBean.getStrTo(), new NuanceSpeechUtils.OnNuanceFinishCallBack() {
                            @Override
                            public void onBack() {
                                dialog.dismiss();
                            }
                        });
                    }else{
                        KDXFUtils.getInstance(mContext).speak(itemBean.getStrTo(), new KDXFUtils.OnKDXFFinishCallback() {
                            @Override
                            public void onBack() {
                                dialog.dismiss();
                            }
                        });
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // One row per bean; a change to the shared list shows only after the adapter is notified.
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the bean's type unchanged; values other than 0 and 1 have no holder and no
        // binding branch.
        return list.get(position).getType();
    }

    private RecyclerView.ViewHolder getViewHolderByViewType(int viewType) {

        RecyclerView.ViewHolder holder = null;

        // Both bubble layouts are inflated with no parent on each call, and only the one for
        // viewType is wrapped; any other type returns null.
        View view = View.inflate(mContext, R.layout.item_dialogue_speak_left, null);
        View rightView = View.inflate(mContext, R.layout.item_dialogue_speak_right, null);

        switch (viewType) {
            case 0:
                holder = new LeftHolder(view);
                break;
            case 1:
                holder = new RightHolder(rightView);
                break;
        }
        return holder;

    }

    /**
     * Caches the right bubble's views: iv_more opens the popup menu and ll_pronunciation starts
     * speech.
     */
    class RightHolder extends RecyclerView.ViewHolder {
        public TextView tv_language;
        public TextView tv_from;
        public TextView tv_to;
        public ImageView iv_pronunciation;
        public ImageView iv_more;
        public LinearLayout ll_pronunciation;

        public RightHolder(View view) {
            super(view);
            tv_language = (TextView) view.findViewById(R.id.tv_language);
            tv_from = (TextView) view.findViewById(R.id.tv_from);
            tv_to = (TextView) view.findViewById(R.id.tv_to);
            iv_pronunciation = (ImageView) view.findViewById(R.id.iv_pronunciation);
            iv_more = (ImageView) view.findViewById(R.id.iv_more);
            ll_pronunciation = (LinearLayout) view.findViewById(R.id.ll_pronunciation);
        }
    }

    /**
     * Same fields as RightHolder, taken from the left bubble layout.
     */
    class LeftHolder extends RecyclerView.ViewHolder {

        public TextView tv_language;
        public TextView tv_from;
        public TextView tv_to;
        public ImageView iv_pronunciation;
        public ImageView iv_more;
        public LinearLayout ll_pronunciation;

        public LeftHolder(View view) {
            super(view);
            tv_language = (TextView) view.findViewById(R.id.tv_language);
            tv_from = (TextView) view.findViewById(R.id.tv_from);
            tv_to = (TextView) view.findViewById(R.id.tv_to);
            iv_pronunciation = (ImageView) view.findViewById(R.id.iv_pronunciation);
            iv_more = (ImageView) view.findViewById(R.id.iv_more);
            ll_pronunciation = (LinearLayout) view.findViewById(R.id.ll_pronunciation);
        }
    }

}
