package nox.install;

import android.content.Context;

import com.miralor.update.DownloadController;
import com.miralor.update.DownloadReporter;

/**
 * Waits for one download of an InstallTask; when it ends the reporter removes itself, and after a
 * success the task runs again, which now finds the APK and installs it.
 */
final class InstallReporter implements DownloadReporter {
    private final InstallTask task;
    private final long id;
    private final DownloadController controller;
    private final Context context;

    InstallReporter(InstallTask task, long id, DownloadController controller, Context context) {
        this.task = task;
        this.id = id;
        this.controller = controller;
        this.context = context.getApplicationContext();
    }

    @Override
    public void onDownloadFailed(long downloadId, String msg) {
        if (downloadId == id) {
            controller.removeReporter(this);
        }
    }

    @Override
    public void onDownloadSuccess(long downloadId, String location) {
        if (downloadId == id) {
            controller.removeReporter(this);
            task.install(context);
        }
    }
}
