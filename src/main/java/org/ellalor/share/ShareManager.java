package org.ellalor.share;

import android.content.Context;
import android.text.TextUtils;

import org.app.share.ShareCallback;
import org.app.share.ShareSession;
import org.n.share.channel.ShareFallback;
import org.n.share.channel.SmsSharer;
import org.obvabex.common.utils.PackageInfoUtil;

/**
 * Shares title, text and link to a target app through the share library: Facebook and Messenger
 * through the in-app share screen, "sms" through the contact picker, other apps by ACTION_SEND
 * (the chooser when no target is given). A target app that is not installed fails the share.
 */
public class ShareManager {

    /** What to share; link and url, pkg and targetPkg are the same values under two names. */
    public static class ShareParams {
        public final Context context;
        public String title;
        public String content;
        public String link;
        public String url;
        public String type;
        public String pkg;
        public String targetPkg;
        public ShareListener listener;

        ShareParams(Context context) {
            this.context = context;
        }
    }

    private final ShareParams params;

    public ShareManager(ShareParams params) {
        this.params = params;
    }

    public static ShareParams params(Context context) {
        return new ShareParams(context);
    }

    public static ShareParams createParams(Context context) {
        return params(context);
    }

    public static void share(ShareParams params) {
        new ShareManager(params).start();
    }

    private void fail(String pkg) {
        if (params.listener != null) {
            params.listener.onCancel(params.context, pkg);
            params.listener.onFailure(params.context, pkg);
            params.listener.onShareFailed(params.context, pkg);
        }
    }

    public void start() {
        final String pkg = !TextUtils.isEmpty(params.pkg) ? params.pkg : params.targetPkg;
        ShareSession.Params p = new ShareSession.Params(params.context, (byte) 0);
        p.packageName = pkg;
        p.title = params.title;
        p.content = params.content;
        p.link = !TextUtils.isEmpty(params.link) ? params.link : params.url;
        p.type = params.type;
        p.callback = new ShareCallback() {
            @Override
            public void onComplete() {
                if (params.listener != null) {
                    params.listener.onSuccess(pkg);
                    params.listener.onShareSuccess(pkg);
                }
            }
        };
        ShareSession session = new ShareSession(p);
        if ("com.facebook.katana".equals(pkg) || "com.facebook.orca".equals(pkg)) {
            session.shareInApp();
            return;
        }
        if (!TextUtils.isEmpty(pkg) && !"sms".equals(pkg) && !PackageInfoUtil.isInstalled(params.context, pkg)) {
            fail(pkg);
            return;
        }
        try {
            if ("sms".equals(pkg)) {
                new SmsSharer(p).share();
            } else {
                new ShareFallback(p).share();
            }
        } catch (Exception e) {
            fail(pkg);
        }
    }
}
