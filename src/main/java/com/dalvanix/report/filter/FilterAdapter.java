/*
 * Binds an array of report filter items to checkable rows and keeps each row's tick in a cache
 * keyed by position. After each tap it tells a listener, so the owning screen can update its
 * select-all state. The array passed to the constructor is kept by reference, so countEnabled sees
 * flag changes made from outside as well as those made here.
 */
package com.dalvanix.report.filter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.widget.CompoundButtonCompat;

import adapter.BaseRecyclerAdapter;

import com.dalvanix.report.model.ReportFilter;

import io.reactivex.Observable;

import java.util.HashMap;

public class FilterAdapter extends BaseRecyclerAdapter<ReportFilter> {

    /**
     * Maps position to checked state. It is filled lazily on first bind from the item's enable
     * flag and updated on each tap, and it is package-visible so the activity can clear it.
     */
    @SuppressLint("UseSparseArrays")
    HashMap<Integer, Boolean> checkedStates = new HashMap<>();
    private final ReportFilter[] filters;
    private FilterAdapter.OnSelectionChangeListener listener;
    private Context context;

    FilterAdapter(Activity context, ReportFilter[] filters, FilterAdapter.OnSelectionChangeListener listener) {
        super(R.layout.item_filter, context, filters);
        this.filters = filters;
        this.listener = listener;
        this.context = context;
    }

    @Override
    protected BaseHolder createHolder(View itemView) {
        return new FilterViewHolder(itemView);
    }

    @Override
    protected void initHolder(View itemView, BaseHolder viewHolder) {

    }

    /**
     * Counts synchronously: blockingGet waits for the number of items whose isEnable is true,
     * which is 2 for the flags true, false, true.
     */
    int countEnabled() {
        return Observable.fromArray(filters).filter(ReportFilter::isEnable).count().blockingGet().intValue();
    }

    @Override
    protected void bindItem(ReportFilter item, BaseHolder viewHolder, int position) {

        final FilterViewHolder holder = (FilterViewHolder) viewHolder;

        // Only the first bind of a position reads the item; later binds reuse the cached value
        // until the cache is cleared.
        if (!checkedStates.containsKey(position)) {
            checkedStates.put(position, item.isEnable());
        }

        holder.nameText.setText(item.getName());

        holder.checkBox.setChecked(checkedStates.get(position));

        holder.itemView.setOnClickListener(v -> {
            toggleFilter(item, holder, position, v);
        });

    }

    /**
     * The item flag and the cached checkbox state are both inverted. The cache is then set from
     * the item so the two agree again before the listener is told.
     */
    private void toggleFilter(ReportFilter data, FilterViewHolder holder, int position, View v) {
        data.setEnable(!data.isEnable());
        holder.checkBox.setChecked(!checkedStates.get(position));
        checkedStates.put(position, data.isEnable());
        listener.onSelectionChanged();
    }

    public interface OnSelectionChangeListener {
        void onSelectionChanged();
    }

    /**
     * An inner class, so it can read the adapter's context for the tint colors.
     */
    public class FilterViewHolder extends BaseHolder {
        TextView nameText;
        CheckBox checkBox;
        View itemView;

        FilterViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.nameText = itemView.findViewById(R.id.tv_request_type);
            this.checkBox = itemView.findViewById(R.id.check_box);

            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_checked}, // checked
                    new int[]{} // default
            };

            int[] colors = new int[]{
                    context.getResources().getColor(R.color.colorPrimary),
                    context.getResources().getColor(R.color.secondaryTextColor)

            };

            ColorStateList myList = new ColorStateList(states, colors);

            CompoundButtonCompat.setButtonTintList(checkBox, myList);

        }
    }
}
