/*
 * Runs one share to a Facebook app, using a ShareSession handed over through a static field: a
 * caller stores it with setSession and then calls start. onCreate shows the target app's name,
 * sets the session's handler from the package name and calls share. If that throws, a
 * ShareFallback for the same target is tried and the screen closes. A successful share keeps the
 * screen open until onActivityResult passes the result to the handler and finishes. onDestroy
 * clears the static session, so setSession must come before every start.
 */
package org.n.share.sms.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import org.app.share.R;
import org.app.share.ShareSession;
import org.n.share.platform.FacebookShareHandler;
import org.n.share.platform.MessengerShareHandler;
import org.n.share.channel.ShareFallback;

public class FBShareActivity extends Activity
{
    static ShareSession session;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_fb_share);
        // With no session, for example when started without setSession or after onDestroy cleared
        // it, the screen closes at once.
        if(session == null) {
            finish();
            return;
        }
        TextView tv = findViewById(R.id.platform_tv);
        // Unknown packages show their raw package name; only the two Facebook packages get
        // readable labels.
        String platName = session.target.packageName;
        if(TextUtils.equals(session.target.packageName,"com.facebook.katana")) {
            platName = "Facebook";
        }else if(TextUtils.equals(session.target.packageName,"com.facebook.orca")) {
            platName = "Messenger";
        }
        tv.setText(getString(R.string.share_with,platName));
        // For any other package, no new handler is set and the handler already stored in the
        // session is the one called.
        switch (session.target.packageName) {
            case "com.facebook.katana":
                session.handler = new FacebookShareHandler(this,session.target);
                break;
            case "com.facebook.orca":
                session.handler = new MessengerShareHandler(this, session.target);
                break;
            default:
                break;
        }
        try {
            session.handler.share();
        }catch (Exception e) {
            // If the fallback also throws, the error is logged and the screen is closed.
            try {
                new ShareFallback(session.target).share();
                finish();
            }catch (Exception e2) {
                Log.e("FBShareActivity","share fallback: ",e2);
                finish();
            }
        }
    }

    public static void setSession(ShareSession ss) {
        session = ss;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(session != null&& session.handler != null) {
            session.handler.handleResult(requestCode, resultCode,data);
        }
        // The screen closes after any result, whether or not a handler received it.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the shared field means a later launch without a fresh setSession finishes
        // immediately in onCreate.
        session = null;
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, FBShareActivity.class);
        try {
            // From an activity the launch uses request code 1000, so the caller can get a result
            // back; other contexts start it plainly.
            if(context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, 1000);
            }else{
                context.startActivity(intent);
            }
        }catch (Exception e) {
            Log.e("FBShareActivity","start: ",e);
        }
    }
}
