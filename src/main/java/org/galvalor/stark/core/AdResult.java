package org.galvalor.stark.core;

/**
 * What an ad loader delivers to its LoadListener.
 */
public interface AdResult {
}
