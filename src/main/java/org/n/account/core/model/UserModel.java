package org.n.account.core.model;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;
import org.n.account.core.account.AccountHelper;

/**
 * The signed-in account as the server returned it, with the session values (psu, ticket and the
 * server key) the request cookies are built from. status 4 means logged in.
 */
public final class UserModel {
    public int status;
    public String userId;
    public String id;
    public int accountType;
    public String nickname;
    public String pictureUrl;
    public String psu;
    public String ticket;
    public String psf;
    public String clientCer;
    public String serverCer;

    /**
     * Stores this account as the signed-in one.
     */
    public void init(Context context) {
        save(context);
    }

    public void save(Context context) {
        AccountHelper.saveAccount(context, this);
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("status", status).put("user_id", userId).put("id", id).put("account_type", accountType)
                .put("nickname", nickname).put("picture_url", pictureUrl).put("psu", psu).put("ticket", ticket)
                .put("psf", psf).put("client_cer", clientCer).put("server_cer", serverCer);
        return json;
    }

    public static UserModel fromJson(JSONObject json) {
        UserModel model = new UserModel();
        model.status = json.optInt("status");
        model.userId = json.optString("user_id", null);
        model.id = json.optString("id", null);
        model.accountType = json.optInt("account_type");
        model.nickname = json.optString("nickname", null);
        model.pictureUrl = json.optString("picture_url", null);
        model.psu = json.optString("psu", null);
        model.ticket = json.optString("ticket", null);
        model.psf = json.optString("psf", null);
        model.clientCer = json.optString("client_cer", null);
        model.serverCer = json.optString("server_cer", null);
        return model;
    }
}
