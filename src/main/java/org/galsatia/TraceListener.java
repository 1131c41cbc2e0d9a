/*
 * Receives a RequestMetrics record through its single callback, onEvent.
 */
package org.galsatia;

public interface TraceListener {
    void onEvent(RequestMetrics metrics);
}
