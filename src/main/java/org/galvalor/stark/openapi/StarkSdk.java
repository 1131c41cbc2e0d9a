package org.galvalor.stark.openapi;

/**
 * State of the Stark SDK: initialized once StarkInitializer.init ran; debug mode from the system
 * property "stark.debug" ("true").
 */
public final class StarkSdk {
    public static boolean isInitialized() {
        return StarkInitializer.isInitialized();
    }

    public static boolean isDebugMode() {
        return Boolean.parseBoolean(System.getProperty("stark.debug", "false"));
    }
}
