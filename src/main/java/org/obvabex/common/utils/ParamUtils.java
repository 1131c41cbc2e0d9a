package org.obvabex.common.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import org.obvabex.common.XalContext;

/** The product id and the common query parameters the app's requests carry. */
public final class ParamUtils {

    private static final ParamUtils INSTANCE = new ParamUtils();

    private static volatile String productId = "";

    private ParamUtils() {
    }

    public static void initParms(String product) {
        productId = product == null ? "" : product;
    }

    public static ParamUtils getInstance() {
        return INSTANCE;
    }

    /** "pid=..&pkg=..&vc=..&vn=..&ch=..&cid=..&os=.." plus extra (when given) as the last part. */
    public String getCommonParams(Context context, String extra, String channelId) {
        StringBuilder sb = new StringBuilder();
        sb.append("pid=").append(Uri.encode(productId));
        sb.append("&pkg=").append(Uri.encode(context.getPackageName()));
        sb.append("&vc=").append(XalContext.getVersionCode());
        sb.append("&vn=").append(Uri.encode(String.valueOf(XalContext.getVersionName())));
        sb.append("&ch=").append(Uri.encode(channelId == null ? "" : channelId));
        sb.append("&cid=").append(Uri.encode(XalContext.getClientId()));
        sb.append("&os=").append(Build.VERSION.SDK_INT);
        if (extra != null && extra.length() > 0) {
            sb.append('&').append(extra);
        }
        return sb.toString();
    }
}
