package org.xal.api;

import android.content.Context;

import com.miralor.ImageLoader;
import com.miralor.update.DownloadController;
import com.miralor.update.HttpDownloadController;

/**
 * What the app hands the update SDK (NoxSdk.init): the image loader and download backend it uses,
 * whether an update dialog may show now, and the least time between two dialogs.
 */
public abstract class XalCallback {
    private static final ImageLoader IMAGE_LOADER = new nox.install2.ImageLoader();
    private static final DownloadController DOWNLOAD_CONTROLLER = new HttpDownloadController();

    public ImageLoader getImageLoader() {
        return IMAGE_LOADER;
    }

    public DownloadController getDownloadController() {
        return DOWNLOAD_CONTROLLER;
    }

    /**
     * Least time in ms between two update dialogs; 4 hours unless the app says otherwise.
     */
    public long getPopupInterval() {
        return 4L * 60 * 60 * 1000;
    }

    public boolean canShowDialog(Context context) {
        return true;
    }
}
