/*
 * Builds the description of one download from a WebView download event: the file name is guessed
 * from the URL, Content-Disposition and MIME type, falls back to the last URL path segment, and is
 * normalized. The MIME type is then replaced by the one mapped from the name's extension when such
 * a mapping exists.
 */
package org.solrirel.litebrowser.download;

import android.content.Context;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import org.solrirel.litebrowser.utils.FileUtils;

/**
 * 下载请求的封装
 */
public final class DownloadRequest {
    String url;
    private Context context;
    String fileName;
    String mimeType;
    String cookie;
    private long downloadId;

    public DownloadRequest(Context context, String url, String mimetype, String cookie, String contentDisposition) {
        this.context = context;
        this.url = url;
        this.fileName = URLUtil.guessFileName(this.url, contentDisposition, mimetype);
        if (this.fileName == null) {
            this.fileName = this.url.substring(this.url.lastIndexOf("/") + 1);
        }
        this.fileName = FileUtils.normalizeFileName(this.fileName);
        this.mimeType = mimetype;
        String extension = FileUtils.getExtension(fileName);
        // The extension-derived type wins over the server's; for example a name ending in .pdf
        // yields application/pdf even if the server sent application/octet-stream.
        if (!(extension == null || extension.isEmpty())) {
            String mimetypeByFileExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if(!(mimetypeByFileExtension == null || mimetypeByFileExtension.isEmpty())){
                this.mimeType=mimetypeByFileExtension;
            }
        }
        this.cookie = cookie;
        this.downloadId = -1;
    }
}
