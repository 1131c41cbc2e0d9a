package com.renrenor.tools.booster.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.commonlib.utils.ShortcutUtils;
import com.android.commonlib.utils.ToastUtils;
import com.renrenor.tools.booster.R;

/**
 * Desktop shortcuts screen (from the home drawer): puts the one-tap boost shortcut on the desktop,
 * as the home screen does on its first start below Android 8.
 */
public class SettingDesktopActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.desktop_shortcuts_title);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setId(R.id.title);
        title.setText(R.string.desktop_shortcuts_title);
        root.addView(title);
        Button oneTap = new Button(this);
        oneTap.setId(R.id.desktop_shortcut_one_tap);
        oneTap.setText(R.string.one_tap_boost);
        oneTap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShortcutUtils.createShortcut(getApplicationContext(), getString(R.string.one_tap_boost), R.drawable.ic_clean_shortcut,
                        new ComponentName(getApplicationContext(), OneTapCleanActivity.class), "one_tap_clean_shortcut");
                ToastUtils.show(Toast.makeText(getApplicationContext(), R.string.desktop_shortcut_added, Toast.LENGTH_SHORT));
            }
        });
        root.addView(oneTap);
        setContentView(root);
    }
}
