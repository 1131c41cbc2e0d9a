/*
 * Shows the install toast for an app by running AzToast through TaskExecutor with the application
 * context.
 */
package nox.toast;

import android.content.Context;

import com.miralor.core.UpdateReceiver;
import com.miralor.info.AppInfo;

import java.util.concurrent.Callable;

import nox.util.TaskExecutor;

public final class ToastHelper {
  public static void show(Context context, final AppInfo appInfo) {
    // Only the application context goes into the queued task, so the task does not hold on to the
    // caller's context.
    final Context appContext = context.getApplicationContext();
    TaskExecutor.execute(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        UpdateReceiver pssReceiver = UpdateReceiver.getInstance();
        new AzToast().show(appContext, appInfo);
        return null;
      }
    });
  }
}
