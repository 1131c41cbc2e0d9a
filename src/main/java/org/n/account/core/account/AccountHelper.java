package org.n.account.core.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Map;

import org.json.JSONObject;
import org.n.account.core.model.UserModel;

/**
 * Parses the account from a login response and keeps the signed-in account in the SDK's
 * preferences.
 */
public final class AccountHelper {
    private static final String PREFS = "n_account";
    private static final String KEY_ACCOUNT = "account";

    /**
     * The account is the response's "data" object: status, user_id, id, nickname, picture_url.
     * psu, ticket and psf come from the session headers.
     */
    public static UserModel parseAccount(JSONObject response, Map<String, String> headers, int type) {
        if (response == null) {
            return null;
        }
        JSONObject data = response.optJSONObject("data");
        if (data == null) {
            return null;
        }
        UserModel account = new UserModel();
        account.status = data.optInt("status");
        account.userId = data.optString("user_id", null);
        account.id = data.optString("id", account.userId);
        account.nickname = data.optString("nickname", null);
        account.pictureUrl = data.optString("picture_url", null);
        account.accountType = type;
        if (headers != null) {
            account.psu = headers.get("psu");
            account.ticket = headers.get("ticket");
            account.psf = headers.get("psf");
        }
        return account;
    }

    public static UserModel getAccount(Context context) {
        String text = prefs(context).getString(KEY_ACCOUNT, null);
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return UserModel.fromJson(new JSONObject(text));
        } catch (Exception e) {
            return null;
        }
    }

    public static UserModel getCurrentAccount(Context context) {
        return getAccount(context);
    }

    public static boolean isLoggedIn(Context context) {
        UserModel account = getAccount(context);
        return account != null && account.status == 4 && !TextUtils.isEmpty(account.userId);
    }

    public static void saveAccount(Context context, UserModel account) {
        try {
            prefs(context).edit().putString(KEY_ACCOUNT, account.toJson().toString()).apply();
        } catch (Exception ignored) {
        }
    }

    public static void removeAccount(Context context) {
        prefs(context).edit().remove(KEY_ACCOUNT).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
