package com.peltevio.sdk.push.ui.notification;

import android.app.NotificationChannel;

/**
 * Notification 配置
 */

public final class NotificationConfig {

    /**
     * Android 8.0 以上的 channel
     */
    public String     channelId;
    /**
     * Read only on Android 8.0 and above, and registered again before every post.
     */
    public NotificationChannel channel;

    /**
     * push 小图标
     */
    public int iconResId;

    /**
     * push 大 icon 图标
     */
    public int largeIconResId;

}
