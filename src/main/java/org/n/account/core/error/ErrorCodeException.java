/*
 * Checked exception that keeps a numeric error code beside its message.
 */
package org.n.account.core.error;

@SuppressWarnings("serial")
public final class ErrorCodeException extends Exception {

    int code;

    public ErrorCodeException(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
