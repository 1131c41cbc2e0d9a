package org.zenlatec.analytics;

/**
 * The features the host app switches at start (see FeatureSwitch$1); each names a FeatureFlag.
 */
public enum AlexFeature {
    ENABLE_ALEX,
    ENABLE_SCREEN_ON_OR_OFF_INNER_DOT
}
