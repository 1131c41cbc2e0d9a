package org.galvalor.stark.core.offer.model;

import java.util.List;

/**
 * The server's answer to "check": code 0 is fine, offerIds are the keys it still wants uploaded.
 * success tells that the whole body was read.
 */
public final class CheckResult {
    public int code;
    public String message;
    public String extra;
    public List<String> offerIds;
    public boolean success;
}
