package org.hera.crash;

/** Sees each uncaught exception first: SKIP swallows it (after the reporter kept it), CONTINUE lets it crash. */
public interface CrashInterceptor {

    enum Action {
        CONTINUE, SKIP
    }

    void onCrashHandled(CrashInfo crashInfo, Throwable th);

    Action intercept(Thread thread, Throwable e);
}
