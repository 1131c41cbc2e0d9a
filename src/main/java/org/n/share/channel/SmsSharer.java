package org.n.share.channel;

import android.app.Activity;
import android.content.Intent;

import org.app.share.ShareSession;
import org.n.share.sms.ui.SmsSelectContactActivity;

/**
 * Shares text and link by SMS: opens the contact picker, which hands the picked numbers to the SMS
 * app.
 */
public class SmsSharer implements ShareSession.Sharer {
    private final ShareSession.Params params;

    public SmsSharer(ShareSession.Params params) {
        this.params = params;
    }

    @Override
    public void share() {
        Intent intent = new Intent(params.context, SmsSelectContactActivity.class);
        intent.putExtra("share_content", ShareFallback.text(params));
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
