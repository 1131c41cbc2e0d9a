/*
 * Variant of BaseNotification whose larger layout adds a large image below the title, content and
 * icon. The same RemoteViews serves as both the collapsed and the expanded content: it is set
 * through setCustomBigContentView and again on bigContentView for API 16 and above. Icon choice
 * and getDelayMillis are inherited.
 */
package nox.notification;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.miralor.R;
import com.miralor.core.UpdateReceiver;
import com.miralor.info.AppInfo;

public final class BigPictureNotification extends BaseNotification {
  private final Bitmap largeImage;

  public BigPictureNotification(long id, Bitmap icon, Bitmap largeImage) {
    super(id, icon);
    this.largeImage = largeImage;
  }

  @Override
  public final Notification buildNotification(Context context, AppInfo info) {
    RemoteViews contentView =
        new RemoteViews(context.getPackageName(), R.layout.nox_notification_big_picture);
    contentView.setTextViewText(R.id.app_update_notification_title, info.bannerUrl);
    contentView.setTextViewText(R.id.app_update_notification_content, info.description);
    Bitmap icon = loadBitmap(context, info.packageName);
    if (icon != null) {
      contentView.setImageViewBitmap(R.id.app_update_notification_icon, icon);
    }
    // A null large image leaves the layout's own default for that view.
    if (largeImage != null) {
      contentView.setImageViewBitmap(R.id.app_update_notification_large_image, largeImage);
    }
    Notification notification;
    // The two branches differ only in whether the builder is given the "nox" channel, which API 26
    // requires.
    if (Build.VERSION.SDK_INT >= 26) {
      NotificationCompat.Builder builder =
          new NotificationCompat.Builder(context, "nox").setAutoCancel(true)
              .setContent(contentView);
      UpdateReceiver.getInstance();
      builder = builder.setSmallIcon(com.peltevio.sdk.ui.ui.R.drawable.ic_launcher);
      builder.setCustomBigContentView(contentView);
      notification = builder.build();
    } else {
      NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setAutoCancel(true)
          .setContent(contentView);
      UpdateReceiver.getInstance();
      builder = builder.setSmallIcon(com.peltevio.sdk.ui.ui.R.drawable.ic_launcher);
      builder.setCustomBigContentView(contentView);
      notification = builder.build();
    }
    // Overwrites the built notification's expanded view with the same content view.
    if (Build.VERSION.SDK_INT >= 16) {
      notification.bigContentView = contentView;
    }
    return notification;
  }
}
