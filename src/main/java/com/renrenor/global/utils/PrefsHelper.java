package com.renrenor.global.utils;

/** Preference storage behind named preference files. */
public final class PrefsHelper {

    private PrefsHelper() {
    }

    /** A store of named preference files; SharedPrefsStore keeps them in SharedPreferences. */
    public abstract static class Store {
        public abstract void putLong(String prefsName, String key, long value);

        public abstract void putInt(String prefsName, String key, int value);

        public abstract void putString(String prefsName, String key, String value);

        public abstract void putBoolean(String prefsName, String key, boolean value);

        public abstract void clearPrefs(String prefsName);

        public abstract void removeKey(String prefsName, String key);

        public abstract long getLong(String prefsName, String key, long defaultValue);

        public abstract int getInt(String prefsName, String key, int defaultValue);

        public abstract String getString(String prefsName, String key, String defaultValue);

        public abstract boolean getBoolean(String prefsName, String key, boolean defaultValue);

        public abstract String getStringSetJoined(String prefsName, String key, String defaultValue);
    }
}
