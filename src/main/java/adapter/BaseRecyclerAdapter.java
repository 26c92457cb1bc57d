/*
 * Adapts an item list to a RecyclerView whose rows all come from one layout. onCreateViewHolder
 * inflates the row, gets the subclass's holder from createHolder and then calls initHolder once
 * for setup. onBindViewHolder calls onBindConvertView and then bindItem on every bind. The adapter
 * keeps its own copy of the items, which setItems or updateItems replace as a whole.
 */
package adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * RecyclerView adapter over a list of items: rows are inflated from layoutRes, subclasses make
 * the holder and bind each item.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerAdapter.BaseHolder> {

    protected final int layoutRes;
    protected final Activity activity;
    /**
     * Always a fresh ArrayList, so later changes to the caller's array or list never reach the
     * rows.
     */
    protected List<T> items;

    public BaseRecyclerAdapter(int layoutRes, Activity activity, T[] items) {
        this.layoutRes = layoutRes;
        this.activity = activity;
        // A null array throws here, and an empty one gives an adapter with no rows.
        this.items = new ArrayList<>(Arrays.asList(items));
    }

    protected abstract BaseHolder createHolder(View itemView);

    protected abstract void bindItem(T model, BaseHolder holder, int position);

    protected void initHolder(View itemView, BaseHolder holder) {
    }

    protected void onBindConvertView(View convertView, BaseHolder holder) {
    }

    @NonNull
    @Override
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        BaseHolder holder = createHolder(itemView);
        initHolder(itemView, holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        onBindConvertView(holder.itemView, holder);
        bindItem(items.get(position), holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    /**
     * The row that shows item in the list set last, which a search or a sort may have narrowed or
     * reordered; -1 when no row shows it.
     */
    public int indexOf(T item) {
        // Matches by equals and returns the first match.
        return items.indexOf(item);
    }

    /**
     * Does not notify the RecyclerView, so the caller must do so; updateItems does both.
     */
    public void setItems(List<T> items) {
        this.items = new ArrayList<>(items);
    }

    public void updateItems(List<T> items) {
        setItems(items);
        notifyDataSetChanged();
    }

    public static class BaseHolder extends RecyclerView.ViewHolder {
        public BaseHolder(View itemView) {
            super(itemView);
        }
    }
}
