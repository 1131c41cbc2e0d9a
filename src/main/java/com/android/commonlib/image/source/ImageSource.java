package com.android.commonlib.image.source;

/**
 * Where a loaded image came from.
 */
public enum ImageSource {
    MEMORY,
    NETWORK
}
