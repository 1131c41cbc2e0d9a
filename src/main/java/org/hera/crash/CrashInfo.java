package org.hera.crash;

/** One crash as the reporter keeps and uploads it. */
public class CrashInfo {
    public final String thread;
    public final String stackTrace;
    public final long time;
    public final String process;

    public CrashInfo(String thread, String stackTrace, long time, String process) {
        this.thread = thread;
        this.stackTrace = stackTrace;
        this.time = time;
        this.process = process;
    }
}
