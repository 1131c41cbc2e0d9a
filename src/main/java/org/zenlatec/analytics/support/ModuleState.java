package org.zenlatec.analytics.support;

/**
 * Per-module marks: "<module>_m_e_s" is set until the module's first event is queued,
 * "<module>_m_s_p_s" once a module has logged anything. Also counts the activity events.
 */
public final class ModuleState {
    public static boolean isModuleEventFlagSet(String module) {
        return Prefs.getBoolean(module + "_m_e_s", true);
    }

    public static boolean isModuleStateFlagSet(String module) {
        return Prefs.getBoolean(module + "_m_s_p_s", false);
    }

    /** An app-visible or process-duration event was queued. */
    public static void recordPrimaryEvent() {
        Prefs.putInt("_count_pe_t", Prefs.getInt("_count_pe_t") + 1);
    }

    /** A live-time event was queued. */
    public static void recordSecondaryEvent() {
        Prefs.putInt("_count_se_t", Prefs.getInt("_count_se_t") + 1);
    }
}
