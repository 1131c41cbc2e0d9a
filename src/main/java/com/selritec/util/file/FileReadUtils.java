package com.selritec.util.file;

import android.content.Context;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.InputStream;

/**
 * Reads small text files (trimmed); null when a file cannot be read.
 */
public final class FileReadUtils {
    /** A text file of the app's assets. */
    public static String readText(Context context, String assetName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(assetName);
            return IOUtils.toString(in, "UTF-8").trim();
        } catch (Exception e) {
            return null;
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    public static String readFile(String path) {
        try {
            return FileUtils.readFileToString(new File(path), "UTF-8").trim();
        } catch (Exception e) {
            return null;
        }
    }
}
