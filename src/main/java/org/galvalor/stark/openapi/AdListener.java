package org.galvalor.stark.openapi;

/**
 * Listener of a placed ad.
 */
public interface AdListener {
}
