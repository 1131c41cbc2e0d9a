/*
 * Handles a tap on a push notification and logs a push_notify_click event from the intent extras.
 * If the parsed content type is listed in PushUiRegistry.types, it rebroadcasts the message to the
 * persistent process. Otherwise it acts on extra_uri by scheme: xapplink links are only logged and
 * Play Store links open in the Play Store app. Http links open in a viewer only when no
 * PushViewProvider is registered, and other schemes open directly. The activity finishes in every
 * path.
 */
package com.peltevio.sdk.push.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.peltevio.sdk.push.PushSdk;
import com.peltevio.sdk.push.model.PushContent;
import com.peltevio.sdk.push.model.PushMessage;
import com.peltevio.sdk.push.parser.PushContentParser;

import org.obvabex.common.XalContext;

public class PushClickActivity extends Activity {
    private static final String TAG = PushClickActivity.class.getCanonicalName();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            extras.getString("extra_arg1");
            int type = extras.getInt("extra_arg2");
            String url = extras.getString("extra_uri");
            String messageId = extras.getString("extra_id");
            String sid = extras.getString("extra_arg3");
            // A null message skips the type check and goes straight to URL handling.
            PushMessage pushMessage = extras.getParcelable("extra_arg4");
            Bundle clickEvent = new Bundle();
            clickEvent.putString("name_s", "_push");
            clickEvent.putString("action_s", "push_notify_click");
            clickEvent.putString("trigger_s", messageId);
            clickEvent.putString("type_s", String.valueOf(type));
            clickEvent.putString("url_s", url);
            clickEvent.putString("container_s", sid);
            PushSdk.getAlexLogWatcher().log(67244405, clickEvent);
            if (pushMessage != null) {
                PushContent content = PushContentParser.parse(pushMessage.body);
                if (content != null) {
                    int contentType = content.type;
                    // Type 0 is never forwarded.
                    if (contentType != 0) {
                        // Clicks on types with a registered UI are forwarded to the persistent process.
                        for (Integer supportedType : PushUiRegistry.types) {
                            // On a match the activity finishes at once. Only in the persistent
                            // process is the click rebroadcast as
                            // com.peltevio.push.onreceivemsg.click, which PushSdk.start registers
                            // PushReceiverHolder for, and the method returns. Elsewhere the loop
                            // goes on and the URL is handled below.
                            if (contentType == supportedType.intValue()) {
                                finish();
                                if (XalContext.isPersistProcess()) {
                                    Context context = XalContext.getContext();
                                    Intent intent = new Intent();
                                    intent.putExtra("CLICK_TYPE", true);
                                    intent.putExtra("CLICK_OBJ", pushMessage);
                                    intent.setAction("com.peltevio.push.onreceivemsg.click");
                                    // Limiting to the app's package keeps the broadcast inside
                                    // this app.
                                    intent.setPackage(context.getPackageName());
                                    context.sendBroadcast(intent);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
            // A missing or empty URL ends here without a scheme event.
            if (url == null || TextUtils.isEmpty(url)) {
                finish();
                return;
            }
            PushViewProvider pushViewProvider = PushUiRegistry.provider;
            // xapplink URLs are not opened here; result_code_s records only whether a
            // PushViewProvider is registered.
            if (url.startsWith("xapplink:")) {
                Bundle event = new Bundle();
                event.putString("name_s", "_push");
                event.putString("action_s", "push_notify_click_xal");
                event.putString("container_s", sid);
                if (pushViewProvider == null) {
                    event.putString("result_code_s", "false");
                } else {
                    event.putString("result_code_s", "true");
                }
                PushSdk.getAlexLogWatcher().log(67244405, event);
            } else if (url.startsWith("market://details?id=") || url.startsWith("https://play.google.com/store/apps/details?id=")) {
                Bundle event = new Bundle();
                event.putString("name_s", "_push");
                event.putString("action_s", "push_notify_click_gp");
                event.putString("container_s", sid);
                PushSdk.getAlexLogWatcher().log(67244405, event);
                Intent marketIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                // Pinned to the Play Store app; if it cannot start, the error is ignored and
                // nothing else opens the link.
                marketIntent.setPackage("com.android.vending");
                marketIntent.addFlags(268435456);
                try {
                    startActivity(marketIntent);
                } catch (Exception ignored) {
                }
            } else if (url.startsWith("http://") || url.startsWith("https://")) {
                Bundle event = new Bundle();
                event.putString("name_s", "_push");
                event.putString("action_s", "push_notify_click_http");
                event.putString("container_s", sid);
                event.putString("type_s", "http");
                // Without a provider the link is opened by the system viewer; with one, only the
                // event is logged here.
                if (pushViewProvider == null) {
                    event.putString("result_code_s", "false");
                    openUri(url);
                } else {
                    event.putString("result_code_s", "true");
                }
                PushSdk.getAlexLogWatcher().log(67244405, event);
            } else {
                // Any other scheme logs the full URL as type_s and is opened directly.
                Bundle event = new Bundle();
                event.putString("name_s", "_push");
                event.putString("action_s", "push_notify_click_other");
                event.putString("container_s", sid);
                event.putString("type_s", url);
                PushSdk.getAlexLogWatcher().log(67244405, event);
                openUri(url);
            }
        }
        // Also reached after every URL branch and when there are no extras.
        finish();
    }

    /**
     * Opens any URL with a VIEW intent; a missing handler or other failure is swallowed.
     */
    private void openUri(String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        intent.addFlags(268435456);
        try {
            startActivity(intent);
        } catch (Exception ignored) {
        }
    }
}
