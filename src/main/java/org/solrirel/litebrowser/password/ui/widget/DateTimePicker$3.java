package org.solrirel.litebrowser.password.ui.widget;

import java.util.Calendar;

/**
 * The month wheel: the picked month goes to the selected date (the day is kept within it).
 */
public final class DateTimePicker$3 implements PickerView.OnSelectListener {
    final DateTimePicker picker;

    public DateTimePicker$3(DateTimePicker picker) {
        this.picker = picker;
    }

    @Override
    public void onSelect(String text) {
        Calendar c = picker.selectedCalendar;
        int day = c.get(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.MONTH, Integer.parseInt(text) - 1);
        c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
    }
}
