package org.dper.api;

/** Global handler consulted before a route runs; its code decides whether routing goes on (0). */
public interface RouteHandler {
    int handle();
}
