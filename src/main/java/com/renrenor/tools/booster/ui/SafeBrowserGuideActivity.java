package com.renrenor.tools.booster.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrenor.tools.booster.R;

import org.solrirel.browser.BrowserLauncher;

/**
 * Guide shown before the safe browser is opened the first time; seeing it clears the first-time
 * flag, and its button opens the browser.
 */
public class SafeBrowserGuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.safe_browser_title);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView desc = new TextView(this);
        desc.setText(R.string.safe_browser_desc);
        root.addView(desc);
        Button open = new Button(this);
        open.setId(R.id.safe_browser_open);
        open.setText(R.string.safe_browser_open);
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrowserLauncher.launch(SafeBrowserGuideActivity.this, "isFromSecurity");
                finish();
            }
        });
        root.addView(open);
        setContentView(root);
        com.renrenor.global.utils.PrefUtils.putBoolean(getApplicationContext(), "shared_first_go_to_safe_browser", false);
    }
}
