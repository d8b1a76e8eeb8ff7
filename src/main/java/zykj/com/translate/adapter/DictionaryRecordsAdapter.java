/*
 * Fills a RecyclerView with translation records, each row showing the source text, its result and
 * a two-state collection switcher. getItemCount and onBindViewHolder share one rule. With fewer
 * than three records the list is padded to three rows: the records take the first positions and
 * fixed sample pairs fill the rest. Row clicks and switcher clicks go to the RecordsClickCallback
 * set through initCallback, and until it is set they are dropped, though a real record's switcher
 * still flips. Sample rows answer a switcher click with a toast instead of a callback.
 */
package zykj.com.translate.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import java.util.List;

import zykj.com.translate.R;
import zykj.com.translate.bean.dictionary.DictionaryRecordsBean;

public class DictionaryRecordsAdapter extends RecyclerView.Adapter<DictionaryRecordsAdapter.DictionaryHolder> {

    /**
     * Used both to inflate rows and to show the toast for sample rows.
     */
    private Context context;

    /**
     * Stored as given; its size is read on every count and bind, so positions 0 to size-1 are real
     * records and any higher position is a sample row.
     */
    private List<DictionaryRecordsBean> list = null;

    /**
     * Stays null until initCallback is called; every use checks it first.
     */
    private RecordsClickCallback callback = null;

    public DictionaryRecordsAdapter(Context context, List<DictionaryRecordsBean> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public DictionaryRecordsAdapter.DictionaryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is still passed so the layout params from item_records apply.
        View view = LayoutInflater.from(context).inflate(R.layout.item_records, parent, false);
        return new DictionaryRecordsAdapter.DictionaryHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DictionaryRecordsAdapter.DictionaryHolder holder, final int position) {
        // With fewer than three records, the remaining rows show fixed sample entries that cannot be collected
        if (list.size() == 2 && position == 2) {
            holder.tv_from.setText("Welcome");
            holder.tv_result.setText("欢迎");
            holder.vs_collection.setDisplayedChild(0);
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onClickBack("Welcome");
                    }
                }
            });
            holder.vs_collection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, "此数据不可收藏", Toast.LENGTH_LONG).show();
                }
            });
        } else if (list.size() == 1 && (position == 1 || position == 2)) {
            if (position == 1) {
                holder.tv_from.setText("Welcome");
                holder.tv_result.setText("欢迎");
                holder.vs_collection.setDisplayedChild(0);
                holder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onClickBack("Welcome");
                        }
                    }
                });
                holder.vs_collection.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(context, "此数据不可收藏", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                holder.tv_from.setText("Hello");
                holder.tv_result.setText("你好");
                holder.vs_collection.setDisplayedChild(0);
                holder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onClickBack("Hello");
                        }
                    }
                });
                holder.vs_collection.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(context, "此数据不可收藏", Toast.LENGTH_LONG).show();
                    }
                });
            }
        } else if (list.size() == 0) {
            if (position == 0) {
                holder.tv_from.setText("Welcome");
                holder.tv_result.setText("欢迎");
                holder.vs_collection.setDisplayedChild(0);
                holder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onClickBack("Welcome");
                        }
                    }
                });
                holder.vs_collection.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(context, "此数据不可收藏", Toast.LENGTH_LONG).show();
                    }
                });
            } else if (position == 1) {
                holder.tv_from.setText("Hello");
                holder.tv_result.setText("你好");
                holder.vs_collection.setDisplayedChild(0);
                holder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onClickBack("Hello");
                        }
                    }
                });
                holder.vs_collection.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(context, "此数据不可收藏", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                holder.tv_from.setText("好的");
                holder.tv_result.setText("good");
                holder.vs_collection.setDisplayedChild(0);
                holder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onClickBack("好的");
                        }
                    }
                });
                holder.vs_collection.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(context, "此数据不可收藏", Toast.LENGTH_LONG).show();
                    }
                });
            }
        } else {
            // Reached for any position below list.size(), including the first rows of a short
            // list.
            holder.tv_from.setText(list.get(position).getFromstr());
            holder.tv_result.setText(list.get(position).getResult());
            // A collection value of 0 shows the first switcher child; any other value shows the
            // second.
            if (list.get(position).getCollection() == 0) {
                holder.vs_collection.setDisplayedChild(0);
            } else {
                holder.vs_collection.setDisplayedChild(1);
            }
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        // Reads the record again at click time, using the position captured at
                        // bind.
                        callback.onClickBack(list.get(position).getFromstr());
                    }
                }
            });
            holder.vs_collection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The switcher is flipped on screen before the callback runs; the bean's
                    // collection value is not changed here, so a later rebind shows whatever
                    // getCollection returns then.
                    if (holder.vs_collection.getDisplayedChild() == 0) {
                        holder.vs_collection.setDisplayedChild(1);
                    } else if (holder.vs_collection.getDisplayedChild() == 1) {
                        holder.vs_collection.setDisplayedChild(0);
                    }
                    if (callback != null) {
                        // The position equals the record's index in the list, since records always
                        // occupy the first positions.
                        callback.onCollectionBack(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Lists of zero to two records report three rows so the sample entries fill the gap; for
        // example, one record gives three rows, two of them samples.
        if (list.size() == 2) {
            return 3;
        } else if (list.size() == 1) {
            return 3;
        } else if (list.size() == 0) {
            return 3;
        } else {
            return list.size();
        }
    }

    /**
     * Looks up the row views once at creation so binding does not search the view tree again.
     */
    class DictionaryHolder extends RecyclerView.ViewHolder {
        TextView tv_from, tv_result;
        /**
         * The whole row, which receives the row click listener.
         */
        View view;
        ViewSwitcher vs_collection;

        public DictionaryHolder(View itemView) {
            super(itemView);
            view = itemView;
            tv_from = itemView.findViewById(R.id.tv_from);
            tv_result = itemView.findViewById(R.id.tv_result);
            vs_collection = itemView.findViewById(R.id.vs_collection);
        }
    }

    /**
     * May be called after rows are bound, since the listeners read the field at click time.
     */
    public void initCallback(RecordsClickCallback callback) {
        this.callback = callback;
    }

    /**
     * onClickBack gets the source text of the clicked row, real or sample; onCollectionBack is
     * called only for real records, after the switcher has flipped.
     */
    public interface RecordsClickCallback {
        void onClickBack(String from);

        void onCollectionBack(int currentPosition);
    }
}
