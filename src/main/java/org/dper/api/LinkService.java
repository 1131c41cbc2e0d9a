package org.dper.api;

/** The link service the router hands out to routes (registered by the application). */
public interface LinkService {
}
