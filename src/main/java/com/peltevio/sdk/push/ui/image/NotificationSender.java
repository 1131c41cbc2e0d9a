/*
 * Turns a push configuration into a posted system notification. send logs an event when
 * notifications are enabled, then picks by showType between an image path and a text-only path.
 * The image path waits for ImageLoader before building a big-picture or big-text notification.
 * Both paths take a NotificationConfig from the registered PushViewProvider or a built-in default,
 * use the channel only on Android O and later, and attach a PendingIntent that opens
 * PushTransferActivity with the push data as extras.
 */
package com.peltevio.sdk.push.ui.image;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.peltevio.sdk.push.PushSdk;
import com.peltevio.sdk.push.model.PushConfig;
import com.peltevio.sdk.push.model.PushMessage;
import com.peltevio.sdk.push.ui.PushUiRegistry;
import com.peltevio.sdk.push.ui.PushViewProvider;
import com.peltevio.sdk.push.ui.notification.NotificationBuilder;
import com.peltevio.sdk.push.ui.notification.NotificationConfig;
import com.peltevio.sdk.ui.ui.PushTransferActivity;

import org.obvabex.common.XalContext;

/**
 * Notification 发送服务
 */
public final class NotificationSender {

    /**
     * 发送 Notification
     *
     * @param context
     * @param pushMessage
     * @param pushConfig
     * @param trigger
     * @param type       只负责记录，不影响处理逻辑
     * @return 始终返回 true
     */
    public static boolean send(final Context context,
                               final PushMessage pushMessage,
                               final PushConfig pushConfig,
                               final String trigger,
                               final String type) {
        // The log entry is written only when the user allows notifications. Sending goes ahead
        // either way; the system decides whether it is shown.
        if (NotificationManagerCompat.from(context)
                .areNotificationsEnabled()) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "_push");
            bundle.putString("action_s", "are_notifications_enabled");
            bundle.putString("trigger_s", trigger);
            bundle.putString("type_s", pushConfig.pushId + "");
            bundle.putString("url_s", pushConfig.url);
            bundle.putString("container_s", type);
            PushSdk.getAlexLogWatcher().log(67244405, bundle);
        }
        // showType 1 loads images first, 2 posts text only; any other value posts nothing, yet the
        // method still returns true.
        switch (pushConfig.showType) {
            case 1:
                sendWithImage(context, pushMessage, pushConfig, trigger, type);
                break;
            case 2:
                sendWithoutImage(context, pushMessage, pushConfig, trigger, type);
                break;
        }

        return true;
    }

    /**
     * Everything after the image download runs inside the callback, so the notification is built
     * only once both image requests have finished or failed.
     */
    private static void sendWithImage(final Context context,
                                      final PushMessage pushMessage,
                                      final PushConfig pushConfig,
                                      final String trigger,
                                      final String type) {

        ImageLoader.load(context, pushConfig.imageUrl, pushConfig.iconUrl, new ImageLoader.ImageLoadCallback() {
            @Override
            public void onLoaded(Bitmap bigBitmap, Bitmap smallBitmap) {


                // 生成变量
                final String title = pushConfig.title;
                final String content = pushConfig.content;
                // The summary is preferred as the body text. When it is null or empty, the content
                // is used instead.
                String inboxContent = pushConfig.summary;
                if (TextUtils.isEmpty(inboxContent)) {
                    inboxContent = content;
                }
                int id = pushConfig.pushId;
                //判断图片 icon 对象是否为空，不为空则使用图片icon

                // 构造 Notification
                PushViewProvider viewProvider = PushUiRegistry.provider;
                // A provider's config wins; the default is built when no provider is registered or
                // it returns null.
                NotificationConfig notificationConfig =
                        viewProvider != null ? viewProvider.getNotificationConfig() : null;
                if (notificationConfig == null) {
                    notificationConfig = createDefaultConfig();
                }
                int resId = notificationConfig.iconResId;

                NotificationChannel channel = null;
                String channelId = null;
                // Below Android O both channel values stay null, and NotificationBuilder then
                // skips channel creation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    channelId = notificationConfig.channelId;
                    channel = notificationConfig.channel;
                }
                // Without a large picture the notification falls back to big-text style. The icon
                // chain is downloaded icon, then largeIconResId, then the app's launcher icon.
                if (bigBitmap == null) {

                    if (smallBitmap == null) {
                        // APP ICON 作为大 icon
                        if (notificationConfig.largeIconResId != 0) {
                            smallBitmap = BitmapFactory
                                    .decodeResource(context.getResources(), notificationConfig.largeIconResId);
                        } else {
                            // The launcher icon is used only if its drawable is a BitmapDrawable;
                            // any exception, including a failed cast, is printed and smallBitmap
                            // stays null.
                            try {
                                PackageManager pm = context.getPackageManager();
                                smallBitmap = ((BitmapDrawable) pm.getApplicationInfo(context.getPackageName(), 0)
                                        .loadIcon(pm)).getBitmap();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                    // A null smallBitmap here means no large icon is set on the notification.
                    NotificationBuilder.showBasic(context, id, title, inboxContent, resId, smallBitmap, title,
                            createContentIntent(context, pushMessage, pushConfig, trigger, type), channelId, channel,
                            pushConfig.popupType);
                } else {

                    if (TextUtils.isEmpty(content)) {
                    }

                    PendingIntent pendingIntent = createContentIntent(context, pushMessage, pushConfig, trigger,
                            type);
                    // The big-picture path passes title as ticker, big title and content title,
                    // and inboxContent as both summary and body text.
                    NotificationBuilder
                            .show(context, new NotificationCompat.BigPictureStyle(), id, bigBitmap, title, inboxContent,
                                    resId, smallBitmap, title, title, inboxContent, pendingIntent, channelId, channel,
                                    pushConfig.popupType);
                }


            }
        });

    }

    /**
     * Sends a text-only notification with no download, so it is posted synchronously.
     */
    private static void sendWithoutImage(final Context context,
                                         final PushMessage pushMessage,
                                         final PushConfig pushConfig,
                                         final String trigger,
                                         final String type) {

        // 生成变量
        final String title = pushConfig.title;
        // Unlike the image path, there is no fallback to content here: an empty summary leaves the
        // body text unset.
        final String content = pushConfig.summary;
        int id = pushConfig.pushId;
        // 构造 Notification
        PushViewProvider viewProvider = PushUiRegistry.provider;
        NotificationConfig notificationConfig =
                viewProvider != null ? viewProvider.getNotificationConfig() : null;
        if (notificationConfig == null) {
            notificationConfig = createDefaultConfig();
        }
        int resId = notificationConfig.iconResId;

        // BitmapFactory returns null when the resource cannot be decoded, for example when
        // largeIconResId is 0. NotificationBuilder then skips setLargeIcon.
        Bitmap logo = BitmapFactory.decodeResource(context.getResources(),
                notificationConfig.largeIconResId);// logo 可以为空

        NotificationChannel channel = null;
        String channelId = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = notificationConfig.channelId;
            channel = notificationConfig.channel;
        }
        NotificationBuilder.showBasic(context, id, title, content, resId, logo, title,
                createContentIntent(context, pushMessage, pushConfig, trigger, type), channelId, channel,
                pushConfig.popupType);
    }

    /**
     * Builds the tap action: an activity intent carrying the trigger, title, push id, URL,
     * container type and the whole PushMessage as extras.
     */
    public static PendingIntent createContentIntent(
            final Context context, final PushMessage pushMessage, final PushConfig pushConfig, final String trigger,
            final String type) {

        Intent intent = new Intent(context, PushTransferActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("extra_id", trigger);
        bundle.putString("extra_arg1", pushConfig.title);
        bundle.putInt("extra_arg2", pushConfig.pushId);
        bundle.putString("extra_uri", pushConfig.url);
        bundle.putString("extra_arg3", type);
        bundle.putParcelable("extra_arg4", pushMessage);


        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtras(bundle);
        // FLAG_UPDATE_CURRENT replaces the extras of a matching existing PendingIntent. On API 19
        // the old one is cancelled and a new one created instead.
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            flag = PendingIntent.FLAG_CANCEL_CURRENT;
        }
        // Matching ignores extras, so each call takes a fresh request code from the shared
        // counter. Two pushes then keep separate PendingIntents instead of the later one
        // overwriting the earlier one's extras. For example, a counter at 4 becomes 5 and yields
        // request code 5.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, NotificationIdGenerator.nextId(0),
                intent, flag);

        return pendingIntent;
    }

    /**
     * 如果没有实现这部分功能，采用默认的兜底方案
     *
     * @return 默认的通知配置
     */
    /* package */ static NotificationConfig createDefaultConfig() {
        // The fallback small icon is the app icon resource id reported by XalContext.
        NotificationConfig config = new NotificationConfig();
        config.iconResId = XalContext.getAppIconResId();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            config.channelId = "_push";
            // Created with default importance; NotificationBuilder.show raises it to high before
            // registering the channel.
            config.channel = new NotificationChannel(config.channelId,
                    "PUSH reminder",
                    NotificationManager.IMPORTANCE_DEFAULT);
            config.channel.setDescription("Prompt for updated");
        }

        return config;
    }
}
