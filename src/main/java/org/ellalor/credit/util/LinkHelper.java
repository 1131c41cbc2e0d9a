package org.ellalor.credit.util;

import android.view.View;
import android.view.ViewGroup;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formatting and small view helpers of the credit pages.
 */
public final class LinkHelper {

    public static void setHeight(View view, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            lp.height = height;
            view.setLayoutParams(lp);
        }
    }

    /** An epoch-seconds time as a date, e.g. "2026-12-16". */
    public static String formatDate(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(seconds * 1000));
    }

    /** True for goods priced in cash rather than points. */
    public static boolean isCashCurrency(String currency) {
        return "cash".equalsIgnoreCase(currency);
    }

    public static String formatCash(String currency, String cashSymbol, float boon) {
        return (cashSymbol == null ? "" : cashSymbol) + String.format(Locale.US, "%.2f", boon);
    }

    /** The price as shown: cash with its symbol, or the points. */
    public static CharSequence formatScore(String currency, float boon, String cashSymbol, long credit) {
        return isCashCurrency(currency) ? formatCash(currency, cashSymbol, boon) : String.valueOf(credit);
    }
}
