package org.teltabex.xrg.api;

/**
 * What the activation server answered.
 */
public final class ActivationResponse {
    public final String channelId;
    public final String clientId;
    public final String token;
    public final String tlvClientId;
    public final long activateServerTime;
    public final int flags;

    public ActivationResponse(String channelId, String clientId, String token, String tlvClientId, long activateServerTime, int flags) {
        this.channelId = channelId;
        this.clientId = clientId;
        this.token = token;
        this.tlvClientId = tlvClientId;
        this.activateServerTime = activateServerTime;
        this.flags = flags;
    }
}
