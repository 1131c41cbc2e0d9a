/*
 * Opens the app's market page with an ACTION_VIEW intent, pinned to the Google Play app when it is
 * installed. If starting the activity throws, it falls back to a non-silent InstallTask with the
 * same source.
 */
package nox.gate;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.miralor.ActionCallback;
import com.miralor.core.UpdateReceiver;
import com.miralor.info.AppInfo;

import nox.install.InstallTask;

import org.obvabex.common.utils.PackageInfoUtil;

/**
 * 启动首选应用市场的Gator
 *
 */
public final class MarketIntentHandler implements ActionCallback {
    private final AppInfo info;
    private String source;

    public MarketIntentHandler(AppInfo info, String source) {
        this.info = info;
        this.source = source;
    }

    @Override
    public boolean accept(Object object) {
        // The argument must be a Context; any other type throws ClassCastException.
        return open((Context) object);
    }

    public boolean open(Context context) {
        UpdateReceiver.getInstance();
        return openMarket(context, info, source);
    }

    private static boolean openMarket(final Context context, final AppInfo info, String source) {

        final String marketUri = info.getMarketUri();
        final Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(marketUri));
        // NEW_TASK lets this start from a non-activity context such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        final boolean hasGooglePlay = PackageInfoUtil.isInstalled(context, "com.android.vending");
        if (hasGooglePlay) {
            // Without Play installed, no package is set, so any app that handles the URI can open
            // it.
            intent.setPackage("com.android.vending");
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            // Any exception from startActivity, such as no handler for the URI, hands off to the
            // install path and returns its result.
            return new InstallTask(info, false, source).install(context);
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
