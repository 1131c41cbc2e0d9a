/*
 * Supplies a NotificationConfig; PushClickActivity checks only whether one is registered in
 * PushUiRegistry.
 */
package com.peltevio.sdk.push.ui;

import com.peltevio.sdk.push.ui.notification.NotificationConfig;

public interface PushViewProvider {
    NotificationConfig getNotificationConfig();
}
