package org.galvalor.stark.openapi;

/**
 * Kinds of ads.
 */
public enum AdType {
    TYPE_UNKNOW,
    TYPE_NATIVE,
    TYPE_BANNER_300X250,
    TYPE_NATIVE_BANNER,
    TYPE_BANNER_320X50,
    TYPE_INTERSTITIAL,
    TYPE_REWARD
}
