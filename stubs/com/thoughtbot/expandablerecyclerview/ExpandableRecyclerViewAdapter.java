// Small replacement for thoughtbot's ExpandableRecyclerViewAdapter
// (com.thoughtbot.expandablerecyclerview), served only for the old support library: a RecyclerView
// adapter over groups that expand and collapse; each group row is followed by its items while open.
package com.thoughtbot.expandablerecyclerview;

import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import com.thoughtbot.expandablerecyclerview.listeners.GroupExpandCollapseListener;
import com.thoughtbot.expandablerecyclerview.listeners.OnGroupClickListener;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;
import java.util.List;

public abstract class ExpandableRecyclerViewAdapter<GVH extends GroupViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnGroupClickListener {
    public static final int CHILD = 1, GROUP = 2;
    private final List<? extends ExpandableGroup> groups;
    private final boolean[] expanded;
    private GroupExpandCollapseListener expandCollapseListener;

    public ExpandableRecyclerViewAdapter(List<? extends ExpandableGroup> groups) {
        this.groups = groups;
        this.expanded = new boolean[groups.size()];
    }

    public abstract GVH onCreateGroupViewHolder(ViewGroup parent, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindChildViewHolder(CVH holder, int flatPosition, ExpandableGroup group, int childIndex);

    public abstract void onBindGroupViewHolder(GVH holder, int flatPosition, ExpandableGroup group);

    public List<? extends ExpandableGroup> getGroups() { return groups; }

    public void setOnGroupExpandCollapseListener(GroupExpandCollapseListener listener) { expandCollapseListener = listener; }

    public boolean isGroupExpanded(ExpandableGroup group) {
        int index = groups.indexOf(group);
        return index >= 0 && expanded[index];
    }

    /** {group index, child index or -1} of a flat position. */
    private int[] unflatten(int flatPos) {
        int pos = flatPos;
        for (int g = 0; g < groups.size(); g++) {
            if (pos == 0) return new int[]{g, -1};
            pos--;
            int children = expanded[g] ? groups.get(g).getItemCount() : 0;
            if (pos < children) return new int[]{g, pos};
            pos -= children;
        }
        throw new IndexOutOfBoundsException("flat position " + flatPos);
    }

    private int flatPosition(int groupIndex) {
        int pos = 0;
        for (int g = 0; g < groupIndex; g++) pos += 1 + (expanded[g] ? groups.get(g).getItemCount() : 0);
        return pos;
    }

    @Override
    public int getItemCount() {
        return flatPosition(groups.size());
    }

    @Override
    public int getItemViewType(int position) {
        return unflatten(position)[1] < 0 ? GROUP : CHILD;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type other than CHILD gets a group holder here, whereas the library's adapter
        // throws IllegalArgumentException for a type it does not know.
        if (viewType == CHILD) return onCreateChildViewHolder(parent, viewType);
        GVH holder = onCreateGroupViewHolder(parent, viewType);
        holder.setOnGroupClickListener(this);
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int[] at = unflatten(position);
        if (at[1] < 0) {
            onBindGroupViewHolder((GVH) holder, position, groups.get(at[0]));
            if (expanded[at[0]]) ((GVH) holder).expand();
            else ((GVH) holder).collapse();
        } else {
            onBindChildViewHolder((CVH) holder, position, groups.get(at[0]), at[1]);
        }
    }

    /** Toggles the group at the flat position; returns whether it is now expanded. */
    @Override
    public boolean onGroupClick(int flatPos) {
        // The tap is not passed on to an outside group-click listener here, whereas the library's
        // adapter first calls the one given to its own setOnGroupClickListener and then toggles.
        int group = unflatten(flatPos)[0];
        int start = flatPosition(group) + 1, count = groups.get(group).getItemCount();
        expanded[group] = !expanded[group];
        notifyItemChanged(start - 1);
        if (expanded[group]) notifyItemRangeInserted(start, count);
        else notifyItemRangeRemoved(start, count);
        if (expandCollapseListener != null) {
            if (expanded[group]) expandCollapseListener.onGroupExpanded(groups.get(group));
            else expandCollapseListener.onGroupCollapsed(groups.get(group));
        }
        return expanded[group];
    }
}
