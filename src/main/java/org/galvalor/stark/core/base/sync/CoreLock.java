package org.galvalor.stark.core.base.sync;

/**
 * Lock class of the SDK's singletons.
 */
public final class CoreLock {
    private CoreLock() {
    }
}
