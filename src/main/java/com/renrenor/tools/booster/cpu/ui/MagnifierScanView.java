package com.renrenor.tools.booster.cpu.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The CPU scan animation: a magnifier circling over the chip.
 */
public class MagnifierScanView extends View {
    private final Paint chipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint lensPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float angle;

    public MagnifierScanView(Context context) {
        this(context, null);
    }

    public MagnifierScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        chipPaint.setColor(Color.WHITE);
        chipPaint.setStyle(Paint.Style.STROKE);
        chipPaint.setStrokeWidth(6f);
        lensPaint.setColor(Color.parseColor("#FFC107"));
        lensPaint.setStyle(Paint.Style.STROKE);
        lensPaint.setStrokeWidth(8f);
    }

    public void startScanAnimation() {
        stopScanAnimation();
        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopScanAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float half = Math.min(cx, cy) / 2f;
        canvas.drawRect(cx - half, cy - half, cx + half, cy + half, chipPaint);
        double rad = Math.toRadians(angle);
        float lx = (float) (cx + half * Math.cos(rad));
        float ly = (float) (cy + half * Math.sin(rad));
        canvas.drawCircle(lx, ly, half / 2f, lensPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopScanAnimation();
        super.onDetachedFromWindow();
    }
}
