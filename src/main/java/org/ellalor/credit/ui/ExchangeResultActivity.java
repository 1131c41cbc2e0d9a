package org.ellalor.credit.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.ellalor.credit.ui.R;

import org.ellalor.credit.entity.CreditExchangeModel;

/**
 * The result of an exchange (extra "exchange_model"): the goods, the order and, for cards, the
 * card code.
 */
public class ExchangeResultActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.credit_exchange_result_title);
        TextView text = new TextView(this);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        CreditExchangeModel model = (CreditExchangeModel) getIntent().getSerializableExtra("exchange_model");
        if (model != null) {
            text.setText(model.name + "\n" + getString(R.string.credit_order_title) + " " + model.orderId
                    + (model.cardCode != null ? "\n" + getString(R.string.cd_card_code) + " " + model.cardCode : ""));
        }
        setContentView(text);
    }
}
