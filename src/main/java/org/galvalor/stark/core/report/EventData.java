package org.galvalor.stark.core.report;

/**
 * What a network's answer tells an event: placement, ad id, and whether it was filled.
 */
public class EventData {
    public String placementId;
    public String adId;
    public String fillStatus;
}
