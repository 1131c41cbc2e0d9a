package org.obvabex.common.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * File helpers. openLatestFile gives the newest copy of a named config file: the one the file operator
 * (the cloud config engine) holds, else the asset of that name.
 */
public final class FileUtil {

    private static volatile FileOperator fileOperator;

    private FileUtil() {
    }

    public interface FileOperator {
        InputStream openLatestFile(Context context, String fileName) throws IOException;
    }

    public static void setFileOperatorImpl(FileOperator operator) {
        fileOperator = operator;
    }

    public static InputStream openLatestFile(Context context, String fileName) throws IOException {
        FileOperator operator = fileOperator;
        if (operator != null) {
            InputStream in = operator.openLatestFile(context, fileName);
            if (in != null) {
                return in;
            }
        }
        return context.getAssets().open(fileName);
    }

    /**
     * Attributes a developer puts in "xal_debug.prop" on external storage to override cloud values;
     * null when there is no such file.
     */
    public static Properties getDebugAttributes() {
        FileInputStream in = null;
        try {
            File file = new File(Environment.getExternalStorageDirectory(), "xal_debug.prop");
            if (!file.isFile()) {
                return null;
            }
            in = new FileInputStream(file);
            Properties properties = new Properties();
            properties.load(in);
            return properties;
        } catch (Exception e) {
            return null;
        } finally {
            ResourceUtil.closeQuietly(in);
        }
    }

    public static boolean deleteDirectory(File dir) throws IOException {
        if (dir == null || !dir.exists()) {
            return false;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDirectory(child);
                } else {
                    child.delete();
                }
            }
        }
        return dir.delete();
    }
}
