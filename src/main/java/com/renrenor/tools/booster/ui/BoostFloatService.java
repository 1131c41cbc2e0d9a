package com.renrenor.tools.booster.ui;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.renrenor.global.utils.PrefUtils;

/**
 * The floating boost button. It shows when the user turned the float window on
 * ("sp_key_is_open_float_window") and the app may draw over other apps; a tap opens the boost screen.
 */
public class BoostFloatService extends Service {

    private View floatView;

    public static void start(Context context) {
        try {
            context.startService(new Intent(context, BoostFloatService.class));
        } catch (Exception e) {
            // background start refused; the next start tries again
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean wanted = PrefUtils.getBoolean(this, "sp_key_is_open_float_window", false);
        boolean allowed = Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(this);
        if (wanted && allowed) {
            show();
        } else {
            hide();
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    private void show() {
        if (floatView != null) {
            return;
        }
        TextView button = new TextView(this);
        button.setText("Boost");
        button.setBackgroundColor(0xFF1E88E5);
        button.setTextColor(0xFFFFFFFF);
        button.setPadding(24, 16, 24, 16);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BoostHomeRouter.boostActivity != null) {
                    Intent intent = new Intent(BoostFloatService.this, BoostHomeRouter.boostActivity);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        try {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(button, params);
            floatView = button;
        } catch (Exception e) {
            // window refused
        }
    }

    private void hide() {
        if (floatView != null) {
            try {
                ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(floatView);
            } catch (Exception ignored) {
                // already gone
            }
            floatView = null;
        }
    }

    @Override
    public void onDestroy() {
        hide();
        super.onDestroy();
    }
}
