package org.obvabex.common.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.obvabex.common.XalContext;

/**
 * Store of what client registration knows: client id, channel, token, referrers, tags and the install
 * history, kept in the "xal_registration" preferences. register() records the install history at start.
 */
public final class RegistrationHelper {

    private static final String PREFS = "xal_registration";
    private static final String KEY_CLIENT_ID = "client_id";
    private static final String KEY_OLD_CLIENT_ID = "old_client_id";
    private static final String KEY_TLV_CLIENT_ID = "tlv_client_id";
    private static final String KEY_CHANNEL_ID = "channel_id";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_TAGS = "tags";
    private static final String KEY_REFERRERS = "referrers";
    private static final String KEY_REFERRER_DATA = "referrer_data";
    private static final String KEY_REFERRER_CLICK = "referrer_click_timestamp";
    private static final String KEY_INSTALL_BEGIN = "install_begin_timestamp";
    private static final String KEY_ACTIVATE_SERVER_TIME = "activate_server_time";
    private static final String KEY_FIRST_USE_TIME = "first_use_time";
    private static final String KEY_FIRST_VERSION = "first_install_version_code";
    private static final String KEY_CURRENT_VERSION = "current_version_code";
    private static final String KEY_LAST_VERSION = "last_update_install_version_code";

    private RegistrationHelper() {
    }

    /** Install referrer answer: its data and the two timestamps (seconds). */
    public static class ReferrerApiDetails {
        public String referrer_data;
        public long referrer_click_timestamp;
        public long install_begin_timestamp;
    }

    private static SharedPreferences prefs() {
        return XalContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Records the install history: the first use time and version once, and on a version change the
     * version that ran before it (0 on a fresh install).
     */
    public static synchronized void register() {
        Context context = XalContext.getContext();
        if (context == null) {
            return;
        }
        SharedPreferences sp = prefs();
        long running = XalContext.getVersionCode();
        SharedPreferences.Editor editor = sp.edit();
        if (!sp.contains(KEY_FIRST_USE_TIME)) {
            editor.putLong(KEY_FIRST_USE_TIME, System.currentTimeMillis());
            editor.putLong(KEY_FIRST_VERSION, running);
        }
        long current = sp.getLong(KEY_CURRENT_VERSION, 0L);
        if (current != running) {
            editor.putLong(KEY_LAST_VERSION, current);
            editor.putLong(KEY_CURRENT_VERSION, running);
        }
        editor.apply();
    }

    public static boolean registered() {
        return !TextUtils.isEmpty(getClientId());
    }

    public static String getClientId() {
        return prefs().getString(KEY_CLIENT_ID, "");
    }

    public static void setClientId(String clientId) {
        String old = getClientId();
        SharedPreferences.Editor editor = prefs().edit();
        if (!TextUtils.isEmpty(old) && !old.equals(clientId)) {
            editor.putString(KEY_OLD_CLIENT_ID, old);
        }
        editor.putString(KEY_CLIENT_ID, clientId).apply();
    }

    public static String getOldClientId() {
        return prefs().getString(KEY_OLD_CLIENT_ID, "");
    }

    public static boolean shouldTLVRegister() {
        return TextUtils.isEmpty(prefs().getString(KEY_TLV_CLIENT_ID, null));
    }

    public static String getTLVClientId() {
        return prefs().getString(KEY_TLV_CLIENT_ID, "");
    }

    public static void setTLVClientId(String clientId) {
        prefs().edit().putString(KEY_TLV_CLIENT_ID, clientId).apply();
    }

    public static String getChannelId() {
        String channel = prefs().getString(KEY_CHANNEL_ID, null);
        return TextUtils.isEmpty(channel) ? MetaInfFileUtil.getDefaultChannelId(XalContext.getContext()) : channel;
    }

    public static void setChannelId(String channelId) {
        prefs().edit().putString(KEY_CHANNEL_ID, channelId).apply();
    }

    public static String getToken() {
        return prefs().getString(KEY_TOKEN, "");
    }

    public static void saveToken(String token) {
        prefs().edit().putString(KEY_TOKEN, token).apply();
    }

    public static List<String> getTags() {
        String tags = prefs().getString(KEY_TAGS, "");
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(tags)) {
            list.addAll(Arrays.asList(tags.split(",")));
        }
        return list;
    }

    public static String[] getReferrers() {
        String referrers = prefs().getString(KEY_REFERRERS, "");
        return TextUtils.isEmpty(referrers) ? new String[0] : referrers.split("\n");
    }

    /** Adds one install referrer to the stored ones (an equal one is kept once). */
    public static synchronized void addReferrer(String referrer) {
        for (String known : getReferrers()) {
            if (known.equals(referrer)) {
                return;
            }
        }
        String referrers = prefs().getString(KEY_REFERRERS, "");
        prefs().edit().putString(KEY_REFERRERS, TextUtils.isEmpty(referrers) ? referrer : referrers + "\n" + referrer).apply();
    }

    public static String getFirstReferrer() {
        String[] referrers = getReferrers();
        return referrers.length > 0 ? referrers[0] : "";
    }

    public static ReferrerApiDetails getReferrerApiDetails() {
        SharedPreferences sp = prefs();
        if (!sp.contains(KEY_REFERRER_DATA)) {
            return null;
        }
        ReferrerApiDetails details = new ReferrerApiDetails();
        details.referrer_data = sp.getString(KEY_REFERRER_DATA, "");
        details.referrer_click_timestamp = sp.getLong(KEY_REFERRER_CLICK, 0L);
        details.install_begin_timestamp = sp.getLong(KEY_INSTALL_BEGIN, 0L);
        return details;
    }

    public static long getActivateServerTime() {
        return prefs().getLong(KEY_ACTIVATE_SERVER_TIME, 0L);
    }

    public static void setActivateServerTime(long time) {
        prefs().edit().putLong(KEY_ACTIVATE_SERVER_TIME, time).apply();
    }

    public static long getLastLastUpdateInstallVersionCode() {
        return prefs().getLong(KEY_LAST_VERSION, 0L);
    }

    public static long getFirstUseLauncherTime() {
        return prefs().getLong(KEY_FIRST_USE_TIME, 0L);
    }

    public static long getFirstInstallVersionCode() {
        return prefs().getLong(KEY_FIRST_VERSION, 0L);
    }

    public static boolean containsKey(String key) {
        return prefs().contains(key);
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static int getInt(String key, long defValue) {
        return (int) prefs().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }
}
