package com.ui.lib.gdpr;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Tells whether the GDPR applies to the user (a country of the EU/EEA or the UK), in which case
 * features show no personal data until the user agrees.
 */
public final class GdprHelper {
    private static final Set<String> COUNTRIES = new HashSet<>(Arrays.asList("AT", "BE", "BG", "HR",
            "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT",
            "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB", "CH"));

    public static boolean isRestricted(Context context) {
        String country = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            country = tm.getSimCountryIso();
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return country != null && COUNTRIES.contains(country.toUpperCase(Locale.US));
    }
}
