package com.selritec.cache.scanner.base;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.renrenor.tools.booster.R;

/**
 * Junk-file scan screen (home junk entry, open API "rubbish").
 */
public class RubbishScanningActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.junk_files);
        TextView title = new TextView(this);
        title.setId(R.id.title);
        title.setText(R.string.junk_files);
        setContentView(title);
    }
}
