/*
 * Binds event rows from a list the caller owns, which this adapter shares without copying, so the
 * caller's later edits show only after a notify call. Each bind fills the texts, bolds the unit
 * name of unread events, loads the icon with Picasso when a URL is set, and wires the read box and
 * the row tap. Both the box and the tap change the event's read flag in place, rebind the row and
 * then call the matching listener, if one is set.
 */
package adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvanix.R;
import com.dalvanix.core.model.BaseEvent;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import listeners.EventItemListener;

/**
 * Rows of the events list: unit icon, unit name, event text and time, and a read check box. Unread
 * events are shown in bold.
 */
public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.EventHolder> {
    private final Context context;
    private final ArrayList<BaseEvent> events;
    /**
     * Either listener may stay null, and taps then only update the event.
     */
    private EventItemListener itemClickListener;
    private EventItemListener readChangeListener;

    public NotificationsAdapter(Context context, ArrayList<BaseEvent> events) {
        this.context = context;
        this.events = events;
    }

    public void setItemClickListener(EventItemListener listener) {
        this.itemClickListener = listener;
    }

    public void setReadChangeListener(EventItemListener listener) {
        this.readChangeListener = listener;
    }

    @NonNull
    @Override
    public EventHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EventHolder(LayoutInflater.from(context).inflate(R.layout.item_notification, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull EventHolder holder, int position) {
        BaseEvent event = events.get(position);
        holder.unitName.setText(event.getUnitName());
        holder.desc.setText(event.getDesc());
        holder.time.setText(event.getTime());
        holder.unitName.setTypeface(null, event.isRead() ? Typeface.NORMAL : Typeface.BOLD);
        if (event.getIconUrl() != null && !event.getIconUrl().isEmpty()) {
            Picasso.get().load(event.getIconUrl()).placeholder(R.drawable.icon_event).into(holder.icon);
        }

        // Removing the old listener first keeps setChecked from firing the listener left by this
        // holder's previous event, which would flip that event and call readChangeListener.
        holder.read.setOnCheckedChangeListener(null);
        holder.read.setChecked(event.isRead());
        holder.read.setOnCheckedChangeListener((button, checked) -> {
            event.setRead(checked);
            // Rebinding redraws the bold style and sets the box again while the listener is
            // detached.
            notifyItemChanged(holder.getAdapterPosition());
            // A checked box sends state 0 to onReadStateChange, and an unchecked box sends 1.
            if (readChangeListener != null)
                readChangeListener.onReadStateChange(event.getEventId(), checked ? 0 : 1);
        });

        holder.itemView.setOnClickListener(v -> {
            event.setRead(true);
            // The position is read at tap time, so it reflects any moves since binding; the
            // listener gets it together with the row count.
            notifyItemChanged(holder.getAdapterPosition());
            if (itemClickListener != null)
                itemClickListener.onEventClick(holder.getAdapterPosition(), getItemCount());
        });
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    static class EventHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView unitName;
        final TextView desc;
        final TextView time;
        final CheckBox read;

        EventHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.eventIcon);
            unitName = view.findViewById(R.id.eventUnitName);
            desc = view.findViewById(R.id.eventDesc);
            time = view.findViewById(R.id.eventTime);
            read = view.findViewById(R.id.eventRead);
        }
    }
}
