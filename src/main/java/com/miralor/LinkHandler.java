/*
 * Opens a promoted app's link by giving the system an ACTION_VIEW intent. Each handler returns
 * true only when its record check matches and startActivity does not throw; otherwise it returns
 * false.
 */
package com.miralor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.miralor.info.AppInfo;

public interface LinkHandler {
    /**
     * 处理链接
     *
     * @param context    上下文
     * @param promoteApp app消息
     * @param linkTarget 落地地址
     * @return 是否处理成功
     */
    public boolean handle(Context context, AppInfo promoteApp, String linkTarget);

    public final class MarketHandler implements LinkHandler {
        @Override
        public final boolean handle(Context context, AppInfo promoteApp, String linkTarget) {
            // The check reads extraInfo, but the intent opens the linkTarget argument. A null or
            // empty extraInfo, or one that is not a store details URI, leaves the link unhandled.
            if (!TextUtils.isEmpty(promoteApp.extraInfo) && promoteApp.extraInfo.startsWith("market://details?")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(linkTarget));
                // NEW_TASK is required when the Context is not an Activity, such as an application
                // context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    // Any failure to start, for example no activity able to handle the URI, is
                    // reported as false instead of being thrown.
                    return false;
                }
                return true;
            }

            return false;
        }
    }

    public final class BrowserHandler implements LinkHandler {
        @Override
        public final boolean handle(Context context, AppInfo promoteApp, String linkTarget) {
            // Only direct-link records are handled here. The intent opens the record's fallback
            // URL, and the linkTarget argument is not used.
            if (promoteApp.isDirectLink()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(promoteApp.getFallbackUrl()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    return false;
                }
                return true;
            }
            return false;
        }
    }
}
