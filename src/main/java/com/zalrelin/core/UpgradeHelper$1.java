package com.zalrelin.core;

import android.content.Context;
import android.os.Bundle;

import com.zalrelin.core.dao.PrefKeys;
import com.zalrelin.core.report.EventLogger;

import org.obvabex.common.utils.FantasyPref;

/** After an upgrade reset the agreement: reports the reset with the Fantasy version it came from. */
public final class UpgradeHelper$1 implements Runnable {

    private final Context context;

    public UpgradeHelper$1(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "fantasy_upgrade_reset");
        bundle.putString("from_source_s", FantasyPref.SharePrefLocal.getString(context, PrefKeys.LAST_FAN_VERSION, ""));
        EventLogger.log(67240565, bundle);
    }
}
