package org.dorravio.library.storage;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** The cloud copies of config files, kept in files/cloud_files/. */
public final class CloudFiles {

    private CloudFiles() {
    }

    public static File getDir(Context context) {
        File dir = new File(context.getFilesDir(), "cloud_files");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** The cloud copy of the file, or null when there is none. */
    public static File getFile(Context context, String name) {
        if (context == null || TextUtils.isEmpty(name) || name.contains("/")) {
            return null;
        }
        File file = new File(getDir(context), name);
        return file.isFile() ? file : null;
    }

    public static InputStream openLatest(Context context, String name) {
        File file = getFile(context, name);
        if (file == null) {
            return null;
        }
        try {
            return new FileInputStream(file);
        } catch (IOException e) {
            return null;
        }
    }

    /** Stores a new cloud copy (written aside, then renamed over the old one). */
    public static boolean save(Context context, String name, byte[] data) {
        if (TextUtils.isEmpty(name) || name.contains("/")) {
            return false;
        }
        File dir = getDir(context);
        File tmp = new File(dir, name + ".tmp");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(tmp);
            out.write(data);
            out.close();
            out = null;
            return tmp.renameTo(new File(dir, name));
        } catch (IOException e) {
            tmp.delete();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
