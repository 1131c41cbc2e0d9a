package org.n.share.channel;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import org.app.share.ShareSession;

/**
 * Shares title, text and link with a plain ACTION_SEND: to the target package when one is given,
 * else through the system chooser; the callback is told once the share was handed on.
 */
public class ShareFallback implements ShareSession.Sharer {
    private final ShareSession.Params params;

    public ShareFallback(ShareSession.Params params) {
        this.params = params;
    }

    static String text(ShareSession.Params params) {
        String content = params.content == null ? "" : params.content;
        if (TextUtils.isEmpty(params.link)) {
            return content;
        }
        return TextUtils.isEmpty(content) ? params.link : content + " " + params.link;
    }

    @Override
    public void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (!TextUtils.isEmpty(params.title)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, params.title);
        }
        intent.putExtra(Intent.EXTRA_TEXT, text(params));
        if (!TextUtils.isEmpty(params.packageName)) {
            intent.setPackage(params.packageName);
        } else {
            intent = Intent.createChooser(intent, params.title);
        }
        if (!(params.context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        params.context.startActivity(intent);
        if (params.callback != null) {
            params.callback.onComplete();
        }
    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
    }
}
