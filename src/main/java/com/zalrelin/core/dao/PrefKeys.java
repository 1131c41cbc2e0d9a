package com.zalrelin.core.dao;

/** Keys of the guide's local preferences. */
public final class PrefKeys {

    /** The Fantasy version that ran before the current one. */
    public static final String LAST_FAN_VERSION = "p_k_last_fan_version";

    private PrefKeys() {
    }
}
