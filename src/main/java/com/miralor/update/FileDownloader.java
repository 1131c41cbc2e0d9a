package com.miralor.update;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Writes a successful response body to a file (through a ".tmp" file) and then tells the listener.
 * A failed call or an error status leaves the file untouched and tells nobody.
 */
public final class FileDownloader implements Callback {
    /**
     * Shared client, built on first use by the caller.
     */
    public static volatile OkHttpClient client;

    private final String url;
    private final File file;
    private final DownloadListener listener;

    public FileDownloader(String url, File file, DownloadListener listener) {
        this.url = url;
        this.file = file;
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            if (!response.isSuccessful() || response.body() == null) {
                return;
            }
            File tmp = new File(file.getAbsolutePath() + ".tmp");
            InputStream in = response.body().byteStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            if (!tmp.renameTo(file)) {
                tmp.delete();
                return;
            }
        } finally {
            response.close();
        }
        if (listener != null) {
            listener.onDownloaded(file);
        }
    }

    public interface DownloadListener {
        void onDownloaded(File file);
    }
}
