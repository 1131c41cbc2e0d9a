package org.ellalor.credit.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.ellalor.credit.ui.R;

/**
 * One order of the points shop (extra "order_id").
 */
public class OrderDetailActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.credit_order_title) + " " + getIntent().getStringExtra("order_id"));
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra("order_id"));
        setContentView(text);
    }
}
