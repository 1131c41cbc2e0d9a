package com.renrenor.tools.booster.model.db;

import android.net.Uri;

/**
 * The boost records provider: one row per stopped app (packageName, memory, boostTime).
 */
public final class BoostRecordContract {
    public static final String AUTHORITY = "com.hermes.superb.oem.boostrecord";

    public static final class BoostRecords {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/boost_records");
    }
}
