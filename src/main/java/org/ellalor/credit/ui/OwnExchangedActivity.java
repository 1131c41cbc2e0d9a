package org.ellalor.credit.ui;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.TextView;

import com.ellalor.credit.ui.R;

import org.ellalor.credit.dao.CreditDBProvider;

/**
 * "My claims": the goods the user has exchanged on this device.
 */
public class OwnExchangedActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.credit_own_exchanged_title);
        StringBuilder lines = new StringBuilder();
        Cursor c = getContentResolver().query(CreditDBProvider.getUri(this, CreditDBProvider.CODE_EXCHANGES),
                new String[]{"name", "order_id"}, null, null, null);
        if (c != null) {
            while (c.moveToNext()) {
                lines.append(c.getString(0)).append("  ").append(c.getString(1)).append('\n');
            }
            c.close();
        }
        TextView text = new TextView(this);
        text.setText(lines);
        setContentView(text);
    }
}
