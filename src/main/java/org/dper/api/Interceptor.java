package org.dper.api;

/** Runs around a route; a non-zero code stops it. */
public interface Interceptor {
    int beforeRoute();

    int afterRoute();
}
