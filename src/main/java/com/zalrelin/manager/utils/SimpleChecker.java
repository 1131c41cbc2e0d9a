/*
 * ImageView-based Checkable whose state lives in the public checked field. A click flips the
 * state, requests a redraw and notifies the listener, and onDraw picks the selected or unselected
 * background drawable from that state. setChecked also notifies, so restoring saved state fires
 * the listener as well. The state survives recreation by wrapping the superclass state in a Bundle
 * next to a "CheckedState" boolean.
 */
package com.zalrelin.manager.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;

import com.zalrelin.dispatcher.R;

/**
 * <pre>
 *     description : A Checker widget.
 * </pre>
 */

public class SimpleChecker extends ImageView implements Checkable {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean isChecked);
    }

    private OnCheckedChangeListener listener;

    public boolean checked = false;

    public SimpleChecker(Context context) {
        this(context, null);
    }

    public SimpleChecker(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SimpleChecker(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        // toggle() only flips the field, so the click handler itself redraws and notifies. Code
        // that calls toggle() directly must call invalidate itself.
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                toggle();
                invalidate();
                if (listener != null) {
                    listener.onCheckedChanged(isChecked());
                }
            }
        });

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background is chosen at draw time, so a change in state shows only once invalidate
        // triggers another draw.
        if (isChecked()) {
            setBackgroundResource(R.drawable.selected_state);
        } else {
            setBackgroundResource(R.drawable.unselected_state);
        }
    }

    @Override
    public void setChecked(boolean b) {
        checked = b;
        invalidate();
        if (listener != null) {
            listener.onCheckedChanged(b);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        checked = !checked;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The superclass state is stored under "InstanceState" so that onRestoreInstanceState can
        // pass it back after restoring the checked flag. A state that is not a Bundle goes
        // straight to the superclass.
        Parcelable superState = super.onSaveInstanceState();
        final Bundle ss = new Bundle();
        ss.putParcelable("InstanceState", superState);
        ss.putBoolean("CheckedState", isChecked());
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            final Bundle ss = (Bundle) state;
            setChecked(ss.getBoolean("CheckedState"));
            super.onRestoreInstanceState(ss.getParcelable("InstanceState"));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }
}
