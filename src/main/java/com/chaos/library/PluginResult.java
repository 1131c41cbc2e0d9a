package com.chaos.library;

import org.json.JSONObject;

/**
 * A plugin's answer to one JS call: a status and an optional text message.
 */
public class PluginResult {
    public enum Status {
        NO_RESULT, OK
    }

    private final Status status;
    private final String message;

    public PluginResult(Status status) {
        this(status, null);
    }

    public PluginResult(Status status, String message) {
        this.status = status;
        this.message = message;
    }

    public Status getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    /** The message as a JS string literal, or null. */
    String toJs() {
        return message == null ? "null" : JSONObject.quote(message);
    }
}
