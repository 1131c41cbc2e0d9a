package com.lib.appsmanager.item;

import com.lib.appsmanager.mediaclean.scan.VideoScanManager;

/**
 * The video card: the video scan's total size.
 */
public class VideoCleanItem extends CleanItem implements VideoScanManager.ScanListener {

    public VideoScanManager scanManager;

    public VideoCleanItem() {
        super(7);
    }

    @Override
    public void onScanChanged(long totalSize, int fileCount) {
        size = totalSize;
        scanning = false;
        if (listener != null) {
            listener.onItemUpdate(type);
        }
    }

    @Override
    public void release() {
        super.release();
        if (scanManager != null) {
            scanManager.removeListener(getClass().getName());
        }
    }
}
