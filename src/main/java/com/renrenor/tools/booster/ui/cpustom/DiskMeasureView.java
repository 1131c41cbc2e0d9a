/*
 * Draws a light grey circle with a pie wedge over it that grows one degree per frame from 0 up to
 * sweepAngle, filled with a sweep gradient. Each onDraw adds a degree and, while the target is not
 * reached, posts a message after 5 ms whose handler calls invalidate, so the view keeps redrawing
 * itself. The gradient shader is rebuilt in onMeasure from sweepColors and the measured size.
 */
package com.renrenor.tools.booster.ui.cpustom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.renrenor.tools.booster.utils.ActivityTracker;

public class DiskMeasureView extends View {
    private int viewHeight;
    private int viewWidth;
    /**
     * Animation progress in degrees; it only ever increases, so the wedge animates once per view
     * instance.
     */
    private int currentAngle = 0;
    private Paint trackPaint;
    private Paint sweepPaint;
    /**
     * The shader is created from this array in onMeasure, so a new array takes effect at the next
     * measure pass.
     */
    private int[] sweepColors = new int[]{Color.WHITE, Color.BLUE, Color.WHITE};
    /**
     * Target wedge size in degrees; 270 draws three quarters of the circle.
     */
    private int sweepAngle = 270;

    private Handler redrawHandler;

    {
        // Created in an instance initializer, so it exists before any constructor body runs; a
        // Handler built without a Looper binds to the constructing thread's looper.
        redrawHandler = new Handler() {
            @Override
            public final void handleMessage(Message msg) {
                super.handleMessage(msg);
                DiskMeasureView.this.invalidate();
            }
        };
    }

    public DiskMeasureView(Context context) {
        super(context);
        initPaints();
    }

    public DiskMeasureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public DiskMeasureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public DiskMeasureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();

        // Centred on the view; null positions spread the colours evenly around the full circle.
        SweepGradient sg = new SweepGradient(viewWidth / 2, viewHeight / 2, sweepColors, null);
        sweepPaint.setShader(sg);
    }

    private void initPaints() {
        sweepPaint = new Paint();
        sweepPaint.setColor(Color.BLUE);
        sweepPaint.setAntiAlias(true);
        sweepPaint.setDither(true);

        trackPaint = new Paint();
        trackPaint.setColor(Color.parseColor("#E4E3E3"));
        trackPaint.setAntiAlias(true);
        trackPaint.setDither(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Radius is half the width minus 2 dp, while the wedge below fills the whole bounds, so
        // the wedge reaches 2 dp beyond the grey circle on a square view.
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, viewWidth / 2 - ActivityTracker.dpToPx(getContext(), 2.0F), trackPaint);

        // the arc grows by one degree per frame until it reaches sweepAngle
        RectF rectF = new RectF();
        rectF.left = 0;
        rectF.top = 0;
        rectF.bottom = viewHeight;
        rectF.right = viewWidth;
        // Angle 0 is the 3 o'clock direction and positive sweeps go clockwise; useCenter true
        // makes a pie slice. The pre-increment inside the argument advances the animation, so 270
        // degrees at a 5 ms delay takes at least about 1.35 s.
        canvas.drawArc(rectF, 0, currentAngle < sweepAngle ? ++currentAngle : currentAngle, true, sweepPaint);

        if (currentAngle < sweepAngle) {
            redrawHandler.sendEmptyMessageDelayed(0, 5);
        }
    }

    public void setSweepGradientColor(int[] sweepColors) {
        this.sweepColors = sweepColors;
    }

    /**
     * If set below the current angle, the ternary above keeps drawing currentAngle and no more
     * redraws are posted.
     */
    public void setSweepAngle(int sweepAngle) {
        this.sweepAngle = sweepAngle;
    }

}
