package org.app.share;

import android.content.Context;
import android.content.Intent;

import org.n.share.sms.ui.FBShareActivity;

/**
 * One share of text and link to a target app: the parameters, the sharer that does it, and the
 * in-app Facebook/Messenger path through FBShareActivity.
 */
public class ShareSession {

    /** What to share and where; callback is told when the share was handed on. */
    public static class Params {
        public final Context context;
        public String packageName;
        public String title;
        public String content;
        public String link;
        public String type;
        public ShareCallback callback;

        public Params(Context context, byte flags) {
            this.context = context;
        }
    }

    /** Hands a share to its target; handleResult gets the target's activity result. */
    public interface Sharer {
        void share() throws Exception;

        void handleResult(int requestCode, int resultCode, Intent data);
    }

    public final Params params;
    /** The same parameters, as FBShareActivity reads them. */
    public final Params target;
    public Sharer sharer;
    /** The sharer FBShareActivity runs. */
    public Sharer handler;

    public ShareSession(Params params) {
        this.params = params;
        this.target = params;
    }

    public void shareInApp() {
        FBShareActivity.setSession(this);
        FBShareActivity.start(params.context);
    }
}
