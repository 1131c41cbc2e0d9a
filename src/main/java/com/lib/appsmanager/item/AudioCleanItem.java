package com.lib.appsmanager.item;

import com.lib.appsmanager.mediaclean.scan.AudioScanManager;

/**
 * The audio card: the audio scan's total size.
 */
public class AudioCleanItem extends CleanItem implements AudioScanManager.ScanListener {

    public AudioScanManager scanManager;

    public AudioCleanItem() {
        super(6);
    }

    @Override
    public void onScanChanged(long totalSize, int categoryCount) {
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
