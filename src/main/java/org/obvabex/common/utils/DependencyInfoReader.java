package org.obvabex.common.utils;

import java.util.HashMap;
import java.util.Map;

import org.obvabex.common.gen.DependencyVersionInfoMap;

/**
 * A copy of the generated dependency version map (names and versions as stored there).
 */
public final class DependencyInfoReader {
    public static Map<String, String> readDependencyInfoMap() {
        return new HashMap<>(DependencyVersionInfoMap.getDependenciesVersionInfo());
    }
}
