package org.galvalor.stark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.ads.AdUnitIds;
import com.lib.ads.AdsListener;
import com.valtaza.ads.AdController;
import com.valtaza.ads.AdFactory;

import org.galvalor.stark.core.cache.WrapperAdCache;
import org.galvalor.stark.core.wrapperads.WrapperAd;
import org.galvalor.stark.openapi.AdIconView;
import org.galvalor.stark.openapi.AdLoadParams;
import org.galvalor.stark.openapi.NativeAdEventListener;
import org.galvalor.stark.openapi.NativeMediaView;
import org.galvalor.stark.openapi.NativeViewBinder;
import org.galvalor.stark.stub.StarkServerStub;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Native ad job: a result page's ad controller loads through the Stark loader (strategy, then the
 * source groups one after another) from the "ath" offer stand-in; a shown ad records one
 * impression and one click, and the click reaches the tracking url.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAdJobsTest {
    private StarkServerStub stub;
    private Context context;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        context = app;
        stub = StarkTestSdk.start(app);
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

    private static void await(Outcome outcome) throws InterruptedException {
        for (int i = 0; i < 200 && outcome.result == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    private AdController load(int placement, Outcome outcome) throws InterruptedException {
        AdController controller = AdFactory.getAd(context, placement);
        controller.addListener(outcome);
        controller.load();
        await(outcome);
        return controller;
    }

    @Test
    public void resultPageAdLoadsShowsAndRecordsOneImpressionAndOneClick() throws Exception {
        Outcome outcome = new Outcome();
        AdController controller = load(307, outcome);
        assertEquals(Boolean.TRUE, outcome.result);
        String unit = AdUnitIds.getInstance().getUnitId("boost_result_unit_id");
        assertTrue(stub.requests.get(0).startsWith("/strategy?unit=" + unit));
        AdLoadParams ad = controller.getAds().get(0);
        assertEquals("Offer 1 for 307", ad.adContent.title);
        assertEquals("Install", ad.adContent.callToAction);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        NativeMediaView media = new NativeMediaView(activity);
        media.setId(android.R.id.icon1);
        AdIconView icon = new AdIconView(activity);
        icon.setId(android.R.id.icon2);
        TextView title = new TextView(activity);
        title.setId(android.R.id.title);
        title.setText(ad.adContent.title);
        root.addView(media, new LinearLayout.LayoutParams(300, 150));
        root.addView(icon, new LinearLayout.LayoutParams(48, 48));
        root.addView(title, new LinearLayout.LayoutParams(300, 40));
        activity.setContentView(root);

        final List<String> events = new ArrayList<>();
        ad.setEventListener(new NativeAdEventListener() {
            @Override
            public void onAdClicked() {
                events.add("click");
            }

            @Override
            public void onAdImpressed() {
                events.add("impression");
            }
        });
        NativeViewBinder.Builder builder = new NativeViewBinder.Builder(root);
        builder.titleId = android.R.id.title;
        builder.mediaViewId = android.R.id.icon1;
        builder.iconId = android.R.id.icon2;
        ad.prepare(builder.build());
        for (int i = 0; i < 40 && !events.contains("impression"); i++) {
            root.getViewTreeObserver().dispatchOnPreDraw();
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        }
        title.performClick();
        for (int i = 0; i < 100 && stub.trackingHits.isEmpty(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, Collections.frequency(events, "impression"));
        assertEquals(1, Collections.frequency(events, "click"));
        assertFalse(stub.trackingHits.isEmpty());
        assertTrue(stub.trackingHits.get(0).startsWith("/track?ad=ath-307-1"));
    }

    @Test
    public void nextGroupIsTriedWhenTheFirstGroupFails() throws Exception {
        String unit = AdUnitIds.getInstance().getUnitId("cpu_result_unit_id");
        // The first group's source has no placement, so it fails without asking for offers.
        stub.setStrategy(unit, "{\"requestId\":\"r1\",\"strategyId\":\"s1\",\"groups\":["
                + "[{\"key\":\"ath\",\"priority\":1,\"classData\":\"\"}],"
                + "[{\"key\":\"ath\",\"priority\":21,\"classData\":\"p2\"}]]}");
        Outcome outcome = new Outcome();
        AdController controller = load(302, outcome);
        assertEquals(Boolean.TRUE, outcome.result);
        assertEquals(1, stub.offersServed());
        assertEquals(21, controller.getAds().get(0).nativeAd.getWeight());
    }

    @Test
    public void noFillInEveryGroupFailsTheLoad() throws Exception {
        stub.failPosition("303");
        Outcome outcome = new Outcome();
        AdController controller = load(303, outcome);
        assertEquals(Boolean.FALSE, outcome.result);
        assertTrue(controller.getAds().isEmpty());
    }

    @Test
    public void aCachedAdOfTheUnitIsDeliveredWithoutAskingForOffers() throws Exception {
        Outcome first = new Outcome();
        AdController warm = load(304, first);
        assertEquals(Boolean.TRUE, first.result);
        String unit = AdUnitIds.getInstance().getUnitId("battery_saver_unit_id");
        WrapperAd cached = new WrapperAd();
        cached.nativeAd = warm.getAds().get(0).nativeAd;
        WrapperAdCache.getInstance().putAd(unit, "ath", cached);
        int served = stub.offersServed();

        org.galvalor.stark.core.loader.NativeAdLoader loader = new org.galvalor.stark.core.loader.NativeAdLoader(
                context, "304", unit, new org.galvalor.stark.openapi.AdPlacement());
        loader.cachedAd = new org.galvalor.stark.openapi.NativeAdData();
        final List<org.galvalor.stark.core.AdResult> delivered = new ArrayList<>();
        loader.setAdListener(new org.galvalor.stark.core.LoadListener() {
            @Override
            public void onLoaded(org.galvalor.stark.core.AdResult result) {
                delivered.add(result);
            }

            @Override
            public void onFailed() {
            }
        });
        loader.load();
        for (int i = 0; i < 200 && delivered.isEmpty(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(1, delivered.size());
        assertEquals(served, stub.offersServed());
        assertTrue(((org.galvalor.stark.openapi.NativeAdData) delivered.get(0)).wrapperAd == cached);
    }
}
