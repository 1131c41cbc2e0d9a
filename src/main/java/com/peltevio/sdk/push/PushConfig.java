package com.peltevio.sdk.push;

/**
 * The push SDK's set-up values, as PushSdk.getConfig returns them.
 */
public interface PushConfig {
    int getId();

    int getType();

    String getName();

    int getCount();
}
