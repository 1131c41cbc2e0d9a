package org.n.share.sms.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical index bar of the SMS contact list: draws the index keys top to bottom, marks the
 * current one, and reports the key under the finger to its listener.
 */
public class WaveSideBar extends View {
    public interface OnSelectIndexItemListener {
        void onSelectIndexItem(int index);
    }

    private String[] indexItems = new String[0];
    private int currentIndex = -1;
    private int textColor = Color.GRAY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSelectIndexItemListener listener;

    public WaveSideBar(Context context) {
        this(context, null);
    }

    public WaveSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnSelectIndexItemListener(OnSelectIndexItemListener listener) {
        this.listener = listener;
    }

    public void setIndexItems(String[] items) {
        indexItems = items == null ? new String[0] : items;
        invalidate();
    }

    public void setCurrentIndex(int index) {
        if (currentIndex != index) {
            currentIndex = index;
            invalidate();
        }
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indexItems.length == 0) {
            return;
        }
        float itemHeight = (float) getHeight() / indexItems.length;
        for (int i = 0; i < indexItems.length; i++) {
            paint.setColor(i == currentIndex ? textColor : Color.GRAY);
            paint.setFakeBoldText(i == currentIndex);
            canvas.drawText(indexItems[i], getWidth() / 2f, itemHeight * i + itemHeight * 0.7f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (indexItems.length == 0 || getHeight() == 0) {
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            int index = (int) (event.getY() / getHeight() * indexItems.length);
            index = Math.max(0, Math.min(indexItems.length - 1, index));
            if (index != currentIndex) {
                setCurrentIndex(index);
                if (listener != null) {
                    listener.onSelectIndexItem(index);
                }
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
