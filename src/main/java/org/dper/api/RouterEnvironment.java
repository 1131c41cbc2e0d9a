package org.dper.api;

/** The surroundings a router works in. */
public interface RouterEnvironment {
}
