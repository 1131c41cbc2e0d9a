/*
 * Listener with two callbacks: onResult carries a success flag, onLoaded carries nothing.
 */
package com.lib.ads;

public interface AdsListener {
    void onResult(boolean success);

    void onLoaded();
}
