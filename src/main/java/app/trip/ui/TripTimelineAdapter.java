/*
 * Shows a trip as a vertical timeline of mixed stops, routes and events held in one untyped list,
 * choosing each row's layout from the runtime class of its item. Binding fills a row's texts, adds
 * a clock icon beside its times and attaches a click handler that captures the holder, item and
 * position. When a listener is set, a click switches the row's icon to its selected drawable,
 * reports the item and resets the previously selected row's icon. It then records the new
 * selection. selectedPosition and selectedHolder are shared by the click handlers and
 * onBindViewHolder, which keeps them in step as holders are recycled.
 */
package app.trip.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.R;
import app.trip.listener.TripItemSelectionListener;

import com.dalvanix.core.model.BaseEvent;
import com.dalvanix.core.model.BaseRoute;
import com.dalvanix.core.model.BaseStop;
import com.dalvanix.core.utils.DateTimeUtils;

import java.util.List;

public class TripTimelineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * Row view types; viewTypeAt returns -1 for an item of none of the three classes, and
   * onCreateViewHolder returns null for that type.
   */
  private static final int TYPE_STOP = 1;
  private static final int TYPE_ROUTE = 2;
  private static final int TYPE_EVENT = 3;

  /**
   * Untyped so one list can mix events, routes and stops; each element is cast to the class that
   * viewTypeAt matched.
   */
  private List<?> items;
  private Activity activity;
  private TripItemSelectionListener listener;

  /**
   * -1 means nothing is selected. The holder is kept only so its icon can be reset on the next
   * selection from a different position; it is null while no holder shows the selected row.
   */
  private int selectedPosition = -1;
  private RecyclerView.ViewHolder selectedHolder = null;

  public TripTimelineAdapter(List<?> items, Activity activity) {
    this.items = items;
    this.activity = activity;
  }

  /**
   * Sets texts and the clock icon and replaces the click listener but leaves iconView alone, so
   * callers set the route icon themselves; resetItemIcon sets the icon first and then rebinds
   * without it being overwritten.
   */
  private void bindRoute(RouteViewHolder holder, BaseRoute route, int position) {
    holder.timeView.setText(DateTimeUtils.formatTimeOfDay(route.getTime()));
    holder.durationView.setText(route.getDuration());
    holder.distanceView.setText(route.getDistance());
    holder.avgSpeedView.setText(route.getAvgSpeed());
    applyLeadingIcon(holder.timeView);
    holder.rootLayout.setOnClickListener(v -> onRouteClicked(holder, route, position, v));
  }

  private void bindEvent(EventViewHolder holder, BaseEvent event, int position) {
    holder.nameView.setText(event.getName());
    holder.timeView.setText(event.getTime());
    applyLeadingIcon(holder.timeView);
    holder.rootLayout.setOnClickListener(v -> onEventClicked(holder, event, position, v));
  }

  private void bindStop(StopViewHolder holder, BaseStop stop, int position) {
    holder.startView.setText(stop.getStart());
    holder.endView.setText(stop.getEnd());
    holder.durationView.setText(stop.getDuration());
    applyLeadingIcon(holder.startView);
    applyLeadingIcon(holder.endView);
    holder.rootLayout.setOnClickListener(v -> onStopClicked(holder, stop, position, v));
  }

  /**
   * Checks BaseEvent first, then BaseRoute, then BaseStop, so an item matching more than one class
   * takes the first match. List.get throws for a position outside the list, which resetItemIcon
   * catches.
   */
  private int viewTypeAt(int position) {
    Object item = items.get(position);
    if (item instanceof BaseEvent) return TYPE_EVENT;
    if (item instanceof BaseRoute) return TYPE_ROUTE;
    if (item instanceof BaseStop) return TYPE_STOP;
    return -1;
  }

  /**
   * With no listener set, a click does nothing, not even highlight the row.
   */
  private void onRouteClicked(
      RouteViewHolder holder, BaseRoute route, int position, View view) {
    if (listener != null) {
      holder.iconView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.icon_sel_choice));
      listener.onRouteSelected(route);

      // The previous row is reset only when it is a different position; clicking the selected row
      // again just re-applies the selected icon.
      if (selectedPosition != -1 && selectedHolder != null && selectedPosition != position) {
        resetItemIcon(selectedPosition, selectedHolder);
      }

      // Recorded after the reset so the check above compares against the earlier selection.
      selectedPosition = position;
      selectedHolder = holder;
    }
  }

  private void onEventClicked(
      EventViewHolder holder, BaseEvent event, int position, View view) {
    if (listener != null) {
      holder.iconView.setImageDrawable(
          ContextCompat.getDrawable(activity, R.drawable.icon_event_selected));

      listener.onEventSelected(event);

      // Same order as onRouteClicked: reset the old row, then record this one.
      if (selectedPosition != -1 && selectedHolder != null && selectedPosition != position) {
        resetItemIcon(selectedPosition, selectedHolder);
      }

      selectedPosition = position;
      selectedHolder = holder;
    }
  }

  private void onStopClicked(
      StopViewHolder holder, BaseStop stop, int position, View view) {
    if (listener != null) {
      holder.iconView.setImageDrawable(
          ContextCompat.getDrawable(activity, R.drawable.icon_stop_selected));

      listener.onStopSelected(stop);

      // Same order as onRouteClicked: reset the old row, then record this one.
      if (selectedPosition != -1 && selectedHolder != null && selectedPosition != position) {
        resetItemIcon(selectedPosition, selectedHolder);
      }

      selectedPosition = position;
      selectedHolder = holder;
    }
  }

  /**
   * Restores the unselected icon for the row at position using the holder kept from the earlier
   * selection. A holder of another class makes the cast throw, which is swallowed and leaves that
   * holder's icon unchanged.
   */
  private void resetItemIcon(int position, RecyclerView.ViewHolder holder) {
    Object item = null;
    // item stays null when position is past the end, so a route row is then only given its icon
    // and not rebound.
    if (items != null && items.size() > position) {
      item = items.get(position);
    }

    int type;
    try {
      type = viewTypeAt(position);
    } catch (Exception e) {
      // Position no longer valid: reset the holder once for the type of every item in the list
      for (int index = 0; index < items.size(); index++) {
        // Casts that do not match the holder's class fail inside the try blocks, so only items of
        // the holder's own type change its icon.
        switch (viewTypeAt(index)) {
          case TYPE_ROUTE:
            try {
              ((RouteViewHolder) holder).iconView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.icon_route_start));
              if (item != null)
                bindRoute((RouteViewHolder) holder, (BaseRoute) item, position);
            } catch (Exception ignored) {

            }
            break;
          case TYPE_STOP:

            try {
              ((StopViewHolder) holder).iconView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.icon_stop));
            } catch (Exception ignored) {

            }
            break;
          case TYPE_EVENT:
            try {
              ((EventViewHolder) holder).iconView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.icon_event));
            } catch (Exception ignored) {

            }
            break;

        }
      }
      return;
    }

    // A route row is also rebound with its current item, which refreshes its texts and its click
    // listener for this position.
    switch (type) {
      case TYPE_ROUTE:
        try {
          ((RouteViewHolder) holder).iconView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.icon_route_start));
          if (item != null)
            bindRoute((RouteViewHolder) holder, (BaseRoute) item, position);
        } catch (Exception e) {

        }
        break;
      case TYPE_STOP:

        try {
          ((StopViewHolder) holder).iconView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.icon_stop));
        } catch (Exception e) {

        }
        break;
      case TYPE_EVENT:
        try {
          ((EventViewHolder) holder).iconView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.icon_event));
        } catch (Exception e) {

        }
        break;

    }
  }

  /**
   * Puts the clock drawable at the start of the text at its intrinsic size; it is looked up again
   * on every bind.
   */
  private void applyLeadingIcon(TextView textView) {
    Drawable drawable =
        ContextCompat.getDrawable(activity, R.drawable.drawable_clock);

    textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
  }

  public void setListener(TripItemSelectionListener listener) {
    this.listener = listener;
  }

  /**
   * selectedPosition is not cleared, so after the list is replaced the row at the same index is
   * drawn as selected.
   */
  public void setItems(List<?> items) {
    this.items = items;
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public int getItemViewType(int position) {
    return viewTypeAt(position);
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    Object item = items.get(position);
    // A recycled holder shows its new row's own icon, and the selection follows the holder that
    // shows the selected row.
    boolean selected = position == selectedPosition;
    // Example: if row 3 is selected and the holder that showed it is rebound to row 10,
    // selectedHolder is cleared. A later click elsewhere then cannot reset the icon now belonging
    // to row 10. When row 3 is bound again, its new holder is recorded.
    if (selected) selectedHolder = holder;
    else if (holder == selectedHolder) selectedHolder = null;

    // The bind methods leave iconView untouched, so each case sets the icon afterwards from the
    // selection state.
    switch (viewTypeAt(position)) {
      case TYPE_ROUTE:
        bindRoute((RouteViewHolder) holder, (BaseRoute) item, position);
        ((RouteViewHolder) holder).iconView.setImageDrawable(ContextCompat.getDrawable(activity, selected ? R.drawable.icon_sel_choice : R.drawable.icon_route_start));
        break;
      case TYPE_EVENT:
        bindEvent((EventViewHolder) holder, (BaseEvent) item, position);
        ((EventViewHolder) holder).iconView.setImageDrawable(ContextCompat.getDrawable(activity, selected ? R.drawable.icon_event_selected : R.drawable.icon_event));
        break;
      case TYPE_STOP:
        bindStop((StopViewHolder) holder, (BaseStop) item, position);
        ((StopViewHolder) holder).iconView.setImageDrawable(ContextCompat.getDrawable(activity, selected ? R.drawable.icon_stop_selected : R.drawable.icon_stop));
        break;
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());

    // viewType comes from getItemViewType, so each case inflates the layout for the same class the
    // bind step later casts to.
    switch (viewType) {
      case TYPE_ROUTE: {
        View view = inflater.inflate(R.layout.item_trip_route, parent, false);
        return new RouteViewHolder(view);
      }
      case TYPE_EVENT: {
        View view = inflater.inflate(R.layout.item_trip_event, parent, false);
        return new EventViewHolder(view);
      }
      case TYPE_STOP: {
        View view = inflater.inflate(R.layout.item_trip_stop, parent, false);
        return new StopViewHolder(view);
      }

    }

    return null;
  }

  /**
   * Each holder looks up its views once at creation, and the bind and click code reuse them for
   * every row the holder shows.
   */
  class RouteViewHolder extends RecyclerView.ViewHolder {
    TextView timeView, durationView, distanceView, avgSpeedView;
    ImageView iconView;
    ConstraintLayout rootLayout;

    RouteViewHolder(View view) {
      super(view);
      bindViews(view);
    }

    private void bindViews(View view) {
      rootLayout = view.findViewById(R.id.root_layout);
      timeView = view.findViewById(R.id.tvTime);
      durationView = view.findViewById(R.id.tvDuration);
      distanceView = view.findViewById(R.id.tvDistance);
      avgSpeedView = view.findViewById(R.id.tvAvgSpeed);
      iconView = view.findViewById(R.id.ivIcon);
    }
  }

  class EventViewHolder extends RecyclerView.ViewHolder {
    private ConstraintLayout rootLayout;
    private TextView timeView;
    private TextView nameView;
    private ImageView iconView;

    EventViewHolder(View view) {
      super(view);
      bindViews(view);
    }

    private void bindViews(View view) {
      rootLayout = view.findViewById(R.id.event_root_layout);
      timeView = view.findViewById(R.id.tvEventTime);
      nameView = view.findViewById(R.id.tvName);
      iconView = view.findViewById(R.id.ivEventIcon);
    }
  }

  class StopViewHolder extends RecyclerView.ViewHolder {
    private ConstraintLayout rootLayout;
    private TextView startView, endView, durationView;
    private ImageView iconView;

    StopViewHolder(View view) {
      super(view);
      bindViews(view);
    }

    private void bindViews(View view) {
      rootLayout = view.findViewById(R.id.stop_root_layout);
      startView = view.findViewById(R.id.tvStart);
      endView = view.findViewById(R.id.tvEnd);
      durationView = view.findViewById(R.id.tvStopDuration);
      iconView = view.findViewById(R.id.ivStopIcon);
    }
  }
}
