// Small replacement for ikovac's timepickerwithseconds MyTimePickerDialog
// (com.ikovac.timepickerwithseconds), which no registry serves here: an AlertDialog around the
// TimePicker replacement; OK reports hour, minute and second.
package com.ikovac.timepickerwithseconds;

import android.content.Context;
import androidx.appcompat.app.AlertDialog;

public class MyTimePickerDialog extends AlertDialog {

    public interface OnTimeSetListener {
        void onTimeSet(TimePicker view, int hourOfDay, int minute, int seconds);
    }

    public MyTimePickerDialog(Context context, int theme, OnTimeSetListener callBack,
                              int hourOfDay, int minute, int seconds, boolean is24HourView) {
        super(context, theme);
        TimePicker picker = new TimePicker(getContext());
        picker.setIs24HourView(is24HourView);
        picker.setCurrentHour(hourOfDay);
        picker.setCurrentMinute(minute);
        picker.setCurrentSecond(seconds);
        setView(picker);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (dialog, which) -> {
            if (callBack != null)
                callBack.onTimeSet(picker, picker.getCurrentHour(), picker.getCurrentMinute(), picker.getCurrentSeconds());
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (dialog, which) -> {});
    }
}
