package com.renrenor.global.utils;

import java.util.Random;

/**
 * Random draws with a given chance.
 */
public final class ProbabilityUtils {
    private static final Random random = new Random();

    /** True with the given chance (0 never, 1 always). */
    public static boolean hit(float probability) {
        return random.nextFloat() < probability;
    }
}
