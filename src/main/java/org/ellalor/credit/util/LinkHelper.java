package org.ellalor.credit.util;

import android.view.View;
import android.view.ViewGroup;

import net.Params;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Date;
import java.util.Locale;

/**
 * Formatting and small view helpers of the credit pages.
 */
public final class LinkHelper {

    /** The share-link request for a target package. */
    public static Params buildLink(String pkg) {
        return new Params.ParamsBuilder().add("target", pkg).build();
    }

    /** The stored share link for the target package, or null. */
    public static String getCachedLink(Context context, String pkg) {
        return org.ellalor.credit.model.CreditPrefs.getString(context, "key_link_" + pkg);
    }

    public static String resolveLink(Context context, String pkg) {
        return getCachedLink(context, pkg);
    }

    public static void cacheLink(Context context, String pkg, String link) {
        org.ellalor.credit.model.CreditPrefs.putString(context, "key_link_" + pkg, link);
    }

    /** The invite log request's parameters. */
    public static Params toRequestParams(Params params) {
        return params;
    }

    /** The list request's parameters as the store hands them on. */
    public static Params buildLink(Params params) {
        return params;
    }

    /** The game center's grid items, in the order the server gave them. */
    public static List buildItems(Context context, List infos) {
        return infos == null ? new ArrayList() : new ArrayList(infos);
    }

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

    /**
     * True for goods priced in points (the credit currency), false for goods priced in cash: the
     * goods page reads true as "exchange for points".
     */
    public static boolean isCashCurrency(String currency) {
        return !"cash".equalsIgnoreCase(currency);
    }

    public static String formatCash(String currency, String cashSymbol, float boon) {
        return (cashSymbol == null ? "" : cashSymbol) + String.format(Locale.US, "%.2f", boon);
    }

    /** The price as shown: cash with its symbol, or the points. */
    public static CharSequence formatScore(String currency, float boon, String cashSymbol, long credit) {
        return isCashCurrency(currency) ? String.valueOf(credit) : formatCash(currency, cashSymbol, boon);
    }
}
