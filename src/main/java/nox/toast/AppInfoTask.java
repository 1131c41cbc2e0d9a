/*
 * Callable that shows a long toast with the start-download message. It has to run on a thread with
 * a Looper, such as the main thread, because Toast needs one.
 */
package nox.toast;

import android.content.Context;
import android.widget.Toast;

import com.miralor.R;
import com.miralor.core.UpdateReceiver;
import com.miralor.info.AppInfo;

import java.util.concurrent.Callable;

public final class AppInfoTask implements Callable<Void> {

  final Context context;
  final AppInfo appInfo;

  public AppInfoTask(Context context, AppInfo appInfo) {
    this.context = context;
    this.appInfo = appInfo;
  }

  @Override
  public final Void call() throws Exception {
    UpdateReceiver pssReceiver = UpdateReceiver.getInstance();
    Toast.makeText(context, context.getString(R.string.nox_start_download_toast), Toast.LENGTH_LONG)
        .show();
    return null;
  }
}
