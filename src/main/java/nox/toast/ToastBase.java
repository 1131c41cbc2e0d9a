/*
 * Base presenter that keeps at most one toast on screen across all subclasses: show cancels the
 * previous toast, builds a new one through createToast and keeps a weak reference to it.
 */
package nox.toast;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.miralor.Presenter;
import com.miralor.info.AppInfo;

import java.lang.ref.WeakReference;

abstract class ToastBase implements Presenter {

  /**
   * Because this is static, a toast from any subclass is cancelled by the next one; the weak
   * reference lets a finished toast be collected.
   */
  private static WeakReference<Toast> lastToast = new WeakReference<>(null);

  @Override
  public void show(@NonNull Context context, final AppInfo appInfo) {
    Toast toast = lastToast.get();
    if (toast != null) {
      toast.cancel();
    }
    toast = createToast(context, appInfo);
    lastToast = new WeakReference<>(toast);
    toast.show();
  }

  protected Toast createToast(@NonNull Context context, final AppInfo appInfo) {
    return Toast.makeText(context, "", Toast.LENGTH_SHORT);
  }
}
