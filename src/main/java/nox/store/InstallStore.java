/*
 * Static helpers that keep per-app install counts and timestamps under the "nox" store. Each key
 * is a prefix, the package name and the uid joined with underscores.
 */
package nox.store;

import android.content.Context;
import android.text.TextUtils;

import com.miralor.info.AppInfo;

import java.util.Arrays;

import org.homeplanet.prefs.SharedPref;

/**
 * Help to persist install records
 *
 */

public final class InstallStore {
    /**
     * Increase the install count of a record
     */
    public static synchronized void incrementCount(Context context, AppInfo info) {
        // Read and write happen inside one synchronized method, so increments through this method
        // do not lose counts.
        final int curr = getCount(context, info);
        SharedPref.putInt(context, Keys.appTag, Keys.countKey(info), curr + 1);
    }

    /**
     * Get the install attempt count
     */
    public static int getCount(Context context, AppInfo info) {
        // 0 when nothing has been counted for this key yet.
        return SharedPref.getInt(context, Keys.appTag, Keys.countKey(info), 0);
    }

    /**
     * Get last install timestamp
     */
    public static long getTimestamp(Context context, AppInfo info) {
        // -1 when no timestamp has been saved.
        return SharedPref.getLong(context, Keys.appTag, Keys.timeKey(info), -1L);
    }

    /**
     * Save the timestamp that related to this {@link AppInfo}
     */
    public static void saveTimestamp(Context context, AppInfo info) {
        // The key written depends on isFirstTime at call time, so first-time and regular
        // timestamps are kept apart.
        SharedPref.putLong(context, Keys.appTag, Keys.timeKey(info), System.currentTimeMillis());
    }

    public final static class Keys {
        /**
         * Passed as the store name for every read and write in this class; changing it points all
         * of them at a different store.
         */
        public static String appTag = "nox";
        static String countKeyPrefix = "T_C_N_S";
        static String timeKeyPrefix = "T_S_D";
        static String firstTimeKeyPrefix = "T_S_F_D";
        static String nameKeyPrefix = "T_S_N";

        static String countKey(AppInfo info) {
            // For example, package a.b with uid 7 gives "T_C_N_S_a.b_7".
            return TextUtils.join("_", Arrays.asList(countKeyPrefix, info.packageName, info.uid));
        }

        static String timeKey(AppInfo info) {
            // First-time infos use the T_S_F_D prefix and others use T_S_D; getTimestamp reads
            // whichever one matches the info's state now.
            return info.isFirstTime() ?
                    TextUtils.join("_", Arrays.asList(firstTimeKeyPrefix, info.packageName, info.uid)) :
                    TextUtils.join("_", Arrays.asList(timeKeyPrefix, info.packageName, info.uid));
        }

        public static String nameKey(AppInfo info) {
            return TextUtils.join("_", Arrays.asList(nameKeyPrefix, info.packageName, info.uid));
        }
    }
}
