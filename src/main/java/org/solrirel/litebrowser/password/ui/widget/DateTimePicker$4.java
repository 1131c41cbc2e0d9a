package org.solrirel.litebrowser.password.ui.widget;

import java.util.Calendar;

/**
 * The day wheel: the picked day goes to the selected date.
 */
public final class DateTimePicker$4 implements PickerView.OnSelectListener {
    final DateTimePicker picker;

    public DateTimePicker$4(DateTimePicker picker) {
        this.picker = picker;
    }

    @Override
    public void onSelect(String text) {
        picker.selectedCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(text));
    }
}
