package org.galvalor.splash.sdk.config;

/** The screen the splash returns to. */
public interface HomeClassProvider {
    Class getHomeClass();
}
