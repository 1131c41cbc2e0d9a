package com.renrenor.tools.booster.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.commonlib.utils.DialogUtils;
import com.lib.ads.AdsListener;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.widget.promo.card.AdCardItem;
import com.renrenor.tools.booster.widget.promo.card.CardModel;
import com.renrenor.tools.booster.widget.promo.card.FeatureCardModel;
import com.renrenor.tools.booster.widget.promo.card.PromoCardModel;
import com.valtaza.ads.AdController;
import com.valtaza.ads.AdFactory;

import org.galvalor.stark.stub.StarkServerStub;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Boost result page (CommonResultActivity through BoostResultActivity, page 301): started by
 * intent after a boost, it shows the freed RAM header card, then the big ad card from the ad
 * stand-in under it, which reports its impression and click to the stand-in (closing it brings the
 * page's own cards); with no ad it falls back to the page's own cards, and the app lock card opens
 * the app lock screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BoostResultPageTest {
    private StarkServerStub stub;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        stub = org.galvalor.stark.StarkTestSdk.start(app);
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    private static final class Outcome implements AdsListener {
        Boolean result;

        @Override
        public void onResult(boolean success) {
            result = success;
        }

        @Override
        public void onLoaded() {
        }
    }

    private BoostResultActivity startResultPage(long freedKb) {
        Intent intent = new Intent(app, BoostResultActivity.class)
                .putExtra("ramfree", freedKb).putExtra("count", 2).putExtra("backToHome", false);
        ActivityController<BoostResultActivity> controller =
                Robolectric.buildActivity(BoostResultActivity.class, intent).setup();
        // the placeholder fades after 500 ms, then the header and the cards go in
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        BoostResultActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.common_result_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return activity;
    }

    private static String titleAt(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no card at " + position, holder);
        return ((TextView) holder.itemView.findViewById(R.id.promo_card_title)).getText().toString();
    }

    @Test
    public void boostResultShowsFreedRamHeaderAndTheLoadedAdCardUnderIt() throws Exception {
        Outcome outcome = new Outcome();
        AdController big = AdFactory.getFallbackAd(app, 301);
        big.addListener(outcome);
        big.load();
        for (int i = 0; i < 200 && outcome.result == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(Boolean.TRUE, outcome.result);
        String adTitle = big.getAds().get(0).adContent.title;

        BoostResultActivity activity = startResultPage(2048);

        assertEquals(app.getString(R.string.junk_memory),
                ((TextView) activity.findViewById(R.id.common_result_title)).getText().toString());
        assertEquals(2, activity.items.size());
        assertTrue(activity.items.get(0) instanceof PromoCardModel);
        assertTrue(activity.items.get(1) instanceof AdCardItem);
        RecyclerView list = activity.findViewById(R.id.common_result_list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(String.format(app.getString(R.string.boost_freed_ram), DialogUtils.formatSize(2048L * 1024)),
                titleAt(list, 0));
        View adCard = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(adTitle, ((TextView) adCard.findViewById(R.id.big_ads_title)).getText().toString());

        // on screen the ad records one impression (its offer reaches the stand-in) and shows its
        // icon; a tap on its button reaches the tracking url
        for (int i = 0; i < 100 && (stub.uploads.isEmpty()
                || adCard.findViewById(R.id.big_ads_icon).getVisibility() != View.VISIBLE); i++) {
            adCard.getViewTreeObserver().dispatchOnPreDraw();
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Thread.sleep(20);
        }
        assertEquals(1, stub.uploads.size());
        assertEquals(adTitle, stub.uploads.get(0).get("title"));
        assertEquals(View.VISIBLE, adCard.findViewById(R.id.big_ads_icon).getVisibility());
        adCard.findViewById(R.id.big_ads_action).performClick();
        for (int i = 0; i < 100 && stub.trackingHits.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals(1, stub.trackingHits.size());

        // closing the ad card takes it out, and the page's own cards fill the list
        adCard.findViewById(R.id.big_ads_close).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(activity.items.get(0) instanceof PromoCardModel);
        assertTrue(activity.items.size() > 1);
        for (CardModel card : activity.items) {
            assertTrue(!(card instanceof AdCardItem));
        }
    }

    @Test
    public void withoutAdThePageCardsFollowAndTheAppLockCardOpensAppLock() {
        BoostResultActivity activity = startResultPage(0);

        assertTrue(activity.items.get(0) instanceof PromoCardModel);
        // no ad: the header keeps a summary of the two stopped apps, then tip and app lock cards
        assertEquals(app.getResources().getQuantityString(R.plurals.x_apps_boosted, 2).replace("%d", "2"),
                ((PromoCardModel) activity.items.get(0)).title);
        int appLock = -1;
        for (int i = 0; i < activity.items.size(); i++) {
            CardModel card = activity.items.get(i);
            assertTrue(!(card instanceof AdCardItem));
            if (card instanceof FeatureCardModel) {
                appLock = i;
            }
        }
        assertTrue("app lock card shown", appLock > 0);
        RecyclerView list = activity.findViewById(R.id.common_result_list);
        list.findViewHolderForAdapterPosition(appLock).itemView.performClick();

        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertTrue(next.getComponent().getClassName(),
                next.getComponent().getClassName().startsWith("com.sellelia.aar.applock.activity.AppLock"));
    }
}
