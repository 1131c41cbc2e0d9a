package com.renrenor.tools.booster.model.db;

/** Names of the memory log provider (MemoryLogContentProvider) and its table. */
public final class ProviderContract {

    public static final String AUTHORITY = "com.hermes.superb.oem.memorylog";

    /** Columns of table "memory_log": when, which package, how much memory (bytes). */
    public static final String COLUMN_TIME = "time";
    public static final String COLUMN_PACKAGE = "package_name";
    public static final String COLUMN_MEMORY = "memory";

    private ProviderContract() {
    }
}
