package org.hera.crash;

import java.util.ArrayList;
import java.util.List;

/** Where crash reports go, and who may look at a crash first. */
public abstract class CrashConfig {

    public final List<CrashInterceptor> interceptors = new ArrayList<>();

    /** Base URL of the crash server, asked each time a report is sent. */
    public abstract String getServerHost();
}
