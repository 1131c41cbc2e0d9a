package com.renrenor.global.utils;

/**
 * Cloud data files (".dat"). Readers hold on to what they parsed; a reload raises the generation so
 * that they parse the new copy.
 */
public final class DataFileUtils {

    private static volatile int generation;

    private DataFileUtils() {
    }

    public static boolean isDataFile(String name) {
        return name != null && name.endsWith(".dat");
    }

    public static void reloadDataFiles() {
        generation++;
    }

}
