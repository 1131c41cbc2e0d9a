package org.n.account.core.model;

import android.content.Context;

import okhttp3.FormBody;

import org.n.account.core.loader.ApiRequests;
import org.n.account.core.loader.CookieRequestInterceptor;
import org.n.account.core.loader.UserLoader;
import org.n.account.core.utils.DeviceInfo;
import org.n.account.net.NetClient;
import org.n.account.net.call.NetCall;
import org.n.account.net.call.NetCallback;

/**
 * The signed-in user's profile on the account server: user/getinfo reads it, user/update sends
 * changed fields (both answer with the profile).
 */
public final class UserRepository {
    public final Context context;

    public UserRepository(Context context) {
        this.context = context.getApplicationContext();
    }

    public void load(NetCallback callback) {
        send("user/getinfo", new FormBody.Builder(), callback);
    }

    public void update(User.Diff diff, NetCallback callback) {
        send("user/update", new FormBody.Builder().add("profile", diff.fields.toString()), callback);
    }

    private void send(String path, FormBody.Builder form, NetCallback callback) {
        DeviceInfo.addDeviceParams(context, form);
        NetCall call = NetClient.getInstance(context).newCall();
        call.setUrl(ApiRequests.getUrl(context, path)).post().setBody(form.build()).setCallback(callback)
                .setParser(new UserLoader(context)).addRequestInterceptor(new CookieRequestInterceptor(context));
        call.build().enqueue();
    }
}
