package com.valdeza.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrenor.global.utils.PrefUtils;
import com.ui.lib.customview.CustomScrollView;

/**
 * The battery saver's header: status icon, status and description (set by the page), and once,
 * the freezing tips whose button turns freezing on.
 */
public class BatteryHeaderView extends FrameLayout implements View.OnClickListener {
    public interface Callback {
        void onFreezeClick();
    }

    public View tipsLayout;
    public TextView tipsTitle;
    public TextView tipsDesc;
    public View tipsButton;
    public CustomScrollView tipsScrollView;
    public int status = -1;
    public final ImageView statusIcon;
    public final TextView statusText;
    public final TextView descText;
    private Callback callback;

    public BatteryHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        column.setPadding(pad, pad, pad, pad);
        statusIcon = new ImageView(context);
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        column.addView(statusIcon, new LinearLayout.LayoutParams(size, size));
        statusText = new TextView(context);
        statusText.setTextColor(0xFFFFFFFF);
        statusText.setTextSize(18);
        column.addView(statusText);
        descText = new TextView(context);
        descText.setTextColor(0xFFE8F5E9);
        column.addView(descText);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** The tips' button: the tips go away for good and freezing is offered. */
    @Override
    public void onClick(View v) {
        if (v == tipsButton) {
            PrefUtils.putBoolean(getContext(), "sp_key_battery_header_tips_click", true);
            if (tipsLayout != null) {
                tipsLayout.setVisibility(GONE);
            }
            if (callback != null) {
                callback.onFreezeClick();
            }
        }
    }
}
