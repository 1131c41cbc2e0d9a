package org.galsatia.error;

/**
 * Thrown when a request body cannot be built.
 */
public class RequestException extends Exception {
    public RequestException(String message) {
        super(message);
    }
}
