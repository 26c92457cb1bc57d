// Small replacement for ikovac's timepickerwithseconds TimePicker (com.ikovac.timepickerwithseconds),
// which no registry serves here: three platform NumberPickers for hour, minute and second.
package com.ikovac.timepickerwithseconds;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

public class TimePicker extends LinearLayout {
    private final NumberPicker hour, minute, second;

    public TimePicker(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        hour = add(23);
        minute = add(59);
        second = add(59);
    }

    private NumberPicker add(int max) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setFormatter(value -> String.format("%02d", value));
        addView(picker);
        return picker;
    }

    /** In 12-hour view the hour wheel still holds 0..23 but shows 12, 1, ... 11 with AM/PM. */
    public void setIs24HourView(boolean is24HourView) {
        hour.setFormatter(is24HourView ? value -> String.format("%02d", value)
                : value -> (value % 12 == 0 ? 12 : value % 12) + (value < 12 ? " AM" : " PM"));
    }

    public void setCurrentHour(int value) { hour.setValue(value); }

    public void setCurrentMinute(int value) { minute.setValue(value); }

    public void setCurrentSecond(int value) { second.setValue(value); }

    public int getCurrentHour() { return hour.getValue(); }

    public int getCurrentMinute() { return minute.getValue(); }

    public int getCurrentSeconds() { return second.getValue(); }
}
