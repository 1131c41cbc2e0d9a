package com.gardevio.core;

/** Names the daemon module class (getModelName) the watchdog starts. */
public abstract class ProcessConfig {

    public abstract String getModelName();
}
