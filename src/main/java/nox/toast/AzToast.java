/*
 * Toast with a custom layout telling the user an app is ready for normal install. Both the title
 * and the content strings are formatted with the app's label, which AppResources looks up from the
 * package name and AppInfo.
 */
package nox.toast;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.miralor.R;
import com.miralor.info.AppInfo;

import nox.util.AppResources;

public final class AzToast extends ToastBase {
  @Override
  protected Toast createToast(@NonNull Context context, final AppInfo appInfo) {
    Toast toast = new Toast(context);
    View toastView = View.inflate(context, R.layout.nox_az_toast, null);
    TextView title = toastView.findViewById(R.id.nox_az_toast_title);
    TextView content = toastView.findViewById(R.id.nox_az_toast_content);
    final CharSequence appName = AppResources.loadLabel(context, appInfo.packageName, appInfo);
    title.setText(context.getString(R.string.app_update_normal_install_title, appName));
    content.setText(context.getString(R.string.app_update_normal_install_content, appName));
    toast.setView(toastView);
    // The duration is set explicitly because a Toast built with its constructor, rather than
    // makeText, is not given one.
    toast.setDuration(Toast.LENGTH_LONG);
    return toast;
  }
}
