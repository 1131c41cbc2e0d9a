package org.obvabex.common.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Operator codes (MCC+MNC) of the network and of the SIM.
 */
public final class SimcardUtils {
    public static String getNetOperator(Context context) {
        TelephonyManager tm = telephony(context);
        return tm == null ? null : tm.getNetworkOperator();
    }

    public static String getOverrideSimOperator(Context context) {
        TelephonyManager tm = telephony(context);
        return tm == null ? null : tm.getSimOperator();
    }

    private static TelephonyManager telephony(Context context) {
        try {
            return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * True when the SIM's operator code starts with China's MCC "460".
     */
    public static boolean isChinaSimCard(Context context) {
        String operator = getOverrideSimOperator(context);
        return operator != null && operator.startsWith("460");
    }

    private static String mccCountry;

    /**
     * ISO country code of the SIM's operator or, without a SIM, of the network (cached after the first
     * call); "cn" when neither is known and the given MCC is China's "460".
     */
    public static String getCountryCodeByMCC(Context context, String mcc) {
        if (mccCountry != null) {
            return mccCountry;
        }
        TelephonyManager tm = telephony(context);
        String iso = null;
        if (tm != null) {
            iso = tm.getSimCountryIso();
            if (iso == null || iso.length() == 0) {
                iso = tm.getNetworkCountryIso();
            }
        }
        if ((iso == null || iso.length() == 0) && "460".equals(mcc) && tm != null
                && String.valueOf(tm.getSimOperator()).startsWith(mcc)) {
            iso = "cn";
        }
        mccCountry = iso == null ? "" : iso.toLowerCase(java.util.Locale.US);
        return mccCountry;
    }

    public static boolean hasSimCard(Context context) {
        TelephonyManager tm = telephony(context);
        if (tm == null) {
            return false;
        }
        int state = tm.getSimState();
        return state != TelephonyManager.SIM_STATE_ABSENT && state != TelephonyManager.SIM_STATE_UNKNOWN;
    }

    /**
     * ISO country code of the SIM's operator, "" when unknown.
     */
    public static String getSimMccCountryCode(Context context) {
        TelephonyManager tm = telephony(context);
        String iso = tm == null ? null : tm.getSimCountryIso();
        return iso == null ? "" : iso;
    }

    /**
     * ISO country code of the registered network, "" when unknown.
     */
    public static String getNetworkCountryCode(Context context) {
        TelephonyManager tm = telephony(context);
        String iso = tm == null ? null : tm.getNetworkCountryIso();
        return iso == null ? "" : iso;
    }
}
