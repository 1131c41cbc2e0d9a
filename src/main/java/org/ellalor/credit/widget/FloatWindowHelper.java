package org.ellalor.credit.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ellalor.credit.ui.R;

/**
 * A small floating hint over other apps ("paste your invite link"), closed by a tap.
 */
public final class FloatWindowHelper {
    public static void show(Context context) {
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final TextView hint = new TextView(context);
        hint.setText(R.string.credit_invite_float_hint);
        hint.setBackgroundColor(0xEE212121);
        hint.setTextColor(0xFFFFFFFF);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        hint.setPadding(pad, pad, pad, pad);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wm.removeView(hint);
            }
        });
        wm.addView(hint, lp);
    }
}
