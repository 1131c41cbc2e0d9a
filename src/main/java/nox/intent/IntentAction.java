/*
 * Action callback that opens an AppInfo's extraInfo as a URL with ACTION_VIEW. accept expects a
 * Context. If starting the activity throws, for example when nothing handles the URL, it falls
 * back to MarketIntentHandler with the same info and source.
 */
package nox.intent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.miralor.ActionCallback;
import com.miralor.core.UpdateReceiver;
import com.miralor.info.AppInfo;

import nox.gate.MarketIntentHandler;

public final class IntentAction implements ActionCallback {
  private final String url;
  private final AppInfo info;

  @Override
  public final boolean accept(@NonNull Object from) {
    // The cast throws ClassCastException if the argument is not a Context.
    return open((Context) from);
  }

  public IntentAction(AppInfo info, String source) {
    this.info = info;
    this.source = source;
    this.url = info.extraInfo;
  }

  private final String source;

  public final boolean open(Context context) {
    UpdateReceiver pssReceiver = UpdateReceiver.getInstance();
    return startIntent(context);
  }

  private boolean startIntent(Context context) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(Uri.parse(url));
    // NEW_TASK is needed to start an activity from a non-Activity context such as the application
    // context.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    try {
      context.startActivity(intent);
    } catch (Exception e) {
      return new MarketIntentHandler(info, source).open(context);
    }
    return true;
  }
}
