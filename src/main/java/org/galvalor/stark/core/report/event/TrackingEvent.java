package org.galvalor.stark.core.report.event;

import org.galvalor.stark.core.event.StarkEvent;

/**
 * An event about one ad source request.
 */
public abstract class TrackingEvent extends StarkEvent {
    protected TrackingEvent(String name) {
        super(name);
    }
}
