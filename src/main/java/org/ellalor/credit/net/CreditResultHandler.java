package org.ellalor.credit.net;

import android.content.Context;

import org.ellalor.account.net.request.NetRequest;
import org.ellalor.credit.model.CreditPrefs;
import org.json.JSONObject;

/**
 * Keeps what every credit answer may carry besides its data: the server time.
 */
public class CreditResultHandler implements NetRequest.ResultHandler {
    private final Context context;

    public CreditResultHandler(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void handle(JSONObject response) {
        if (response.has("server_time")) {
            CreditPrefs.putLong(context, "key_server_time", response.optLong("server_time"));
        }
    }
}
