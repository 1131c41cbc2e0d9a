package org.n.account.core.loader.sms;

import android.content.Context;

import org.json.JSONObject;
import org.n.account.core.model.UserModel;
import org.n.account.net.BaseLoader;
import org.n.account.net.NetException;

/**
 * Reads the answer to a code request (SMS or mail): data.user_id names the sign-in the code will
 * verify.
 */
public final class SmsInterceptor extends BaseLoader {
    public SmsInterceptor(Context context) {
        super(context);
    }

    @Override
    public Object load() throws NetException {
        JSONObject data = responseJson == null ? null : responseJson.optJSONObject("data");
        if (data == null || data.optString("user_id").isEmpty()) {
            throw new NetException(-4115, "no pending account");
        }
        UserModel model = new UserModel();
        model.userId = data.optString("user_id");
        return model;
    }
}
