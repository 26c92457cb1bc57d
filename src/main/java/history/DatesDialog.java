/*
 * Shows a list of the day's items with three filter checkboxes and a reset button. newInstance
 * copies in the items and the starting filter state. onCreateDialog builds the view, wires the
 * checkboxes to the filter listener and wires the list rows to the item listener. Picking a row
 * reports it, sets itemPicked and dismisses; onDismiss reports the history type only when no row
 * was picked. Listeners are set after creation and any of them may be null, in which case its
 * events are dropped.
 */
package history;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.trip.listener.TripItemSelectionListener;
import app.trip.ui.TripTimelineAdapter;

import com.dalvanix.R;
import com.dalvanix.core.model.BaseEvent;
import com.dalvanix.core.model.BaseRoute;
import com.dalvanix.core.model.BaseStop;

import java.util.ArrayList;
import java.util.List;

import listeners.HistoryItemClickListener;
import listeners.HistoryListener;

/**
 * The picked day's drives, stops and events with the drive/stop/event filters. A tapped item goes
 * to the item listener; closing the dialog otherwise asks for the history again with the filters
 * applied.
 */
public class DatesDialog extends DialogFragment {
    /**
     * newInstance copies into this list, and the adapter is given this same list object.
     */
    private final List<Object> items = new ArrayList<>();
    private boolean showDrives = true;
    private boolean showStops = true;
    private boolean showEvents = true;
    private HistoryListener historyTypeListener;
    private FilterListener filterListener;
    private HistoryItemClickListener itemClickListener;
    /**
     * Stays null until onCreateDialog inflates the view, which is why showNoData checks it.
     */
    private View noDataText;
    /**
     * Only ever set to true, so once a row is picked, every later dismissal of this instance skips
     * the history request.
     */
    private boolean itemPicked;

    /**
     * A null items list leaves the dialog empty, which onCreateDialog shows as the no-data text.
     */
    public static DatesDialog newInstance(List<?> items, boolean showDrives, boolean showStops, boolean showEvents) {
        DatesDialog dialog = new DatesDialog();
        if (items != null)
            dialog.items.addAll(items);
        dialog.showDrives = showDrives;
        dialog.showStops = showStops;
        dialog.showEvents = showEvents;
        return dialog;
    }

    public void setHistoryTypeListener(HistoryListener listener) {
        this.historyTypeListener = listener;
    }

    public void setFilterListener(FilterListener listener) {
        this.filterListener = listener;
    }

    public void setItemClickListener(HistoryItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * When called before the view exists, this only clears the list; onCreateDialog then sees the
     * empty list and shows the no-data text itself.
     */
    public void showNoData() {
        items.clear();
        if (noDataText != null)
            noDataText.setVisibility(View.VISIBLE);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(R.layout.dialog_dates, null);
        noDataText = view.findViewById(R.id.dates_no_data);
        ((android.widget.TextView) noDataText).setText(R.string.history_no_data);
        noDataText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        CheckBox drives = view.findViewById(R.id.filter_drives);
        CheckBox stops = view.findViewById(R.id.filter_stops);
        CheckBox events = view.findViewById(R.id.filter_events);
        drives.setChecked(showDrives);
        stops.setChecked(showStops);
        events.setChecked(showEvents);
        // All three boxes share this handler and it reads every state, so the listener always gets
        // the full filter. For example, unticking stops sends true, false, true.
        View.OnClickListener onFilter = v -> {
            showDrives = drives.isChecked();
            showStops = stops.isChecked();
            showEvents = events.isChecked();
            if (filterListener != null)
                filterListener.onFilterChanged(showDrives, showStops, showEvents);
        };
        drives.setOnClickListener(onFilter);
        stops.setOnClickListener(onFilter);
        events.setOnClickListener(onFilter);
        // Ticking the boxes in code does not run their click handler, so a reset reports only
        // onFilterReset, never onFilterChanged.
        view.findViewById(R.id.filter_reset).setOnClickListener(v -> {
            showDrives = showStops = showEvents = true;
            drives.setChecked(true);
            stops.setChecked(true);
            events.setChecked(true);
            if (filterListener != null)
                filterListener.onFilterReset();
        });
        RecyclerView list = view.findViewById(R.id.dates_items);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        TripTimelineAdapter adapter = new TripTimelineAdapter(items, requireActivity());
        adapter.setListener(new TripItemSelectionListener() {
            @Override
            public void onRouteSelected(BaseRoute route) {
                if (itemClickListener != null)
                    itemClickListener.onDriveClicked(route);
                // Set before dismiss so that the onDismiss that follows sees the pick and does not
                // also ask for the history.
                itemPicked = true;
                dismiss();
            }

            @Override
            public void onEventSelected(BaseEvent event) {
                if (itemClickListener != null)
                    itemClickListener.onEventClicked(event);
                itemPicked = true;
                dismiss();
            }

            @Override
            public void onStopSelected(BaseStop stop) {
                if (itemClickListener != null)
                    itemClickListener.onStopClicked(stop);
                itemPicked = true;
                dismiss();
            }
        });
        list.setAdapter(adapter);
        return new AlertDialog.Builder(requireContext()).setView(view).create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // super runs first. The history type is then requested only for a dismissal without a
        // picked row, such as a back press or a tap outside.
        if (historyTypeListener != null && !itemPicked)
            historyTypeListener.onHistoryType("HISTORY");
    }

    /**
     * onFilterChanged carries all three flags after any box is clicked; onFilterReset follows the
     * reset button.
     */
    public interface FilterListener {
        void onFilterChanged(boolean showDrives, boolean showStops, boolean showEvents);

        void onFilterReset();
    }
}
