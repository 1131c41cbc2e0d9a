package com.gardevio.core;

import java.util.ArrayList;
import java.util.List;

/** The services to keep running and the daemon modules that keep them. */
public class ProcessConfigSet {

    public final List<String> keepServices = new ArrayList<>();

    public final List<ProcessConfig> configs = new ArrayList<>();

    public ProcessConfigSet addConfig(ProcessConfig config) {
        configs.add(config);
        return this;
    }
}
