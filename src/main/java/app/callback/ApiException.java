/*
 * Checked exception that wraps a cause or a message for request failures; its response field is
 * always null.
 */
package app.callback;

import okhttp3.Response;

/**
 * client 异常
 */

public final class ApiException extends Exception {
    public final Response response = null;

    public ApiException() {
    }

    public ApiException(Throwable cause) {
        super(cause);
    }

    public ApiException(String msg) {
        super(msg);
    }
}
