package org.n.account.core.model;

import org.json.JSONObject;

/**
 * Another sign-in account bound to the user (by account type), shown by its account name.
 */
public final class BindInfo {
    public String account;

    public static BindInfo fromJson(JSONObject json) {
        BindInfo info = new BindInfo();
        info.account = json.optString("account");
        return info;
    }
}
