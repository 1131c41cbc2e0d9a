/*
 * Connects the notification cleaner to the booster UI. It opens the home screen, shows the result
 * page with the intercepted count while starting ad loading for that page, and records first use
 * of the cleaner on a pool thread.
 */
package com.notification.nc;

import android.content.Context;
import android.content.Intent;

import org.obvabex.common.thread.ThreadPool;
import com.lib.notification.NotificationCleaner;
import com.renrenor.tools.booster.ui.BoostHomeRouter;
import com.renrenor.tools.booster.ui.CommonTransitionActivity;
import com.renrenor.tools.booster.utils.AdLoader;

public final class NotificationCleanNotifier implements NotificationCleaner.Callback {

    /**
     * Only onCleanUsed uses this constructor context; the other callbacks use the context they are
     * given.
     */
    Context context;

    public NotificationCleanNotifier(Context context) {
        this.context = context;
    }

    @Override
    public final void onOpenHome(Context context) {
        BoostHomeRouter.open(context, -1);
    }

    @Override
    public final void onShowResult(Context context, int intercepted) {
        final Intent intent = new Intent(context, NotificationCleanResultActivity.class);
        // SINGLE_TOP reuses a result activity that is already on top instead of stacking a second
        // one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The key "count" must match the one NotificationCleanResultActivity.parseIntent reads.
        intent.putExtra("count", intercepted);
        // the result page (308) reads its ads once they are in; the holder takes the three results
        NotificationAdHolder ads = new NotificationAdHolder();
        ads.context = context;
        AdLoader.load(context, 308, ads.firstAdCallback, ads.secondAdCallback, ads.thirdAdCallback);
        CommonTransitionActivity.start(context, intent);
    }

    @Override
    public final void onCleanUsed() {
        ThreadPool.getInstance().submit(new Runnable() {
            @Override
            public final void run() {
                // Checking before marking avoids rewriting preferences on every use. markNcUsed
                // also clears the red-dot flag.
                if (!NotificationGuideHelper.hasEverUsedNc(context)) {
                    NotificationGuideHelper.markNcUsed(context);
                }
            }
        });
    }
}
