package org.dper.api;

/** Routes link requests to the registered targets. */
public interface Router {
    int route(RouteRequest request);

    void register(String path, RouteTarget target);
}
