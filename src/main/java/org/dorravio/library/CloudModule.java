package org.dorravio.library;

/** A cloud module the engine is working on (CloudManager.currentModule). */
public class CloudModule {
}
