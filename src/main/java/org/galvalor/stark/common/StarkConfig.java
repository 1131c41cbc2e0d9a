package org.galvalor.stark.common;

import org.obvabex.common.XalContext;

/**
 * The ad switch: ads load while the cloud attribute "stark_enabled" is "1" (the default).
 */
public final class StarkConfig {
    public static boolean isEnabled() {
        return "1".equals(XalContext.getCloudAttribute("stark_enabled", "1"));
    }
}
