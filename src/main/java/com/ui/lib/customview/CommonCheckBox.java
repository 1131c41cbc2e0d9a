package com.ui.lib.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A drawn check box: empty, ticked (CHECK) or half ticked (PARTLY_CHECK). Its state is set by
 * the code that owns it; a tap only reaches the click listener.
 */
public class CommonCheckBox extends View {

    public enum CheckType {
        CHECK,
        PARTLY_CHECK
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean checked;
    private CheckType type = CheckType.CHECK;

    public CommonCheckBox(Context context) {
        super(context);
    }

    public CommonCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setType(CheckType type) {
        this.type = type;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        float s = Math.min(w, h) * 0.8f;
        float left = (w - s) / 2;
        float top = (h - s) / 2;
        paint.setStrokeWidth(s / 10);
        if (checked) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(0x2C, 0x66, 0xDA));
            canvas.drawRect(left, top, left + s, top + s, paint);
            paint.setColor(Color.WHITE);
            if (type == CheckType.PARTLY_CHECK) {
                canvas.drawLine(left + s * 0.25f, top + s / 2, left + s * 0.75f, top + s / 2, paint);
            } else {
                canvas.drawLine(left + s * 0.2f, top + s * 0.5f, left + s * 0.42f, top + s * 0.72f, paint);
                canvas.drawLine(left + s * 0.42f, top + s * 0.72f, left + s * 0.8f, top + s * 0.3f, paint);
            }
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.GRAY);
            canvas.drawRect(left, top, left + s, top + s, paint);
        }
    }
}
