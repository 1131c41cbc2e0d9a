package net;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form parameters of a request, in the order they were added.
 */
public final class Params {
    public final Map<String, String> values;

    Params(Map<String, String> values) {
        this.values = Collections.unmodifiableMap(values);
    }

    public static final class ParamsBuilder {
        private final Map<String, String> values = new LinkedHashMap<>();

        public ParamsBuilder add(String key, String value) {
            if (key != null && value != null) {
                values.put(key, value);
            }
            return this;
        }

        public Params build() {
            return new Params(new LinkedHashMap<>(values));
        }
    }
}
