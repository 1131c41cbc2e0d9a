package org.dorravio.library.core;

import android.content.Context;
import android.os.Bundle;

import org.dorravio.library.storage.SyncTimes;
import org.obvabex.common.env.LibrarySupply;

/** Adds the time of the last config sync to the analytics status report. */
public class AlexStatusCollectorImpl implements LibrarySupply.AlexStatusCollector {

    @Override
    public void onCollectStatus(Bundle statusBundle, Context context) {
        statusBundle.putLong("cloud_sync_time_l", SyncTimes.getSyncTime(context, ConfigSyncModule.CACHE_KEY));
    }
}
