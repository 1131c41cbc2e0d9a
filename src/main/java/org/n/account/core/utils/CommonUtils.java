package org.n.account.core.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Locale;

import okhttp3.MultipartBody;

/**
 * Helpers of the profile screen.
 */
public final class CommonUtils {
    public static View findViewIn(View parent, int id) {
        return parent.findViewById(id);
    }

    public static boolean startActivitySafely(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The device fields of the account forms, as multipart parts.
     */
    public static void addCommonParts(Context context, MultipartBody.Builder builder) {
        okhttp3.FormBody form = DeviceInfo.addDeviceParams(context, new okhttp3.FormBody.Builder()).build();
        for (int i = 0; i < form.size(); i++) {
            builder.addFormDataPart(form.name(i), form.value(i));
        }
    }

    /**
     * The first 3 bytes of a file in hex (upper case), e.g. "FFD8FF" for a JPEG; null when it
     * cannot be read.
     */
    public static String getFileHeader(File file) {
        try (InputStream in = new FileInputStream(file)) {
            byte[] head = new byte[3];
            int n = in.read(head);
            if (n <= 0) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < n; i++) {
                sb.append(String.format(Locale.US, "%02X", head[i] & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
