package com.renrenor.tools.booster.widget.promo.card;

import com.selritec.cache.scanner.AppCleanScanner;

/**
 * Card offering to clean the junk of one app (WhatsApp, Facebook).
 */
public class AppCleanCard extends AppCardModel {
    public static final int TYPE = 40;

    public long junkSize;
    public int cleanCount;

    @Override
    public int getType() {
        return TYPE;
    }

    /** Takes over the figures of a scan or clean run of this app. */
    public void update(AppCleanScanner.Result result) {
        if (result == null) {
            return;
        }
        junkSize = result.junkSize;
        cleanCount = result.cleanedCount;
    }
}
