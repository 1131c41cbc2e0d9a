package org.solrirel.litebrowser.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

import androidx.core.content.FileProvider;

/**
 * The browser's files: downloads go to the public "litebrowser/download" directory, the web cache
 * is the app's cache directory; file kinds by extension.
 */
public final class FileUtils {
    public static String getDownloadDir() {
        return new File(Environment.getExternalStorageDirectory(), "litebrowser/download").getPath();
    }

    public static File getCacheDir(Context context) {
        return context.getCacheDir();
    }

    /** Replaces the characters a file name may not hold with "_". */
    public static String normalizeFileName(String name) {
        if (name == null) {
            return null;
        }
        return name.replaceAll("[\\\\/:*?\"<>|\\s]+", "_");
    }

    /** The extension without the dot, lower case, or "" when there is none. */
    public static String getExtension(String name) {
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        return dot < 0 || dot == name.length() - 1 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    private static String mimeOf(String name) {
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(name));
        return mime == null ? "" : mime;
    }

    public static boolean isApk(String name) {
        return "apk".equals(getExtension(name));
    }

    public static boolean isAudio(String name) {
        return mimeOf(name).startsWith("audio/");
    }

    public static boolean isImage(String name) {
        return mimeOf(name).startsWith("image/");
    }

    public static boolean isVideo(String name) {
        return mimeOf(name).startsWith("video/");
    }

    /** Opens the file with the app that handles its type; false when none does. */
    public static boolean openFile(Activity activity, File file) {
        String mime = isApk(file.getName()) ? "application/vnd.android.package-archive" : mimeOf(file.getName());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Build.VERSION.SDK_INT >= 24
                ? FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file) : Uri.fromFile(file);
        intent.setDataAndType(uri, mime.length() == 0 ? "*/*" : mime);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
