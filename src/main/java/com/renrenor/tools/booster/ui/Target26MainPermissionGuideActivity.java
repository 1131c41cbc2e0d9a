package com.renrenor.tools.booster.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.renrenor.tools.booster.R;

import java.lang.ref.WeakReference;

/**
 * Guide shown on home on Android 8+ (prop oreo_guide_rule.prop home.storage) that explains the
 * permissions the app needs there. dismiss closes a guide still open when home goes away.
 */
public class Target26MainPermissionGuideActivity extends Activity {
    private static WeakReference<Activity> showing;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, Target26MainPermissionGuideActivity.class));
    }

    public static void dismiss(Activity host) {
        Activity guide = showing == null ? null : showing.get();
        if (guide != null && !guide.isFinishing()) {
            guide.finish();
        }
        showing = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showing = new WeakReference<Activity>(this);
        setTitle(R.string.main_permission_guide_title);
        TextView title = new TextView(this);
        title.setId(R.id.title);
        title.setText(R.string.main_permission_guide_title);
        setContentView(title);
    }
}
