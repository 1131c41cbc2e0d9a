package org.homeplanet.storage;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;

/**
 * Binary records kept as files in the app's files dir, one per key; null when there is none.
 */
public final class BufferStore {
    public static ByteBuffer load(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            return null;
        }
        File file = new File(context.getFilesDir(), key);
        if (!file.isFile()) {
            return null;
        }
        try {
            FileInputStream in = new FileInputStream(file);
            try {
                byte[] data = new byte[(int) file.length()];
                int read = 0;
                while (read < data.length) {
                    int n = in.read(data, read, data.length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
                return ByteBuffer.wrap(data, 0, read);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
