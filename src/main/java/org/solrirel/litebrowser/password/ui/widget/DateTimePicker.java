package org.solrirel.litebrowser.password.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.solrirel.R;

/**
 * A date (and time) picker dialog between a start and an end date ("yyyy-MM-dd HH:mm"): year,
 * month and day wheels (the page fills them) and a time line; tapping the page's current date
 * (id currentDate) opens it, and its button hands the picked date to the listener as
 * "yyyy-MM-dd HH:mm". Wheels of the units in scrollUnits (DateTimeField bits) scroll.
 */
public class DateTimePicker {
    public interface OnDateSelectListener {
        void onDateSelected(String date);
    }

    public enum DateTimeField {
        HOUR(1),
        MINUTE(2);

        public final int value;

        DateTimeField(int value) {
            this.value = value;
        }
    }

    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    public boolean enabled;
    public int scrollUnits = DateTimeField.HOUR.value | DateTimeField.MINUTE.value;
    public final PickerView yearWheel;
    public final PickerView monthWheel;
    public final PickerView dayWheel;
    public final TextView timeView;
    public final Calendar startCalendar = Calendar.getInstance();
    public final Calendar endCalendar = Calendar.getInstance();
    public final Calendar selectedCalendar = Calendar.getInstance();
    public int startYear;
    public int startMonth;
    public int startDay;
    public int startHour;
    public int startMinute;
    public int endYear;
    public int endMonth;
    public int endDay;
    public int endHour;
    public int endMinute;
    public boolean spanYear;
    public boolean spanMonth;
    public boolean spanDay;
    public boolean spanHour;
    public boolean spanMinute;
    public ArrayList<String> yearList;
    public ArrayList<String> monthList;
    public ArrayList<String> dayList;
    public ArrayList<String> hourList;
    public ArrayList<String> minuteList;
    final Dialog dialog;
    private final OnDateSelectListener listener;

    public DateTimePicker(Activity activity, OnDateSelectListener listener, String start, String end, Activity owner) {
        this.listener = listener;
        SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.US);
        try {
            startCalendar.setTime(format.parse(start));
            endCalendar.setTime(format.parse(end));
            enabled = true;
        } catch (ParseException e) {
            enabled = false;
        }
        dialog = new Dialog(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout wheels = new LinearLayout(activity);
        yearWheel = new PickerView(activity);
        monthWheel = new PickerView(activity);
        dayWheel = new PickerView(activity);
        wheels.addView(yearWheel);
        wheels.addView(monthWheel);
        wheels.addView(dayWheel);
        root.addView(wheels);
        timeView = new TextView(activity);
        root.addView(timeView);
        Button ok = new Button(activity);
        ok.setText(android.R.string.ok);
        ok.setId(R.id.g8_picker_ok);
        ok.setOnClickListener(new Clicks(0));
        root.addView(ok);
        dialog.setContentView(root);
        View dateView = owner.findViewById(R.id.currentDate);
        if (dateView != null) {
            dateView.setOnClickListener(new Clicks(1));
        }
    }

    /**
     * A named class, not anonymous ones: the top-level DateTimePicker$2..$4 hold the wheel
     * listeners. 0: the picker's button, 1: the page's date.
     */
    final class Clicks implements View.OnClickListener {
        private final int which;

        Clicks(int which) {
            this.which = which;
        }

        @Override
        public void onClick(View v) {
            if (which == 0) {
                dialog.dismiss();
                listener.onDateSelected(new SimpleDateFormat(FORMAT, Locale.US).format(selectedCalendar.getTime()));
            } else if (enabled) {
                dialog.show();
            }
        }
    }

    public static boolean isValidDate(String date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        try {
            format.parse(date);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    /** Two digits: 7 gives "07". */
    public static String formatTimeUnit(int unit) {
        return unit < 10 ? "0" + unit : String.valueOf(unit);
    }

    /** Only wheels with more than one entry scroll. */
    public void updateScrollState() {
        yearWheel.setEnabled(yearList != null && yearList.size() > 1);
        monthWheel.setEnabled(monthList != null && monthList.size() > 1);
        dayWheel.setEnabled(dayList != null && dayList.size() > 1);
    }

    /** Selects the given date ("yyyy-MM-dd" or "yyyy-MM-dd HH:mm") on the wheels. */
    public void setSelectedTime(String time) {
        String[] parts = time.split(" ")[0].split("-");
        if (parts.length != 3) {
            return;
        }
        select(yearWheel, yearList, parts[0]);
        select(monthWheel, monthList, parts[1]);
        select(dayWheel, dayList, parts[2]);
        selectedCalendar.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
    }

    private static void select(PickerView wheel, ArrayList<String> list, String value) {
        if (list != null) {
            int index = list.indexOf(value);
            if (index >= 0) {
                wheel.setSelected(index);
            }
        }
    }
}
