/*
 * Reports an HTTP error status by message, as parseResponse does for codes 400 and above.
 */
package org.galsatia;

public final class ResponseCodeException extends Exception {
    public ResponseCodeException(String msg) {
        super(msg);
    }
}
