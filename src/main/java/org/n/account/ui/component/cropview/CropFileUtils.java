package org.n.account.ui.component.cropview;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.n.account.ui.utils.UiUtils;

/**
 * The local file behind a picked image: a file URI as it is, a content URI copied into the photo
 * directory; null when it cannot be read.
 */
public final class CropFileUtils {
    public static File resolveFile(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        File out = new File(UiUtils.getPhotoDir(context), "picked_" + System.currentTimeMillis());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
            return out;
        } catch (Exception e) {
            return null;
        }
    }
}
