package com.android.commonlib.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Hands objects from one screen to the next inside the process: put gives a key for the intent,
 * get takes the object back out (once).
 */
public final class ObjectStore {

    public static final class ObjectStoreHolder {

        private static final ObjectStoreHolder instance = new ObjectStoreHolder();
        private final Map<String, Object> objects = new HashMap<String, Object>();

        public static ObjectStoreHolder getInstance() {
            return instance;
        }

        public synchronized String put(Object object) {
            String key = UUID.randomUUID().toString();
            objects.put(key, object);
            return key;
        }

        public synchronized Object get(String key) {
            return objects.remove(key);
        }
    }
}
