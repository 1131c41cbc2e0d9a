package org.galvalor.stark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.valtaza.ads.AdController;
import com.valtaza.ads.AdFactory;
import com.lib.ads.AdsListener;

import org.dorravio.library.core.CloudManager;
import org.dorravio.library.core.ConfigStore;
import org.galvalor.stark.core.SdkContext;
import org.galvalor.stark.core.cache.WrapperAdCache;
import org.galvalor.stark.core.offer.PendingOfferUploader;
import org.galvalor.stark.core.offer.model.OfferItem;
import org.galvalor.stark.core.offer.store.OfferStore;
import org.galvalor.stark.openapi.StarkConfig;
import org.galvalor.stark.openapi.StarkInitializer;
import org.galvalor.stark.openapi.StarkParams;
import org.galvalor.stark.stub.StarkServerStub;
import org.homeplanet.prefs.SharedPref;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvabex.common.XalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Offer upload job: a shown ad's offer is kept in the "stark_common" database and uploaded (check,
 * then upload) to the offer stand-in; stored offers go up in batches when the SDK starts, offers the
 * server already holds are dropped, and a failed or unreadable check keeps them for a later run.
 */
@RunWith(RobolectricTestRunner.class)
public class OfferUploadTest {
    private StarkServerStub stub;
    private Context context;
    private final Map<String, String> config = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The app's own start runs an upload check on the background pool: let it end first, so it
        // cannot take offers this test stores (idle for 100 ms: a just-started worker is not active yet).
        java.util.concurrent.ThreadPoolExecutor background = (java.util.concurrent.ThreadPoolExecutor) bolts.Task.BACKGROUND_EXECUTOR;
        for (int i = 0, idle = 0; i < 200 && idle < 4; i++) {
            idle = background.getActiveCount() == 0 && background.getQueue().isEmpty() ? idle + 1 : 0;
            Thread.sleep(25);
        }
        XalContext.install(app, 184, "1.0", false, app.getPackageName() + ".monitor", 0, 0);
        java.lang.reflect.Field current = org.obvabex.common.impl.BaseXalContext.class.getDeclaredField("application");
        current.setAccessible(true);
        current.set(null, app);
        // The store keeps the database of the application it was first made with.
        java.lang.reflect.Field store = OfferStore.class.getDeclaredField("instance");
        store.setAccessible(true);
        store.set(null, null);
        context = app;
        stub = new StarkServerStub().start().apply();
        WrapperAdCache.getInstance().adMap.clear();
    }

    @After
    public void tearDown() {
        stub.stop();
        ConfigStore.saveModule("ads", new HashMap<String, String>());
        CloudManager.getReady().set(false);
    }

    private void applyConfig() {
        ConfigStore.saveModule("ads", config);
        CloudManager.getReady().set(true);
    }

    private void startSdk() {
        StarkParams.Builder params = new StarkParams.Builder();
        params.productId = "16004";
        StarkConfig.Builder starkConfig = new StarkConfig.Builder();
        starkConfig.params = new StarkParams(params, (byte) 0);
        StarkInitializer.init(context, (Application) context, new StarkConfig(starkConfig, (byte) 0),
                Collections.singletonList("org.galvalor.stark.athena.adapter.AthenaNative"), context.getPackageName());
    }

    private OfferStore store() {
        return OfferStore.Companion.getInstance(context);
    }

    private void storeOffers(String... titles) {
        for (String title : titles) {
            store().insert(new OfferItem("unit-1", title, "text " + title, "http://img/" + title,
                    "http://main/" + title, "", "-1", "ath"));
        }
    }

    private void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // The SDK's background pool may still hold the load's source waits.
        for (int i = 0; i < 600 && !done.call(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void aShownAdsOfferIsStoredAndUploaded() throws Exception {
        startSdk();
        final Boolean[] loaded = new Boolean[1];
        AdController controller = AdFactory.getAd(context, 306);
        controller.addListener(new AdsListener() {
            @Override
            public void onResult(boolean success) {
                loaded[0] = success;
            }

            @Override
            public void onLoaded() {
            }
        });
        controller.load();
        waitFor(() -> loaded[0] != null);
        assertEquals(Boolean.TRUE, loaded[0]);

        org.galvalor.stark.openapi.AdLoadParams ad = controller.getAds().get(controller.getAds().size() - 1);
        ad.nativeAd.recordImpression();
        waitFor(() -> !stub.uploads.isEmpty() && store().count() == 0);

        assertEquals(1, stub.checks.size());
        assertEquals(1, stub.uploads.size());
        Map<String, String> offer = stub.uploads.get(0);
        assertEquals(ad.adContent.title, offer.get("title"));
        assertEquals(ad.adContent.text, offer.get("desc"));
        assertEquals("ath", offer.get("host"));
        assertEquals(stub.checks.get(0).get(0), offer.get("mid"));
        assertEquals(0, store().count());
    }

    @Test
    public void storedOffersGoUpInBatchesWhenTheSdkStarts() throws Exception {
        config.put("offer.c.u.count", "2");
        applyConfig();
        SdkContext.context = context;
        storeOffers("a", "b", "c", "d", "e");
        startSdk();
        waitFor(() -> store().count() == 0 && stub.uploadBatchSizes.size() == 3);
        assertEquals(Arrays.asList(2, 2, 1), stub.uploadBatchSizes);
        assertEquals("a", stub.uploads.get(0).get("title"));
        assertEquals("e", stub.uploads.get(4).get("title"));
    }

    @Test
    public void belowABatchNothingGoesUpUntilTheIntervalHasPassed() throws Exception {
        config.put("offer.c.u.count", "2");
        applyConfig();
        SdkContext.context = context;
        SharedPref.putLong(context, "stark_common_sp", "sp_last_upload_t", System.currentTimeMillis());
        storeOffers("a");
        startSdk();
        for (int i = 0; i < 10; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(stub.checks.isEmpty());
        assertEquals(1, store().count());

        SharedPref.putLong(context, "stark_common_sp", "sp_last_upload_t",
                System.currentTimeMillis() - 61 * 60000L);
        startSdk();
        waitFor(() -> store().count() == 0);
        assertEquals(1, stub.uploads.size());
    }

    @Test
    public void offersTheServerHoldsAreDroppedAndOnlyTheOthersUploaded() throws Exception {
        SdkContext.context = context;
        storeOffers("a");
        assertTrue(PendingOfferUploader.uploadPendingOffers());
        storeOffers("a", "b");
        assertTrue(PendingOfferUploader.uploadPendingOffers());
        assertEquals(2, stub.checks.get(1).size());
        assertEquals(2, stub.uploads.size());
        assertEquals("b", stub.uploads.get(1).get("title"));
        assertEquals(0, store().count());
        // Nothing pending: no request at all.
        assertFalse(PendingOfferUploader.uploadPendingOffers());
        assertEquals(2, stub.checks.size());
    }

    @Test
    public void aFailedOrUnreadableCheckKeepsTheOffersForALaterRun() throws Exception {
        SdkContext.context = context;
        storeOffers("a", "b");
        stub.failOffers(500);
        assertFalse(PendingOfferUploader.uploadPendingOffers());
        assertEquals(2, store().count());

        stub.failOffers(0);
        stub.garbleOffers(true);
        assertFalse(PendingOfferUploader.uploadPendingOffers());
        assertEquals(2, store().count());
        assertTrue(stub.uploads.isEmpty());

        stub.garbleOffers(false);
        assertTrue(PendingOfferUploader.uploadPendingOffers());
        assertEquals(2, stub.uploads.size());
        assertEquals(0, store().count());
    }
}
