package com.lib.appsmanager.item;

import com.lib.appsmanager.holder.ImageQualityViewHolder;
import com.lib.appsmanager.imagequality.manager.ImageQualityManager;

/**
 * The similar images card: filled by the image quality scan.
 */
public class ImageQualityItem extends CleanItem {

    public ImageQualityManager manager;
    public ImageQualityViewHolder.ImageQualityListener imageQualityListener;
    public int groupCount;

    public ImageQualityManager.ScanCallback scanCallback = new ImageQualityManager.ScanCallback() {
        @Override
        public void onScanFinished(long totalSize, int groups) {
            size = totalSize;
            groupCount = groups;
            scanning = false;
            if (imageQualityListener != null) {
                imageQualityListener.onItemUpdate(type);
            }
        }
    };

    public ImageQualityItem() {
        super(3);
    }

    @Override
    public void release() {
        super.release();
        if (manager != null) {
            manager.removeListener(scanCallback);
        }
        imageQualityListener = null;
    }
}
