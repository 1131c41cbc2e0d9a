/*
 * Builds a custom-layout notification for an app's update info. The title and content text come
 * from AppInfo's bannerUrl and description. The icon is the bitmap given at construction or, if
 * that is null, the installed app's icon when it is a BitmapDrawable. The id passed in is what
 * getDelayMillis returns, and NotificationHelper logs it as the event id.
 */
package nox.notification;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.miralor.NotificationPlan;
import com.miralor.R;
import com.miralor.core.UpdateReceiver;
import com.miralor.info.AppInfo;

import nox.util.AppResources;

public class BaseNotification implements NotificationPlan {
  /**
   * The -2 initializer is always overwritten by the constructor.
   */
  private long id = -2;
  private final Bitmap bitmap;

  public BaseNotification(long id, Bitmap bitmap) {
    this.id = id;
    this.bitmap = bitmap;
  }

  @Override
  public Notification buildNotification(Context context, AppInfo info) {

    RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.nox_notification);
    contentView.setTextViewText(R.id.app_update_notification_title, info.bannerUrl);
    contentView.setTextViewText(R.id.app_update_notification_content, info.description);

    Bitmap icon = loadBitmap(context, info.packageName);
    if (icon != null) {
      contentView.setImageViewBitmap(R.id.app_update_notification_icon, icon);
    }

    UpdateReceiver.getInstance();
    NotificationCompat.Builder builder;
    // From API 26 a notification must name a channel; "nox" is the channel NotificationHelper
    // creates before showing.
    if (Build.VERSION.SDK_INT >= 26) {
      builder = new NotificationCompat.Builder(context, "nox").setAutoCancel(true)
          .setContent(contentView)
          .setSmallIcon(com.peltevio.sdk.ui.ui.R.drawable.ic_launcher);
    } else {
      builder = new NotificationCompat.Builder(context).setAutoCancel(true)
          .setContent(contentView)
          .setSmallIcon(com.peltevio.sdk.ui.ui.R.drawable.ic_launcher);
    }

    return builder.build();
  }

  @Override
  public final long getDelayMillis() {
    return id;
  }

  @Nullable
  final Bitmap loadBitmap(Context context, String packageName) {
    if (bitmap != null) {
      return bitmap;
    }
    Drawable drawable = AppResources.loadIcon(context, packageName);

    // Icons that are not BitmapDrawables, such as vector or adaptive icons, leave the notification
    // without an icon image.
    if (drawable == null) return null;
    if (!(drawable instanceof BitmapDrawable)) {
      return null;
    }
    return ((BitmapDrawable) drawable).getBitmap();
  }
}
