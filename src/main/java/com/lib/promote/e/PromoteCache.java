package com.lib.promote.e;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * What the promotion notifications gathered for the page (entries by key, and the records shown);
 * the page clears it when it is seen.
 */
public final class PromoteCache {
    private static final PromoteCache INSTANCE = new PromoteCache();

    public Entries<String> entries = new Entries<>();
    public final List<String> records = new ArrayList<>();

    public static PromoteCache getInstance() {
        return INSTANCE;
    }

    public final class Entries<T> extends LinkedHashMap<String, T> {
    }
}
