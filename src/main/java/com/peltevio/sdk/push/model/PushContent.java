package com.peltevio.sdk.push.model;

/**
 * A push message body as parsed by PushContentParser: its type and what its notification shows.
 */
public class PushContent extends PushConfig {
    public int type;
}
