/*
 * Shows one pending notice as a system notification and logs a sampled "show" analytics event. On
 * API 26 and later it first makes sure the high-importance "nox" channel exists. It picks
 * BigPictureNotification when the notice has a second image and BaseNotification otherwise, then
 * attaches the notice's content and delete intents. The notification is posted under an id taken
 * from a rotating queue, and cancelAll cancels every id in that queue.
 */
package nox.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;

import com.miralor.NotificationPlan;
import com.miralor.core.PushNotifier;
import com.miralor.core.UpdateReceiver;
import com.miralor.info.AppInfo;

import java.util.LinkedList;

import nox.install2.Analytics;
import nox.install2.EventBundles;

public final class NotificationHelper {
  /**
   * With a single id in the table, each new notification replaces the previous one.
   */
  private static final int[] ids = new int[] { 1110 };
  // Notification ids are reused in rotation
  private static final LinkedList<Integer> idQueue = new LinkedList<>();

  static {
    for (int i : ids) {
      idQueue.addLast(i);
    }
  }

  public static boolean show(Context context, PushNotifier.PendingNotice pendingNotice) {
    UpdateReceiver pssReceiver;

    pssReceiver = UpdateReceiver.getInstance();

    if (Build.VERSION.SDK_INT >= 26) {
      NotificationManager manager =
          (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      if (manager != null) {
        NotificationChannel channel = manager.getNotificationChannel("nox");
        if (channel == null) {
          channel = new NotificationChannel("nox",
              "nox", NotificationManager.IMPORTANCE_HIGH);
          manager.createNotificationChannel(channel);
        }
      }
    }

    pssReceiver = UpdateReceiver.getInstance();

    AppInfo appInfo = pendingNotice.info;
    // The notice's largeIcon is used as the icon and its smallIcon as the big picture image; a
    // null smallIcon selects the plain layout.
    Bitmap smallIcon = pendingNotice.largeIcon;
    Bitmap largeBigPictureImage = pendingNotice.smallIcon;
    long id = pendingNotice.notificationId;
    NotificationPlan notificationPlan;
    if (largeBigPictureImage == null) {
      notificationPlan = new BaseNotification(id, smallIcon);
    } else {
      notificationPlan = new BigPictureNotification(id, smallIcon, largeBigPictureImage);
    }
    // The notification id, returned by getDelayMillis, is logged as id_s with type "notify",
    // subject to sampling.
    Bundle bundle = EventBundles.showEventBundle(notificationPlan.getDelayMillis(),
        pendingNotice.tag, "notify");
    Analytics.logEvent(67305333, bundle, true);

    @SuppressWarnings("deprecation")
    Notification notification = notificationPlan.buildNotification(context, appInfo);
    // actionIntent is attached as the delete intent, so it fires when the user dismisses the
    // notification.
    notification.contentIntent = pendingNotice.contentIntent;
    notification.deleteIntent = pendingNotice.actionIntent;
    NotificationManager manager =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    if (idQueue.isEmpty()) {
      throw new IllegalStateException("impossible");
    } else {
      // Taking the head and adding it back at the end rotates the ids; with one entry this is
      // always 1110. Cancelling first clears any earlier notification posted under that id.
      int id_ = idQueue.poll();
      idQueue.addLast(id_);
      manager.cancel(id_);
      manager.notify(id_, notification);
    }
    pssReceiver = UpdateReceiver.getInstance();
    return true;
  }

  public static void cancelAll(Context context) {
    NotificationManager manager =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    for (int i : idQueue) {
      manager.cancel(i);
    }
  }
}
