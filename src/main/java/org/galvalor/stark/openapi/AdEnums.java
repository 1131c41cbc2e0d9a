package org.galvalor.stark.openapi;

/**
 * How a native ad is laid out.
 */
public final class AdEnums {
    public enum ContainerType {
        UN_KNOW,
        CARD,
        FULL_SCREEN
    }

    public enum NativeStyle {
        NATIVE_CARD,
        NATIVE_BANNER
    }
}
