/*
 * Routes download broadcasts to their handling. A boot-completed broadcast and the retry action
 * both call DownloadManager2.resumeDownloads, with true and false respectively. The install,
 * notification-click and dismiss actions each query the row named by the intent's data Uri.
 * Install passes the row's _data path to PackageInfoUtil.installAPK, or shows a toast when the
 * path is empty; click opens the configured click activity with details of the row; dismiss only
 * marks the row handled.
 */
package com.syrenor.downloadlibrary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import org.obvabex.common.utils.PackageInfoUtil;

/**
 * This broadcast receiver is notified and updated about downloads life-cycle.
 */
public class DownloadReceiver extends BroadcastReceiver {

    /**
     * One handler per receiver instance; onReceive fills in its updater from the first Context it
     * sees and reuses it afterwards.
     */
    private DownloadCompleteHandler dispatcher = new DownloadCompleteHandler();

    @Override
    public void onReceive(Context context, Intent intent) {
        DownloadCompleteHandler handler = dispatcher;
        if (intent == null) {
            return;
        }
        // The updater is set before the action is checked, so it is set even for broadcasts that
        // are then ignored.
        if (handler.updater == null) {
            handler.updater = new DownloadUpdater(context);
        }
        String action = intent.getAction();
        if (action == null || "".equals(action)) {
            return;
        }
        // Boot and retry need no Uri, so they return before the data check.
        if (action.equals("android.intent.action.BOOT_COMPLETED")) {
            DownloadManager2.getInstance(context).resumeDownloads(true);
            return;
        }
        if (action.equals(DownloadActions.getRetryAction(context.getPackageName()))) {
            DownloadManager2.getInstance(context).resumeDownloads(false);
            return;
        }
        // Only the three row-based actions go on to query the content resolver; every other action
        // ends here.
        if (!action.equals(DownloadActions.getInstallAction(context.getPackageName()))
                && !action.equals(DownloadActions.getNotificationClickAction(context.getPackageName()))
                && !action.equals(DownloadActions.getDismissAction(context.getPackageName()))) {
            return;
        }
        Uri data = intent.getData();
        if (data == null) {
            return;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(data, null, null, null, null);
            // No cursor or an empty result means there is no row for this Uri, so nothing is done.
            // The finally block still closes the cursor.
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            if (action.equals(DownloadActions.getInstallAction(context.getPackageName()))) {
                // A missing _data column makes getColumnIndexOrThrow throw before markHandled, so
                // the catch below logs it and the row is not marked.
                String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                if (TextUtils.isEmpty(path)) {
                    Toast.makeText(context,
                            context.getString(R.string.download_no_application_title), Toast.LENGTH_LONG).show();
                } else {
                    PackageInfoUtil.installAPK(context, path);
                }
                // The row is marked handled whether the install was started or the toast was
                // shown.
                handler.markHandled(context, data, cursor);
            } else if (action.equals(DownloadActions.getNotificationClickAction(context.getPackageName()))) {
                DownloadManager2.NotificationConfig notificationConfig = DownloadManager2.getInstance(context).notificationConfig;
                // Without a configured click activity the click is dropped and the row is not
                // marked handled.
                if (notificationConfig != null && notificationConfig.clickActivity != null) {
                    Intent clickIntent = new Intent(context, notificationConfig.clickActivity);
                    clickIntent.setAction("com.syrenor.download_ACTION_NOTIFY_DOWNLOAD");
                    // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a
                    // receiver's Context, not from an Activity.
                    clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    long id = cursor.getLong(cursor.getColumnIndex("_id"));
                    String mimeType = cursor.getString(cursor.getColumnIndex("mimetype"));
                    int status = cursor.getInt(cursor.getColumnIndex("status"));
                    String path = cursor.getString(cursor.getColumnIndex("_data"));
                    clickIntent.putExtra("param_click_notification_id", id);
                    clickIntent.putExtra("param_click_notification_mimetype", mimeType);
                    clickIntent.putExtra("param_click_notification_title", path);
                    // status 200 marks a finished download
                    if (status == 200) {
                        // Only this branch marks the row handled; any other status sends 2 and
                        // leaves the row as it is, but the activity is started in both cases.
                        clickIntent.putExtra("extra_download_status", 1);
                        handler.markHandled(context, data, cursor);
                    } else {
                        clickIntent.putExtra("extra_download_status", 2);
                    }
                    context.startActivity(clickIntent);
                }
            } else if (DownloadActions.getDismissAction(context.getPackageName()).equals(action)) {
                handler.markHandled(context, data, cursor);
            }
        } catch (Exception e) {
            // Any failure, including a query that throws, is logged with the action and not
            // rethrown.
            Log.e("DownloadReceiver", "Failed to handle download action " + action, e);
        } finally {
            // The cursor is closed on every exit: normal completion, the early return and any
            // caught exception.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
