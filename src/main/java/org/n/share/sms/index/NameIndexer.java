package org.n.share.sms.index;

import android.content.Context;
import android.text.TextUtils;

import java.text.Normalizer;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Gives a contact name its index key for the side bar: the first letter A-Z (accents dropped),
 * or "#" for names that start with anything else. Keys are cached by name and by first character;
 * the SMS screen drops both caches when it closes.
 */
public final class NameIndexer {
    public static Map<String, String> indexCache;
    public static Map<Character, String> indexCacheAlt;

    public static String indexKey(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            return "#";
        }
        if (indexCache == null) {
            indexCache = new HashMap<>();
        }
        String key = indexCache.get(name);
        if (key != null) {
            return key;
        }
        char first = name.trim().isEmpty() ? '#' : name.trim().charAt(0);
        if (indexCacheAlt == null) {
            indexCacheAlt = new HashMap<>();
        }
        key = indexCacheAlt.get(first);
        if (key == null) {
            String plain = Normalizer.normalize(String.valueOf(first), Normalizer.Form.NFD)
                    .replaceAll("\\p{M}", "").toUpperCase(Locale.US);
            char c = plain.isEmpty() ? '#' : plain.charAt(0);
            key = (c >= 'A' && c <= 'Z') ? String.valueOf(c) : "#";
            indexCacheAlt.put(first, key);
        }
        indexCache.put(name, key);
        return key;
    }
}
