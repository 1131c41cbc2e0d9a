package org.solrirel.litebrowser.password.ui.widget;

import android.content.Context;
import android.widget.NumberPicker;

import java.util.List;

/**
 * One wheel of the date picker: a list of texts, one selected, optionally looping.
 */
public class PickerView extends NumberPicker {
    public interface OnSelectListener {
        void onSelect(String text);
    }

    private List<String> data;

    public PickerView(Context context) {
        super(context);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setData(List<String> data) {
        this.data = data;
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, data.size() - 1));
        setDisplayedValues(data.isEmpty() ? null : data.toArray(new String[0]));
    }

    public void setIsLoop(boolean loop) {
        setWrapSelectorWheel(loop);
    }

    public void setSelected(int index) {
        setValue(index);
    }

    public void setOnSelectListener(final OnSelectListener listener) {
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (data != null && newVal < data.size()) {
                    listener.onSelect(data.get(newVal));
                }
            }
        });
    }
}
