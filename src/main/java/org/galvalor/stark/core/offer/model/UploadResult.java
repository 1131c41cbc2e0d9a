package org.galvalor.stark.core.offer.model;

/**
 * The server's answer to "upload". success tells that the whole body was read.
 */
public final class UploadResult {
    public int code;
    public String message;
    public String extra;
    public boolean success;
}
