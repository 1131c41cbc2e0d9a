/*
 * Builds endpoint URLs by appending a path to the host from UriHost, and form bodies that always
 * carry device parameters. getRegisterUrl, getLoginUrl and getPicUrl give the same result as
 * getUrl with a fixed path.
 */
package org.n.account.core.loader;

import android.content.Context;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.n.account.core.utils.DeviceInfo;
import org.n.account.core.utils.UriHost;

public final class ApiRequests {

    public static final String getRegisterUrl(Context context) {
        return UriHost.getInstance(context).getHost() + "user/register";
    }

    public static final String getLoginUrl(Context context) {
        return getUrl(context, "user/login");
    }

    /**
     * No separator is inserted, so the host string must already end with one for a path such as
     * user/login to form a valid URL.
     */
    public static final String getUrl(Context context, String path) {
        return UriHost.getInstance(context).getHost() + path;
    }

    public static final String getPicUrl(Context context) {
        return UriHost.getInstance(context).getHost() + "user/pic";
    }

    /**
     * Builds a body that holds only the device parameters, taken from the builder that
     * addDeviceParams returns.
     */
    public static RequestBody createDefaultRequest(Context context) {
        FormBody.Builder builder = DeviceInfo.addDeviceParams(context, new FormBody.Builder());
        return builder.build();
    }

    /**
     * Caller entries are added first, in the map's iteration order, and device fields are appended
     * after them. FormBody keeps repeated names, so a duplicated name is sent twice.
     */
    public static RequestBody createRequest(Context context, Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        DeviceInfo.addDeviceParams(context, builder);
        return builder.build();
    }
}
