package com.miralor.update;

/**
 * Gets the end of each download a DownloadController runs.
 */
public interface DownloadReporter {
    void onDownloadFailed(long id, String msg);

    void onDownloadSuccess(long id, String location);
}
