package org.solrirel.litebrowser.password.ui.widget;

import java.util.Calendar;

/**
 * The year wheel: the picked year goes to the selected date.
 */
public final class DateTimePicker$2 implements PickerView.OnSelectListener {
    final DateTimePicker picker;

    public DateTimePicker$2(DateTimePicker picker) {
        this.picker = picker;
    }

    @Override
    public void onSelect(String text) {
        int day = picker.selectedCalendar.get(Calendar.DAY_OF_MONTH);
        picker.selectedCalendar.set(Calendar.DAY_OF_MONTH, 1);
        picker.selectedCalendar.set(Calendar.YEAR, Integer.parseInt(text));
        picker.selectedCalendar.set(Calendar.DAY_OF_MONTH,
                Math.min(day, picker.selectedCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
    }
}
