package com.sellelia.aar.applock.constants;

public final class AppLockConstants {
    /** This app: unlocking it leads home instead of back into it. */
    public static final String OWN_PACKAGE = "com.hermes.superb.oem";
}
