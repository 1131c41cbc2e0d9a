package org.teltabex.xut;

/** Broadcast the environment reporter sends when its data changed. */
public final class XutActions {

    public static final String ACTION = "org.teltabex.xut.action.ENV_CHANGED";

    private XutActions() {
    }
}
