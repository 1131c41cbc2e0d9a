package org.galvalor.stark.openapi;

import java.util.ArrayList;

/**
 * Outcome of an ImageDownloader download.
 */
public final class ImageDownloadListener {
    public interface Callback {
        void onSuccess(ArrayList<AdMaterial> images);

        void onFailure();
    }
}
