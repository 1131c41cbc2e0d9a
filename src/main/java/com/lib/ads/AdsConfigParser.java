/*
 * Turns a comma-separated "key:value" string into a map from key to integer, and returns null for
 * null or empty input.
 */
package com.lib.ads;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public final class AdsConfigParser {

    // "key1:1,key2:2" => { "key1" : 1 , "key2" : 2 }
    public static Map parseKeyValueMap(String config) {
        if (TextUtils.isEmpty(config)) {
            return null;
        }
        Map<String, Integer> keyValueMap = new HashMap<>();
        try {
            // No trimming is done, so in "a:1, b:2" the second key is " b" with the leading space.
            String[] array = config.split(",");
            for (String item : array) {
                String[] kv = item.split(":");
                // Items without exactly one colon are dropped; "a", "a:1:2" and ":" with nothing
                // after it all add nothing.
                if (kv.length == 2) {
                    // A value that does not parse is stored as -1; for example "k:x" gives k = -1.
                    // A repeated key keeps its last value.
                    int value = -1;
                    try {
                        value = Integer.parseInt(kv[1]);
                    } catch (Exception e) {
                        // not a number, keep -1
                    }
                    keyValueMap.put(kv[0], value);
                }
            }
        } catch (Exception e) {
            // keep the entries parsed so far
        }
        return keyValueMap;
    }
}
