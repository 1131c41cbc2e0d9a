package org.galvalor.stark.core;

/**
 * Gets the outcome of one AbstractAdLoader.load, at most once.
 */
public interface LoadListener {
    void onLoaded(AdResult result);

    void onFailed();
}
