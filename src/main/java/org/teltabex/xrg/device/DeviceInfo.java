/*
 * Supplies two device strings for requests: a device id taken from a cached third-party id or,
 * failing that, from ShumengHelper with the current channel id, and a user-agent made ASCII-safe
 * by escaping.
 */
package org.teltabex.xrg.device;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import org.obvabex.common.impl.RegistrationHelper;
import org.obvabex.common.utils.ThirdDevicesIdUtil;
import org.shumeng.ShumengHelper;

public final class DeviceInfo {
    public static String getDeviceId(Context context) {
        String shumengId = ThirdDevicesIdUtil.getShumengId(context);
        if (TextUtils.isEmpty(shumengId)) {
            shumengId = ShumengHelper.getDeviceId(context, RegistrationHelper.getChannelId());
        }
        return shumengId;
    }

    public static String getUserAgent(Context context) {
        String userAgentString;
        // WebSettings.getDefaultUserAgent exists from API 17; below that, or if it throws, the JVM
        // "http.agent" property is used instead.
        if (Build.VERSION.SDK_INT >= 17) {
            try {
                userAgentString = WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
                userAgentString = System.getProperty("http.agent");
            }
        } else {
            userAgentString = System.getProperty("http.agent");
        }
        StringBuffer stringBuffer = new StringBuffer();
        int length = userAgentString.length();
        for (int i = 0; i < length; i++) {
            char charAt = userAgentString.charAt(i);
            if (charAt <= 31 || charAt >= 127) {
                stringBuffer.append(String.format("\\u%04x", new Object[]{Integer.valueOf(charAt)}));
            } else {
                stringBuffer.append(charAt);
            }
        }
        return stringBuffer.toString();
    }
}
