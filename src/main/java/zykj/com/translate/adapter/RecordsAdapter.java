/*
 * Binds translation history records to a RecyclerView list, padding short histories with fixed
 * sample rows. getItemCount reports three rows whenever the list holds 0, 1 or 2 records, and
 * onBindViewHolder chooses by list size and position whether a row shows a real record or a
 * sample. Tapping a row sends its source text to the RecordsClickCallback. Tapping the collection
 * switcher of a real row flips its icon and reports the position. Sample rows can't be collected
 * and only show a toast. The callback is shared by all rows and set through initCallback.
 */
package zykj.com.translate.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import java.util.List;

import zykj.com.translate.R;
import zykj.com.translate.bean.RecordsBean;

public class RecordsAdapter extends RecyclerView.Adapter<RecordsAdapter.RecordsViewHolder> {
    /**
     * This list is only read here, never changed. Its size decides how many sample rows appear,
     * and the owner's edits only show once RecyclerView is notified.
     */
    private List<RecordsBean> listRecord = null;
    private Context context;
    /**
     * Stays null until initCallback runs. Every listener checks it, so taps send nothing until
     * then, although a real row's switcher still flips.
     */
    private RecordsClickCallback callback = null;

    public RecordsAdapter(Context context, List<RecordsBean> listRecord) {
        this.context = context;
        this.listRecord = listRecord;
    }

    /**
     * Holds the root view and the three child views of item_records, so each bind only resets
     * text, the displayed child and the listeners.
     */
    class RecordsViewHolder extends RecyclerView.ViewHolder {
        View view;

        TextView tv_from;
        TextView tv_result;
        ViewSwitcher vs_collection;

        public RecordsViewHolder(View view) {
            super(view);
            this.view = view;
            tv_from = view.findViewById(R.id.tv_from);
            tv_result = view.findViewById(R.id.tv_result);
            vs_collection = view.findViewById(R.id.vs_collection);
        }
    }

    @NonNull
    @Override
    public RecordsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // No parent is passed, so the root's layout_ attributes in item_records are not applied
        // and RecyclerView gives the row its default layout params.
        View view = View.inflate(context, R.layout.item_records, null);
        return new RecordsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecordsViewHolder holder, int position) {
        // With two records, positions 0 and 1 fall through to the last branch and show real data.
        // Only position 2 is the fixed welcome row.
        if (listRecord.size() == 2 && position == 2) {
            holder.tv_from.setText("Welcome to Translation");
            holder.tv_result.setText("欢迎来到翻译大全");
            holder.vs_collection.setDisplayedChild(0);
            // A sample row hands its source text to the callback just like a real row, so it can
            // be reused as input.
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onback("Welcome to Translation");
                    }
                }
            });
            // Sample rows always show child 0, and a tap here only shows a toast, so they never
            // reach onCollectionBack.
            holder.vs_collection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, "此数据不可收藏", Toast.LENGTH_LONG).show();
                }
            });
        } else if (listRecord.size() == 1 && (position == 1 || position == 2)) {
            if (position == 1) {
                holder.tv_from.setText("Welcome to Translation");
                holder.tv_result.setText("欢迎来到翻译大全");
                holder.vs_collection.setDisplayedChild(0);
                //点击数据带入输入框
                holder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onback("Welcome to Translation");
                        }
                    }
                });
                //点击无收藏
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
                            callback.onback("Hello");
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

        } else if (listRecord.size() == 0) {
            if (position == 0) {
                holder.tv_from.setText("Welcome to Translation");
                holder.tv_result.setText("欢迎来到翻译大全");
                holder.vs_collection.setDisplayedChild(0);
                //点击数据带入输入框
                holder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onback("Welcome to Translation");
                        }
                    }
                });
                //点击无收藏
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
                            callback.onback("Hello");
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
                // This sample reverses direction: the source side holds the Chinese sentence and
                // the result side holds the English one.
                holder.tv_from.setText("好的开端是成功的一半");
                holder.tv_result.setText("A good begining is half the success");
                holder.vs_collection.setDisplayedChild(0);
                holder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onback("好的开端是成功的一半");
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
            // Reached when there are three or more records, and for the real positions of short
            // lists (0 and 1 with two records, 0 with one).
            holder.tv_from.setText(listRecord.get(position).getFrom());
            holder.tv_result.setText(listRecord.get(position).getResult());
            // A collection flag of 0 shows child 0. Any other value shows child 1.
            if (listRecord.get(position).getCollection() == 0) {
                holder.vs_collection.setDisplayedChild(0);
            } else {
                holder.vs_collection.setDisplayedChild(1);
            }

            //点击数据带入输入框
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        // Uses the position captured at bind time, but reads the list only when
                        // the tap happens.
                        callback.onback(listRecord.get(position).getFrom());
                    }
                }
            });
            holder.vs_collection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //收藏
                    if (holder.vs_collection.getDisplayedChild() == 0) {
                        holder.vs_collection.setDisplayedChild(1);
                    } else if (holder.vs_collection.getDisplayedChild() == 1) {
                        holder.vs_collection.setDisplayedChild(0);
                    }
                    if (callback != null) {
                        callback.onCollectionBack(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A list of 0, 1 or 2 records always gives 3 rows. For example, one record gives 1 real
        // row plus 2 samples. Larger lists show exactly their size.
        if (listRecord.size() == 2) {
            return 3;
        } else if (listRecord.size() == 1) {
            return 3;
        } else if (listRecord.size() == 0) {
            return 3;
        }
        return listRecord.size();
    }

    /**
     * onback receives the source text of a tapped row. onCollectionBack receives the bind-time
     * position of a real row whose switcher was tapped.
     */
    public interface RecordsClickCallback {
        void onback(String from);

        void onCollectionBack(int position);
    }

    /**
     * Replaces any earlier callback. Passing null stops all delivery from rows.
     */
    public void initCallback(RecordsClickCallback callback) {
        this.callback = callback;
    }
}
