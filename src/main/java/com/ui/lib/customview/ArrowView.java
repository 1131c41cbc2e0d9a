package com.ui.lib.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A small drawn arrow; direction 0 points down, 1 left, 2 up, 3 right.
 */
public class ArrowView extends View {
    private int direction;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF757575);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3f);
    }

    public void setDirection(int direction) {
        this.direction = direction;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        canvas.save();
        canvas.rotate(direction * 90f, w / 2, h / 2);
        Path path = new Path();
        path.moveTo(w * 0.2f, h * 0.35f);
        path.lineTo(w * 0.5f, h * 0.65f);
        path.lineTo(w * 0.8f, h * 0.35f);
        canvas.drawPath(path, paint);
        canvas.restore();
    }
}
