/*
 * Provides static helpers for the per-package preference file named <package>_vq, which stores one
 * update record under short keys plus a signature. computeSignature condenses a record into an MD5
 * hex string, and UpdateReceiver compares it with the stored sig to decide whether to rewrite the
 * file. The getters, clearInfo and loadInfo read or wipe that file, using defaults that mark a
 * missing record.
 */
package com.miralor.update;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import org.homeplanet.prefs.SharedPref;
import org.obvabex.common.utils.HashUtil;
import org.obvabex.common.utils.Hex;

public final class UpdateUtil {
    /**
     * Example: com.example.app gives com.example.app_vq; every reader and writer of a record goes
     * through this name.
     */
    public static String prefsName(String packageName) {
        return packageName + "_vq";
    }

    public static String computeSignature(UpdateInfo updateInfo) {
        // The values are joined with no separators, and a null field becomes the text null.
        // packageName, message, notifyFlag, size and timestamp are left out, so a change to only
        // those keeps the same signature.
        String combine = updateInfo.versionName +
                updateInfo.versionCode + updateInfo.flags +
                updateInfo.action + updateInfo.button +
                updateInfo.md5 + updateInfo.url + updateInfo.image +
                updateInfo.style + updateInfo.text + updateInfo.title +
                updateInfo.notifyTitle + updateInfo.notifyText +
                updateInfo.label + updateInfo.icon;
        // getBytes uses the platform default charset.
        return Hex.encodeHexString(HashUtil.getHash("MD5", combine.getBytes()));
    }

    public static String getSignature(Context context, String packageName) {
        String spname = prefsName(packageName);
        // Returns null when no record has been written.
        return SharedPref.getString(context, spname, "sig", null);
    }

    public static int getVersionCode(Context context, String packageName) {
        // Integer.MIN_VALUE marks a missing version, so callers that test for > 0 treat it as
        // absent.
        return SharedPref.getInt(context, prefsName(packageName), "vc", Integer.MIN_VALUE);
    }

    public static int getFlags(Context context, String packageName) {
        String spName = UpdateUtil.prefsName(packageName);
        return SharedPref.getInt(context, spName, "flags", -1);
    }

    public static void clearInfo(Context context, String packageName) {
        String prefsName = prefsName(packageName);
        try {
            // If the SharedPref helper throws, a file of the same name is cleared through
            // Context.getSharedPreferences instead.
            SharedPref.clear(context, prefsName);
        } catch (Exception e) {
            SharedPreferences.Editor editor = context
                    .getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
            editor.clear().apply();
        }
    }

    public static UpdateInfo loadInfo(Context context, String packageName) {
        String prefsName = prefsName(packageName);
        Map<String, ?> map;
        try {
            // Same fallback as clearInfo: plain SharedPreferences are read when the helper throws.
            map = SharedPref.getAll(context, prefsName);
        } catch (Exception e) {
            SharedPreferences shared = context
                    .getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            map = shared.getAll();
        }

        if (map == null) {
            map = new HashMap<>();
        }

        Integer integer;
        String string;
        // Missing keys get defaults: empty strings, vc Integer.MIN_VALUE, flags and size -1, and
        // ts 0. A value of another type under a key makes its cast throw ClassCastException.
        UpdateInfo info = new UpdateInfo(packageName,
                (string = (String) map.get("vn")) != null ? string : "",
                (integer = (Integer) map.get("vc")) != null ? integer : Integer.MIN_VALUE,
                (string = (String) map.get("title")) != null ? string : "",
                (integer = (Integer) map.get("flags")) != null ? integer : -1,
                (string = (String) map.get("md5")) != null ? string : "",
                (string = (String) map.get("m")) != null ? string : "",
                (string = (String) map.get("url")) != null ? string : "",
                (string = (String) map.get("action")) != null ? string : "",
                (string = (String) map.get("img")) != null ? string : "",
                (string = (String) map.get("ntf")) != null ? string : "",
                (string = (String) map.get("style")) != null ? string : "",
                (string = (String) map.get("text")) != null ? string : "",
                (string = (String) map.get("nti")) != null ? string : "",
                (string = (String) map.get("ntx")) != null ? string : "",
                (string = (String) map.get("lbl")) != null ? string : "",
                (string = (String) map.get("icn")) != null ? string : "",
                (string = (String) map.get("button")) != null ? string : "",
                (integer = (Integer) map.get("size")) != null ? integer : -1,
                (Long)map.get("ts")!=null ? (Long)map.get("ts") : 0L);

        return info;
    }
}
