// Small replacement for thoughtbot's expandablerecyclerview GroupViewHolder
// (com.thoughtbot.expandablerecyclerview.viewholders) on AndroidX: a group row; a tap toggles it.
package com.thoughtbot.expandablerecyclerview.viewholders;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.thoughtbot.expandablerecyclerview.listeners.OnGroupClickListener;

public abstract class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private OnGroupClickListener listener;

    public GroupViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    public void setOnGroupClickListener(OnGroupClickListener listener) { this.listener = listener; }

    @Override
    public void onClick(View v) {
        if (listener == null) return;
        if (listener.onGroupClick(getAdapterPosition())) expand();
        else collapse();
    }

    public void expand() {}

    public void collapse() {}
}
