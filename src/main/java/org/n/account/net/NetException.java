package org.n.account.net;

/**
 * A failed account request: the server's error_code (or a local code such as -4114 for network
 * failures) and its message.
 */
public final class NetException extends Exception {
    public final int code;

    public NetException(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
