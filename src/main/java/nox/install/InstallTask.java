/*
 * Install action for one AppInfo. It starts the APK download through ApkFileHelper; if that fails,
 * it asks for storage write permission, and once granted it records the attempt and attaches a
 * reporter to the host's download controller. Apps that hold INSTALL_PACKAGES take a shorter path
 * that only starts the download. Others go on to InstallHelper to install or prompt. The retried
 * flag lets the permission callback run the whole install again, once.
 */
package nox.install;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.miralor.ActionCallback;
import com.miralor.core.UpdateReceiver;
import com.miralor.info.AppInfo;
import com.miralor.update.DownloadController;
import com.miralor.update.InstallRecordStore;
import com.miralor.update.UpdateUtil;

import java.io.File;

import nox.install2.ApkFileHelper;
import nox.install2.InstallHelper;
import nox.util.TaskExecutor;
import nox.toast.AppInfoTask;

import org.hercules.prm.PermissionCallback;
import org.hercules.prm.PermissionRequest;
import org.homeplanet.prefs.SharedPref;
import org.obvabex.common.utils.PermissionUtil;

public class InstallTask implements ActionCallback {
	private final AppInfo info;
	private final boolean silent;

	/**
	 * where the installation action comes from, e.g. 'manual'
	 */
	private String source;
	/**
	 * Set by the first re-run from the permission callback; it stops further re-runs and the
	 * second AppInfoTask.
	 */
	private boolean retried = false;

	public InstallTask(AppInfo info, boolean silent, String source) {
		this.info = info;
		this.silent = silent;
		this.source = source;
	}

	@Override
	public boolean accept(Object object) {
		return install((Context) object);
	}

	public boolean install(Context context) {
		UpdateReceiver.getInstance();
		final AppInfo info = this.info;
		UpdateReceiver.getInstance();
		// Branches on whether this app holds INSTALL_PACKAGES; both branches start the download
		// first.
		if (PermissionUtil.checkSelfPermission(context, Manifest.permission.INSTALL_PACKAGES) == PackageManager.PERMISSION_GRANTED) {
			if (!ApkFileHelper.startDownload(context, info)) {
				requestStoragePermission(context, info);
				// Returns true even though the download did not start, while the permission
				// request goes on asynchronously.
				return true;
			} else {
				File apk = ApkFileHelper.getApkFile(context, info);
				assert apk != null;
				apk.getAbsolutePath();
				return true;
			}
		} else {
			return tryInstall(context, info);
		}
	}

	private boolean tryInstall(final Context context, final AppInfo info) {
		boolean started = ApkFileHelper.startDownload(context, info);
		if (!started) {
			requestStoragePermission(context, info);
			// Returns false here, unlike the INSTALL_PACKAGES branch, which returns true.
			return started;
		}
		// Reached only once the download has started; installOrPrompt's result becomes the task's
		// result.
		return InstallHelper.installOrPrompt(context, info, true);
	}


	private void requestStoragePermission(final Context context, final AppInfo info) {
		PermissionRequest request = PermissionRequest.with(context);
		request.permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
		request.callback = new PermissionCallback() {
			@Override
			public void onGranted(String[] granted) {
				final Context applicationContext = context.getApplicationContext();
				// The info task is submitted only on the first grant, so a retry does not queue it
				// twice.
				if (!retried)
					TaskExecutor.execute(new AppInfoTask(applicationContext, info));

				final boolean manualAction = "manual".equals(source);
				InstallRecordStore ir = InstallRecordStore.getInstance(context);
				// Records the package and version; false means the record was not set. For a
				// manual source the "rt" counter is reset to 0 next.
				boolean set = ir.record(info.packageName, info.versionCode, manualAction, true);
				if (manualAction) {
					SharedPref.saveInt(context, UpdateUtil.prefsName(info.packageName), "rt", 0);
				}
				// retry the whole install once if recording failed
				if (!set && !retried) {
					// The flag is set before install runs again, so the nested attempt cannot
					// loop.
					retried = true;
					install(context);
					return;
				}
				UpdateReceiver nox = UpdateReceiver.getInstance();
				DownloadController downloadController = nox.callback.getDownloadController();
				// The source is saved only when a controller exists and the record was set.
				if (downloadController != null && set) {
					ir.saveSource(info.packageName, source);
				}
				// -1 means no download id is stored. An id of 0 or more attaches a reporter for
				// that download.
				long id = SharedPref.getLong(context, UpdateUtil.prefsName(info.packageName), "id", -1L);
				if (downloadController != null && id > -1) {
					downloadController.addReporter(new InstallReporter(InstallTask.this, id, downloadController, context));
				}
			}

			@Override
			public void onDenied(String[] denied) {
			}
		};
		request.request();
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
