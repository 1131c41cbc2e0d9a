package org.galvalor.stark.core.loader;

/**
 * Base of the loader's workers (the group sequence and the parallel group worker).
 */
public abstract class LoaderWorker {
}
