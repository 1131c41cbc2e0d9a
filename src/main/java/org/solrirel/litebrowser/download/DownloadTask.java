package org.solrirel.litebrowser.download;

import android.app.DownloadManager;
import android.content.Context;

/**
 * A download still waiting for its MIME type (asked with a HEAD request first).
 */
final class DownloadTask {
    final Context context;
    final DownloadManager.Request request;
    final String url;
    final String userAgent;
    final String cookie;

    DownloadTask(Context context, DownloadManager.Request request, String url, String userAgent, String cookie) {
        this.context = context;
        this.request = request;
        this.url = url;
        this.userAgent = userAgent;
        this.cookie = cookie;
    }
}
