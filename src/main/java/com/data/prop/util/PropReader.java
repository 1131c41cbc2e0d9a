package com.data.prop.util;

import android.content.Context;

import org.dorravio.library.ConfigReader;

/** Values of named prop files (cloud copy, else asset), through the config reader. */
public final class PropReader {

    private PropReader() {
    }

    public static String get(Context context, String fileName, String key, String def) {
        return ConfigReader.getPropFileAttribute(fileName, key, def);
    }

}
