package com.renrenor.tools.booster.widget.card.model;

import com.selritec.cache.scanner.AppCleanScanner;

/**
 * Card offering to clean the junk of one app (WhatsApp, Facebook).
 */
public class AppCleanCard extends CardModel {
    public static final int TYPE = 40;

    public String packageName;
    public long junkSize;
    public int cleanedCount;

    @Override
    public int getType() {
        return TYPE;
    }

    /** Takes over the figures of a scan or clean run of this app. */
    public void updateResult(AppCleanScanner.Result result) {
        if (result == null) {
            return;
        }
        junkSize = result.junkSize;
        cleanedCount = result.cleanedCount;
    }
}
