/*
 * Builds a history screen with one clickable row per day for the last week and a button that opens
 * the day's items dialog. A row click passes its formatted date to the history listener.
 * setSummary fills the totals and replaces the dialog with a fresh DatesDialog built from the
 * items; the button and getDatesDialog both use that dialog. Until setSummary is first called, the
 * button does nothing.
 */
package history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.dalvanix.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import listeners.HistoryListener;

/**
 * History tab: the last seven days to pick from ("dd MMM yyyy"), the picked day's totals, and a
 * button that opens the day's items (DatesDialog).
 */
public class HistoryFragment extends Fragment {
    private HistoryListener historyListener;
    /**
     * Null until setSummary runs; each call replaces it with a new dialog for the new items.
     */
    private DatesDialog datesDialog;
    private TextView driveTimeText;
    private TextView distanceText;
    private TextView stopTimeText;
    private TextView countsText;

    public static HistoryFragment newInstance() {
        return new HistoryFragment();
    }

    public void setHistoryListener(HistoryListener historyListener) {
        this.historyListener = historyListener;
    }

    public DatesDialog getDatesDialog() {
        return datesDialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        driveTimeText = view.findViewById(R.id.history_drive_time);
        distanceText = view.findViewById(R.id.history_distance);
        stopTimeText = view.findViewById(R.id.history_stop_time);
        countsText = view.findViewById(R.id.history_counts);
        LinearLayout days = view.findViewById(R.id.history_days);
        // Starts at today and steps back one day per row, so the seven rows run from today down to
        // six days before. Calendar.add carries across month and year ends.
        Calendar day = Calendar.getInstance();
        for (int i = 0; i < 7; i++) {
            TextView dayText = new TextView(getContext());
            // Locale.ENGLISH keeps month names the same whatever the device locale, so the date
            // string passed on always has one form. Each row's lambda captures its own date.
            String date = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(day.getTime());
            dayText.setText(date);
            dayText.setPadding(8, 8, 8, 8);
            dayText.setOnClickListener(v -> {
                if (historyListener != null)
                    historyListener.onDateSelected(date);
            });
            days.addView(dayText);
            day.add(Calendar.DAY_OF_YEAR, -1);
        }
        view.findViewById(R.id.history_items_button).setOnClickListener(v -> {
            // isAdded stops the same dialog from being shown again while it is already open.
            if (datesDialog != null && !datesDialog.isAdded())
                datesDialog.show(getChildFragmentManager(), "dates");
        });
        return view;
    }

    /**
     * Shows the day's totals; items are the day's drives, stops and events for the items dialog.
     */
    public void setSummary(String driveTime, String distance, String stopTime, int stopsCount, AtomicInteger eventsCount,
                           int drivesCount, List<?> items, boolean showDrives, boolean showStops, boolean showEvents) {
        // Must run after onCreateView, since these text views are set there. The events count is
        // read once, so later changes to the AtomicInteger are not shown.
        driveTimeText.setText(driveTime);
        distanceText.setText(distance);
        stopTimeText.setText(stopTime);
        countsText.setText(getString(R.string.history_counts, drivesCount, stopsCount, eventsCount.get()));
        datesDialog = DatesDialog.newInstance(items, showDrives, showStops, showEvents);
    }
}
