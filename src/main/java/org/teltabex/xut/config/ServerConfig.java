package org.teltabex.xut.config;

/**
 * The server setting of the environment report: a file in the app's files dir holding a
 * schema.HostInfo whose url, when not empty, replaces the built-in address.
 */
public final class ServerConfig {
    public static final String SERVER_FILE = "xut_server.dat";
}
