/*
 * Builds a user agent of the form "Android <release>; <locale>; <model> Build/<id>", then appends
 * the package CRC, the app version code, 'M' and a random long with no separators. Finally it
 * drops every character outside printable ASCII. One Random is shared by all calls, so two calls
 * normally end in different numbers.
 */
package org.galsatia.device;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.Random;
import java.util.zip.CRC32;

import org.obvabex.common.XalContext;

public final class UserAgentBuilder {

    /**
     * Seeded once, when the class loads, with the current time.
     */
    private static Random random;

    static {
        random = new Random(System.currentTimeMillis());
    }

    public static String buildUserAgent(Context context) {
        StringBuilder userAgent = new StringBuilder();

        // Android系统版本
        userAgent.append("Android ");
        String androidVersion = Build.VERSION.RELEASE;
        if (!TextUtils.isEmpty(androidVersion)) {
            userAgent.append(androidVersion);
        } else {
            // "1.0" is used when the release string is null or empty.
            userAgent.append("1.0");
        }

        // 当前设备使用的语言
        userAgent.append("; ").append(androidx.core.os.LocaleListCompat.getDefault().get(0).toString());
        // 设备型号
        userAgent.append("; ");
        String model = Build.MODEL;
        if (!TextUtils.isEmpty(model)) {
            userAgent.append(model);
        }
        //以及其build版本号
        userAgent.append(" Build/").append(Build.ID);

        // 此处额外添加App包名crc + 一个随机数
        String pkgName = context.getPackageName();
        CRC32 crc = new CRC32();
        crc.update(pkgName.getBytes());
        // Appended directly after Build.ID. For example, ID "ABC", CRC 123, version 45 and a
        // random -987 give "Build/ABC12345M-987", since nextLong can be negative.
        userAgent.append(crc.getValue())
                .append(XalContext.getVersionCode())
                .append('M')
                .append(random.nextLong());

        return filterPrintable(userAgent.toString());
    }

    @SuppressWarnings("SameParameterValue")
    private static String filterPrintable(String input) {
        StringBuilder output = new StringBuilder();

        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);

            if (c >= 0x20 && c <= 0x7e) {
                output.append(c);
            }
        }

        return output.toString();
    }
}
