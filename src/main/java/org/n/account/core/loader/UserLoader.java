/*
 * Parses the response's data object into a User, returning null when the response is missing.
 */
package org.n.account.core.loader;

import android.content.Context;

import org.json.JSONException;
import org.n.account.core.model.User;
import org.n.account.net.BaseLoader;
import org.n.account.net.NetException;

public final class UserLoader extends BaseLoader {

    public UserLoader(Context context) {
        super(context);
    }

    @Override
    public Object load() throws NetException {
        return parseUser();
    }

    private User parseUser() throws NetException {
        if (responseJson == null) {
            return null;
        }

        try {
            // A missing or non-object data field throws JSONException. That becomes a null result
            // rather than a NetException.
            return User.fromJson(responseJson.getJSONObject("data"));
        } catch (JSONException e) {
            return null;
        }
    }
}
