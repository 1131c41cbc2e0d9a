package org.zenlatec.analytics;

/**
 * Applies one AlexFeature switch (1 on, anything else off) to the FeatureFlag of the same name.
 */
public final class FeatureSwitch$1 implements Runnable {
    final AlexFeature feature;
    final int value;

    public FeatureSwitch$1(AlexFeature feature, int value) {
        this.feature = feature;
        this.value = value;
    }

    @Override
    public final void run() {
        Flags.set(FeatureFlag.valueOf(feature.name()), value == 1);
    }
}
