package com.lanvavik.booster.gm.launchpad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * Rings that grow from the centre and fade out, one every duration/3 ms, while running.
 */
public class WaveView extends View {
    public boolean running;
    private long duration = 2000;
    private float maxRadiusRate = 1f;
    private Interpolator interpolator = new LinearInterpolator();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long startTime;

    public WaveView(Context context) {
        super(context);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setMaxRadiusRate(float rate) {
        this.maxRadiusRate = rate;
    }

    public void setStyle(Paint.Style style) {
        paint.setStyle(style);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void start() {
        if (!running) {
            running = true;
            startTime = SystemClock.uptimeMillis();
            invalidate();
        }
    }

    public void stop() {
        running = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!running || duration <= 0) {
            return;
        }
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f * maxRadiusRate;
        long elapsed = SystemClock.uptimeMillis() - startTime;
        int alpha = paint.getAlpha();
        for (int i = 0; i < 3; i++) {
            long t = elapsed - i * duration / 3;
            if (t < 0) {
                continue;
            }
            float fraction = interpolator.getInterpolation((t % duration) / (float) duration);
            paint.setAlpha((int) (255 * (1 - fraction)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * fraction, paint);
        }
        paint.setAlpha(alpha);
        postInvalidateDelayed(16);
    }
}
