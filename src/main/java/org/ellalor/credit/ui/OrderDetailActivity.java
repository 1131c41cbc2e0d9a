package org.ellalor.credit.ui;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.TextView;

import com.ellalor.credit.ui.R;

import org.ellalor.credit.dao.CreditDBProvider;

/**
 * One order of the points shop (extra "order_id"): the goods stored for it in the exchanges and,
 * for cards, the card code, as the exchange result shows them; an unknown id shows the id only.
 */
public class OrderDetailActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String orderId = getIntent().getStringExtra("order_id");
        setTitle(getString(R.string.credit_order_title) + " " + orderId);
        TextView text = new TextView(this);
        text.setText(orderId);
        Cursor c = getContentResolver().query(CreditDBProvider.getUri(this, CreditDBProvider.CODE_EXCHANGES),
                new String[]{"name", "card_code"}, "order_id = ?", new String[]{orderId}, null);
        if (c != null) {
            if (c.moveToFirst()) {
                text.setText(c.getString(0) + "\n" + getString(R.string.credit_order_title) + " " + orderId
                        + (c.getString(1) != null ? "\n" + getString(R.string.cd_card_code) + " " + c.getString(1) : ""));
            }
            c.close();
        }
        setContentView(text);
    }
}
