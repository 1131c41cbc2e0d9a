package org.galvalor.stark.common;

import com.valtaza.ads.StarkAdAdapter;

/**
 * Process-wide state of the Stark ad SDK: the first adapter the app set.
 */
public final class StarkGlobals {
    public static volatile StarkAdAdapter adapter;
}
