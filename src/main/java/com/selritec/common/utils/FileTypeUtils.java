package com.selritec.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * Opens a file in the app that handles its type.
 */
public final class FileTypeUtils {

    /** The file's MIME type from its extension; any type when unknown. */
    public static String getMimeType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot >= 0) {
            String type = MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.US));
            if (type != null) {
                return type;
            }
        }
        return "*/*";
    }

    public static void openAudio(Activity activity, String path) {
        open(activity, new File(path), "audio/*");
    }

    public static void openVideo(Activity activity, String path) {
        open(activity, new File(path), "video/*");
    }

    public static void openFile(Context context, File file) {
        open(context, file, getMimeType(file));
    }

    private static void open(Context context, File file, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), type);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        } catch (RuntimeException e) {
            // file:// URIs are refused by strict mode on newer systems
        }
    }
}
