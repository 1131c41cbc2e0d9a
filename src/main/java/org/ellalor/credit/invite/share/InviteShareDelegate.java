package org.ellalor.credit.invite.share;

import android.app.Activity;
import android.content.Intent;

import org.ellalor.share.ShareListener;
import org.ellalor.share.ShareManager;

/**
 * Shares the invite text and the user's invite link to one app. callbackManager receives the
 * share screens' activity results when a share SDK needs them (none without the Facebook SDK).
 */
public class InviteShareDelegate {
    /** Gets activity results for a share SDK. */
    public interface CallbackManager {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public CallbackManager callbackManager;
    public int requestCode;
    private final Activity activity;

    public InviteShareDelegate(Activity activity) {
        this.activity = activity;
    }

    public void share(String pkg, String title, String content, String link, ShareListener listener) {
        ShareManager.ShareParams params = ShareManager.params(activity);
        params.title = title;
        params.content = content;
        params.link = link;
        params.pkg = pkg;
        params.listener = listener;
        ShareManager.share(params);
    }
}
