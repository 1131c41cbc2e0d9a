package com.notification.nc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.widget.TextView;

import com.lib.notification.NotificationCleanHelper;
import com.lib.notification.NotificationCleanService;
import com.lib.notification.NotificationLib;
import com.valtaza.ads.AdController;
import com.valtaza.ads.AdFactory;

import org.galvalor.stark.StarkTestSdk;
import org.galvalor.stark.stub.StarkServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;

/**
 * The notification cleaner as the app joins it: the notifier handed to NotificationLib, two
 * notifications of other apps intercepted, the result page with the count, the used mark; the
 * result page's big ad card and, once it is closed, its native ad card.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationCleanNotifierTest {

    private static StatusBarNotification posted(String pkg, int id) {
        Notification n = new Notification.Builder(RuntimeEnvironment.getApplication(), "c")
                .setContentTitle("message from " + pkg).build();
        return new StatusBarNotification(pkg, pkg, id, null, 10200 + id, 0, n, Process.myUserHandle(),
                null, System.currentTimeMillis());
    }

    /** The uploads of one ad's offer: the big card's fallback ad may carry the same title. */
    private static int uploaded(StarkServerStub stub, String title, String unitId) {
        int n = 0;
        for (java.util.Map<String, String> offer : stub.uploads) {
            n += title.equals(offer.get("title")) && unitId.equals(offer.get("aid")) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void twoInterceptedNotificationsShowTheResultPageWithCountTwo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + NotificationCleanService.class.getName());
        // as BoosterApplication.attachBaseContext does
        NotificationLib.init(new NotificationCleanNotifier(app));
        assertFalse(NotificationGuideHelper.hasEverUsedNc(app));

        NotificationCleanService service = Robolectric.buildService(NotificationCleanService.class).create().get();
        service.onNotificationPosted(posted("com.example.chat", 1));
        service.onNotificationPosted(posted("com.example.shop", 2));

        NotificationCleanHelper.startNotificationClean(app);
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationCleanResultActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("count", 0));

        NotificationCleanResultActivity page = Robolectric.buildActivity(NotificationCleanResultActivity.class, intent)
                .setup().get();
        assertEquals(308, page.getPageType());
        assertEquals("2 notifications intercepted", ((TextView) page.findViewById(
                com.renrenor.tools.booster.R.id.result_holder_title)).getText().toString());

        for (int i = 0; i < 200 && !NotificationGuideHelper.hasEverUsedNc(app); i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(NotificationGuideHelper.hasEverUsedNc(app));
    }

    @Test
    public void resultPageShowsTheAdsLoadedWhenTheCleanerOpensIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StarkServerStub stub = StarkTestSdk.start(app);
        try {
            new NotificationCleanNotifier(app).onShowResult(app, 2);
            Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
            AdController big = AdFactory.getFallbackAd(app, 308);
            for (int i = 0; i < 200 && (big.getAds().isEmpty() || AdFactory.getAd(app, 308).getAds().isEmpty()); i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
            assertFalse(big.getAds().isEmpty());

            NotificationCleanResultActivity page = Robolectric.buildActivity(NotificationCleanResultActivity.class, intent)
                    .setup().get();
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
            androidx.recyclerview.widget.RecyclerView list =
                    page.findViewById(com.renrenor.tools.booster.R.id.common_result_list);
            list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                    android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            // the header, then the ad card under it
            android.view.View bigCard = list.findViewHolderForAdapterPosition(1).itemView;
            assertEquals(big.getAds().get(0).adContent.title, ((TextView) bigCard
                    .findViewById(com.renrenor.tools.booster.R.id.big_ads_title)).getText().toString());

            // closed, the page's cards come, then the page's native ad card (72) with its ad, which
            // records one impression (its offer reaches the stand-in) and takes a tap to its tracking url
            AdController nativeAd = AdFactory.getAd(app, 308);
            assertFalse(nativeAd.getAds().isEmpty());
            bigCard.findViewById(com.renrenor.tools.booster.R.id.big_ads_close).performClick();
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
            list.layout(0, 0, 1080, 4000);
            android.view.View card = null;
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                if (list.getAdapter().getItemViewType(i) == 72) {
                    card = list.findViewHolderForAdapterPosition(i).itemView;
                }
            }
            assertEquals(nativeAd.getAds().get(0).adContent.title, ((TextView) card
                    .findViewById(com.renrenor.tools.booster.R.id.big_ads_title)).getText().toString());
            String title = nativeAd.getAds().get(0).adContent.title;
            String unitId = nativeAd.getAds().get(0).nativeAd.baseAdParameter.unitId;
            android.view.View icon = card.findViewById(com.renrenor.tools.booster.R.id.big_ads_icon);
            for (int i = 0; i < 100 && (uploaded(stub, title, unitId) == 0 || icon.getVisibility() != android.view.View.VISIBLE); i++) {
                card.getViewTreeObserver().dispatchOnPreDraw();
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
                Thread.sleep(20);
            }
            assertEquals(1, uploaded(stub, title, unitId));
            assertEquals(android.view.View.VISIBLE, icon.getVisibility());
            card.findViewById(com.renrenor.tools.booster.R.id.big_ads_action).performClick();
            for (int i = 0; i < 100 && stub.trackingHits.isEmpty(); i++) {
                Thread.sleep(20);
            }
            assertEquals(1, stub.trackingHits.size());
        } finally {
            stub.stop();
        }
    }
}
