// Small replacement for kunzisoft's switchdatetime (com.kunzisoft.switchdatetime), which no registry
// serves here: a dialog with the platform's DatePicker and TimePicker, switched by tapping the header
// (which shows the day and month), bounded by a minimum and maximum date; OK/Cancel give the date.
package com.kunzisoft.switchdatetime;

import android.app.Dialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SwitchDateTimeDialogFragment extends DialogFragment {
    private String label, positiveButton, negativeButton;
    private int alertStyle;
    private Date minimumDateTime, maximumDateTime, defaultDateTime;
    private SimpleDateFormat dayAndMonthFormat = new SimpleDateFormat("MMMM dd", Locale.getDefault());
    private boolean startAtCalendarView;
    private OnButtonClickListener listener;

    public interface OnButtonClickListener {
        void onPositiveButtonClick(Date date);

        void onNegativeButtonClick(Date date);
    }

    public static class SimpleDateMonthAndDayFormatException extends Exception {
        SimpleDateMonthAndDayFormatException(String message) { super(message); }
    }

    public static SwitchDateTimeDialogFragment newInstance(String label, String positiveButton, String negativeButton) {
        SwitchDateTimeDialogFragment fragment = new SwitchDateTimeDialogFragment();
        // Kept only in fields, so a fragment the system recreates after a configuration change
        // loses its label, buttons, date bounds and listener; the library keeps its texts and
        // dates in the arguments Bundle.
        fragment.label = label;
        fragment.positiveButton = positiveButton;
        fragment.negativeButton = negativeButton;
        return fragment;
    }

    public void setAlertStyle(int styleId) { alertStyle = styleId; }

    public void setMinimumDateTime(Date date) { minimumDateTime = date; }

    public void setMaximumDateTime(Date date) { maximumDateTime = date; }

    public void setDefaultDateTime(Date date) { defaultDateTime = date; }

    public void startAtCalendarView() { startAtCalendarView = true; }

    /** The header's format; it may hold only day and month fields. */
    public void setSimpleDateMonthAndDayFormat(SimpleDateFormat format) throws SimpleDateMonthAndDayFormatException {
        if (!format.toPattern().matches("[dM\\s\\W]+"))
            throw new SimpleDateMonthAndDayFormatException(format.toPattern() + " isn't allowed, use only d and M");
        dayAndMonthFormat = format;
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) { this.listener = listener; }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        if (defaultDateTime != null) calendar.setTime(defaultDateTime);
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView header = new TextView(requireContext());
        header.setPadding(48, 24, 48, 24);
        header.setTextSize(20f);
        DatePicker datePicker = new DatePicker(requireContext());
        if (minimumDateTime != null) datePicker.setMinDate(minimumDateTime.getTime());
        if (maximumDateTime != null) datePicker.setMaxDate(maximumDateTime.getTime());
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                (view, year, month, day) -> header.setText(dayAndMonthFormat.format(read(view, null).getTime())));
        TimePicker timePicker = new TimePicker(requireContext());
        timePicker.setIs24HourView(DateFormat.is24HourFormat(requireContext()));
        timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(calendar.get(Calendar.MINUTE));
        header.setText(dayAndMonthFormat.format(calendar.getTime()));
        header.setOnClickListener(v -> {
            boolean showDate = datePicker.getVisibility() != View.VISIBLE;
            datePicker.setVisibility(showDate ? View.VISIBLE : View.GONE);
            timePicker.setVisibility(showDate ? View.GONE : View.VISIBLE);
        });
        (startAtCalendarView ? timePicker : datePicker).setVisibility(View.GONE);
        root.addView(header);
        root.addView(datePicker);
        root.addView(timePicker);
        return new AlertDialog.Builder(requireContext(), alertStyle)
                .setTitle(label)
                .setView(root)
                .setPositiveButton(positiveButton, (d, w) -> {
                    if (listener != null) listener.onPositiveButtonClick(read(datePicker, timePicker).getTime());
                })
                .setNegativeButton(negativeButton, (d, w) -> {
                    if (listener != null) listener.onNegativeButtonClick(read(datePicker, timePicker).getTime());
                })
                .create();
    }

    private static Calendar read(DatePicker date, TimePicker time) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(date.getYear(), date.getMonth(), date.getDayOfMonth(),
                time == null ? 0 : time.getHour(), time == null ? 0 : time.getMinute());
        return calendar;
    }
}
