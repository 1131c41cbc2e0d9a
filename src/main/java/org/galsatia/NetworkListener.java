package org.galsatia;

/**
 * Listener an ApiCall carries for its async path (set before enqueue).
 */
public interface NetworkListener {
}
