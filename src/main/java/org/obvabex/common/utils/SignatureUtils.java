package org.obvabex.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

import org.obvabex.common.XalContext;

/** SHA-1 of the app's first signing certificate (servers check it); an empty array when unknown. */
public final class SignatureUtils {

    private SignatureUtils() {
    }

    public static byte[] getSignatureHash() {
        Context context = XalContext.getContext();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return new byte[0];
            }
            return MessageDigest.getInstance("SHA-1").digest(info.signatures[0].toByteArray());
        } catch (Exception e) {
            return new byte[0];
        }
    }
}
