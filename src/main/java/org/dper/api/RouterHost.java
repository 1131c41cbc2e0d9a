package org.dper.api;

/** Holds the router, its handler and the services routes may use. */
public interface RouterHost {
    RouteHandler getHandler();

    void putService(Class clazz, Object service);

    Router getRouter();
}
