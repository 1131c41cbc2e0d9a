/*
 * Assembles a NotificationCompat notification from the given texts, bitmaps, style and tap action,
 * and posts it. The style is filled in first; standard fields follow so that they win where both
 * set the same thing. Popup priority is set for older releases, and the channel is registered on
 * Android O and later. The posted id comes from NotificationIdGenerator, so it differs from the id
 * passed in and advances the shared counter.
 */
package com.peltevio.sdk.push.ui.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.peltevio.sdk.push.ui.image.NotificationIdGenerator;

/**
 * Notification 构造工具
 */

public final class NotificationBuilder {

    public static void show(Context context,
                            NotificationCompat.Style style,
                            int id,
                            Bitmap mBitmapTemp,
                            String inboxTitle,
                            String inboxContent,
                            int resId,
                            Bitmap logo,
                            String ticker,
                            String title,
                            String content,
                            PendingIntent pendingIntent,
                            String channelId,
                            NotificationChannel channel,
                            int type) {
        final NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        //8.0以上通知栏适配
        final NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(context, channelId);
        // 设置图片
        if (style instanceof NotificationCompat.BigPictureStyle) {
            // Big-picture style is attached only when a picture exists. Otherwise the notification
            // keeps the default collapsed layout.
            boolean bigIconEnabled = false;
            NotificationCompat.BigPictureStyle bigPictureStyle =
                    (NotificationCompat.BigPictureStyle) style;
            //  这里有一个大的icon
            if (mBitmapTemp != null) {
                bigIconEnabled = true;
                bigPictureStyle.bigPicture(mBitmapTemp);
                // Hides the large icon in the expanded view so only the big picture shows there.
                // The collapsed view still uses the large icon set next.
                bigPictureStyle.bigLargeIcon(null);
                notiBuilder.setLargeIcon(mBitmapTemp);
            }
            if (!TextUtils.isEmpty(inboxTitle)) {
                bigPictureStyle.setBigContentTitle(inboxTitle);
            }
            if (!TextUtils.isEmpty(inboxContent)) {
                bigPictureStyle.setSummaryText(inboxContent);
            }
            // Title and summary are set on the style even without a picture, but then the style is
            // never attached and they have no effect.
            if (bigIconEnabled) {
                notiBuilder.setStyle(style);
            }
        } else if (style instanceof NotificationCompat.BigTextStyle) {
            NotificationCompat.BigTextStyle bigTextStyle =
                    (NotificationCompat.BigTextStyle) style;
            if (!TextUtils.isEmpty(inboxTitle)) {
                bigTextStyle.setBigContentTitle(inboxTitle);
            }
            if (!TextUtils.isEmpty(inboxContent)) {
                bigTextStyle.bigText(inboxContent);
            }
            // Big-text style is always attached, even with empty texts.
            notiBuilder.setStyle(style);
        }
        // 添加标准的信息
        // 小图标
        notiBuilder.setSmallIcon(resId);
        // Set after the style block, so a non-null logo replaces the picture that was used as the
        // large icon above.
        if (logo != null) {
            notiBuilder.setLargeIcon(logo);// logo
        }
        if (!TextUtils.isEmpty(ticker)) {
            notiBuilder.setTicker(ticker);
        }
        if (!TextUtils.isEmpty(title)) {
            notiBuilder.setContentTitle(title);// title
        }
        if (!TextUtils.isEmpty(content)) {
            notiBuilder.setContentText(content);// content
        }

        // The notification is dismissed when the user taps it.
        notiBuilder.setAutoCancel(true);

        if (pendingIntent != null) {
            notiBuilder.setContentIntent(pendingIntent);
        }

        // 弹出类型
        if (type != 1) {// 悬弹框和锁屏弹出 两种都打开
            // Priority 2 is PRIORITY_MAX and applies only from Lollipop up to before O. From O on,
            // importance comes from the channel set below.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    notiBuilder.setPriority(2);
                }//这里要注意，8.0 up此设置无效，要加（优先级+锁屏显示） 默认8.0锁屏都无法显示
            }
        }
        Notification notification;

        notification = notiBuilder.build();

        // Any exception from channel setup or posting is swallowed, so a failure here posts
        // nothing and reports nothing. On O and later a null channel also ends here. The posted id
        // is id plus the counter: for id 100 and a counter at 3, the counter becomes 4 and the id
        // is 104, so repeated pushes with the same id do not replace each other.
        try {
            //8.0通知栏
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                channel.setShowBadge(true);
                channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
            }
            // 发出通知

            notificationManager.notify(NotificationIdGenerator.nextId(id), notification);
        } catch (Exception e) {

        }
    }

    /**
     * Posts a big-text notification with no big picture, passing title as both ticker and content
     * title, and inboxContent as both expanded and collapsed text.
     */
    public static void showBasic(Context context, int id, String inboxTitle, String inboxContent,
                                 int resId, Bitmap logo, String title, PendingIntent pendingIntent,
                                 String channelId, NotificationChannel channel, int type) {

        final NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        show(context, style, id, null, inboxTitle, inboxContent, resId, logo, title, title, inboxContent,
                pendingIntent, channelId, channel, type);
    }

}
