package com.renrenor.tools.booster.model.db;

import android.net.Uri;

/** Names of the memory log provider (MemoryLogContentProvider) and its table. */
public final class ProviderContract {

    public static final String AUTHORITY = "com.hermes.superb.oem.memorylog";

    /** Columns of table "memory_log": when (the boost writes yyyy-MM-dd), which package, how much memory (KB). */
    public static final String COLUMN_TIME = "boostTime";
    public static final String COLUMN_PACKAGE = "packageName";
    public static final String COLUMN_MEMORY = "memory";

    /** The table the boost screens insert one row per stopped app into. */
    public static final class ProcessTable {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/memory_log");
    }

    private ProviderContract() {
    }
}
