package org.galvalor.stark.openapi;

/**
 * Listener of a timed ad.
 */
public interface AdSpec extends AdListener {
}
