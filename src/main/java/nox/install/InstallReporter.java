package nox.install;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.miralor.update.DownloadController;
import com.miralor.update.DownloadReporter;

/**
 * Waits for one download of an InstallTask (or takes its end at once when it already ended); when
 * it ends the reporter removes itself, and after a success the task runs again, which now finds
 * the APK and installs it.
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
        // A download that already ended before this reporter was added is handled at once.
        final int status = controller.queryDownloadStatus(this.context, id);
        if (status == controller.statusFinish() || status == controller.statusFailed()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (status == InstallReporter.this.controller.statusFinish()) {
                        onDownloadSuccess(InstallReporter.this.id, null);
                    } else {
                        onDownloadFailed(InstallReporter.this.id, null);
                    }
                }
            });
        }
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
