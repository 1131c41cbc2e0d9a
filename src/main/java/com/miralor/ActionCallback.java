package com.miralor;

/**
 * An action run on a value (mostly a Context); returns whether it was handled.
 */
public interface ActionCallback<T> {
    boolean accept(T t);
}
