package org.dorravio.library;

/**
 * Broadcast actions of the cloud update data.
 */
public final class CloudConstants {
    /**
     * Sent to this app's own package when a fetch of update records ended. Extras: "extra_m"
     * (manual), "extra_e" (result code), "extra_d" (duration in ms).
     */
    public static final String ACTION_UPDATE_FINISHED = "org.dorravio.library.action.UPDATE_FINISHED";
}
