// Stand-in for the Facebook SDK's share dialog (the SDK is not served): hands the text and link to
// the Facebook app by ACTION_SEND for a result; a RESULT_OK result completes the share.
package org.n.share.platform;

import android.app.Activity;
import android.content.Intent;

import org.app.share.ShareSession;

public class FacebookShareHandler implements ShareSession.Sharer {
    static final int REQUEST_CODE = 0xface;
    final Activity activity;
    final ShareSession.Params target;

    public FacebookShareHandler(Activity activity, ShareSession.Params target) {
        this.activity = activity;
        this.target = target;
    }

    @Override
    public void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(target.packageName);
        String text = target.content == null ? "" : target.content;
        if (target.link != null && target.link.length() > 0) {
            text = text.length() == 0 ? target.link : text + " " + target.link;
        }
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && target.callback != null) {
            target.callback.onComplete();
        }
    }
}
