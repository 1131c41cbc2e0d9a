package com.lib.promote.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.wifi.WifiInfo;
import android.util.AttributeSet;
import android.view.View;

/**
 * The scanning rings at the top of the promotion page.
 */
public class WifiScanningViewEx extends View {
    public int sourceType;
    public WifiInfo wifiInfo;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WifiScanningViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
        paint.setColor(0xFF1E88E5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float max = Math.min(cx, cy);
        for (int i = 1; i <= 3; i++) {
            canvas.drawCircle(cx, cy, max * i / 3f - 2f, paint);
        }
    }
}
