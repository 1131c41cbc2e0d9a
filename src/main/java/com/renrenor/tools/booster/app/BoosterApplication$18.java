/*
 * When a download finishes with a path ending in ".bdl", this starts a forced HummingBird update
 * check; an empty path or any other ending, such as ".apk", is ignored.
 */
package com.renrenor.tools.booster.app;

import android.text.TextUtils;

import com.hb.HummingBird;

final class BoosterApplication$18 extends com.miralor.update.UpdateReporter.Base {
    final BoosterApplication owner;

    BoosterApplication$18(BoosterApplication application) {
        super();
        owner = application;
    }

    @Override
    public final void onDownloaded(long downId, String path) {
        if (!TextUtils.isEmpty(path) && path.endsWith(".bdl")) {
            HummingBird.get().checkUpdate(HummingBird.getContext(), true);
        }
    }
}
