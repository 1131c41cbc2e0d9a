/*
 * Holds one call's outcome: a status code, the HTTP status, parsed data and any exception, with
 * code 0 and httpCode 200 unless a constructor sets them.
 */
package org.galsatia;

public final class Result<T> {
    public Throwable exception;
    public int code = 0;
    public int httpCode = 200;
    public T data;

    public Result(int code) {
        this.code = code;
    }

    public Result(int code, int httpCode, Throwable t) {
        this.code = code;
        this.httpCode = httpCode;
        exception = t;
    }

    public Result(T data) {
        this.data = data;
    }

    public Result(int code, int httpCode) {
        this(code, httpCode, null);
    }

    @Override
    public final String toString() {
        return "";
    }
}
