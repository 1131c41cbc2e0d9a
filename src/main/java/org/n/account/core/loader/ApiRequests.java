package org.n.account.core.loader;

import android.content.Context;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.q;

import org.n.account.core.utils.DeviceInfo;
import org.n.account.core.utils.UriHost;

public final class ApiRequests {

    /**
     * Paths are appended with no separator, so the host string must supply any trailing slash.
     */
    public static final String getRegisterUrl(Context context) {
        return UriHost.getInstance(context).getHost() + "user/register";
    }

    public static final String getPicUrl(Context context) {
        return UriHost.getInstance(context).getHost() + "user/pic";
    }

    public static RequestBody createDefaultRequest(Context context) {
        q.a_2 builder = DeviceInfo.addDeviceParams(context, new q.a_2());
        return builder.a();
    }

    /**
     * Caller params go first, then the device params, all on the same form builder; params must
     * not be null.
     */
    public static RequestBody createRequest(Context context, Map<String, String> params) {
        q.a_2 builder = new q.a_2();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.a(entry.getKey(), entry.getValue());
        }
        DeviceInfo.addDeviceParams(context, builder);
        return builder.a();
    }
}
