package com.miralor.update;

/**
 * Reporters the app attaches to the download controller.
 */
public final class UpdateReporter {
    private UpdateReporter() {
    }

    /**
     * A DownloadReporter that hands finished downloads to onDownloaded and ignores failures.
     */
    public static class Base implements DownloadReporter {
        @Override
        public void onDownloadFailed(long id, String msg) {
        }

        @Override
        public void onDownloadSuccess(long id, String location) {
            onDownloaded(id, location);
        }

        public void onDownloaded(long id, String path) {
        }
    }
}
