package com.renrenor.tools.booster.ui;

import android.content.Context;

import com.renrenor.tools.booster.widget.promo.card.AppCleanCard;
import com.renrenor.tools.booster.widget.promo.card.CardModel;
import com.renrenor.tools.booster.widget.promo.listener.CardClickListener;
import com.selritec.cache.scanner.AppCleanScanner;

import org.obvabex.common.utils.PackageUtil;

/**
 * Fills the app clean card of the result pages: WhatsApp if installed, else Facebook, with the
 * figures of the app's last scan or clean.
 */
public final class AppCleanCardHelper {
    private static final String[] APPS = {"com.whatsapp", "com.facebook.katana"};

    /** The card for the first installed app, or null when none is installed. */
    public static CardModel createCard(Context context, AppCleanCard card, CardClickListener listener) {
        for (String pkg : APPS) {
            if (PackageUtil.isInstalled(context, pkg)) {
                card.packageName = pkg;
                card.listener = listener;
                card.update(AppCleanScanner.getResult(pkg));
                return card;
            }
        }
        return null;
    }

    /** Suffix of the per-app pref keys. */
    public static String keySuffix(String packageName) {
        if ("com.whatsapp".equals(packageName)) {
            return "_whatsapp";
        }
        if ("com.facebook.katana".equals(packageName)) {
            return "_facebook";
        }
        return "_" + packageName;
    }
}
