package com.chaos.library.builder;

/**
 * What an engine needs from its host page; engines cast it to their own builder type.
 */
public abstract class ChaosBuilder {
}
