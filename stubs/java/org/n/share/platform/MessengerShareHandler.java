// Stand-in for the Facebook SDK's Messenger share (the SDK is not served): same as the Facebook
// stand-in, aimed at the Messenger app.
package org.n.share.platform;

import android.app.Activity;

import org.app.share.ShareSession;

public class MessengerShareHandler extends FacebookShareHandler {
    public MessengerShareHandler(Activity activity, ShareSession.Params target) {
        super(activity, target);
    }
}
