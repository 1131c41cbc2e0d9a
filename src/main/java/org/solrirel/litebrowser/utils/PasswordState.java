package org.solrirel.litebrowser.utils;

/**
 * Whether the browser's private password was just set in this run.
 */
public final class PasswordState {
    public static boolean passwordSet;
}
