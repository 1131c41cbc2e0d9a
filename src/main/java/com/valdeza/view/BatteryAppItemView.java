package com.valdeza.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One app of an icon row: its icon and name; a checked app is shown at full strength, an
 * unchecked one faded.
 */
public class BatteryAppItemView extends LinearLayout {
    private final ImageView image;
    private final TextView name;
    private boolean checked;

    public BatteryAppItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        image = new ImageView(context);
        addView(image, new LayoutParams(size, size));
        name = new TextView(context);
        name.setSingleLine(true);
        name.setTextSize(12);
        addView(name, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setClickable(true);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        setAlpha(checked ? 1f : 0.4f);
    }

    public TextView getName() {
        return name;
    }

    public ImageView getImage() {
        return image;
    }
}
