package com.renrenor.tools.booster.widget.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.lib.ads.AdsListener;
import com.lib.ads.R;
import com.lib.ads.view.BigAdsViewBottomNew;
import com.renrenor.tools.booster.widget.card.model.AdCardItem;
import com.valtaza.ads.AdController;
import com.valtaza.ads.AdFactory;

import org.galvalor.stark.openapi.AdLoadParams;
import org.galvalor.stark.stub.StarkServerStub;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;


/**
 * Big ad card (BigAdBottomNewHolder on a BigAdsViewBottomNew): a loaded ad fills the card, a click
 * on the card reaches the model's click listener, the close button the model's close listener.
 */
@RunWith(RobolectricTestRunner.class)
public class BigAdBottomNewHolderTest {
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

    private AdLoadParams loadAd() throws Exception {
        final Boolean[] result = new Boolean[1];
        AdController big = AdFactory.getFallbackAd(app, 301);
        big.addListener(new AdsListener() {
            @Override
            public void onResult(boolean success) {
                result[0] = success;
            }

            @Override
            public void onLoaded() {
            }
        });
        big.load();
        for (int i = 0; i < 200 && result[0] == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(Boolean.TRUE, result[0]);
        return big.getAds().get(0);
    }

    @Test
    public void loadedAdFillsTheCardAndReportsClicksAndClose() throws Exception {
        AdLoadParams ad = loadAd();
        BigAdsViewBottomNew view = new BigAdsViewBottomNew(app);
        BigAdBottomNewHolder holder = new BigAdBottomNewHolder(app, view);
        final int[] clicks = new int[1];
        final int[] closes = new int[1];
        AdCardItem item = new AdCardItem();
        item.nativeAd = ad;
        item.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks[0]++;
            }
        };
        item.closeClickListener = new BigAdsViewBottomNew.OnCloseListener() {
            @Override
            public void onClose() {
                closes[0]++;
            }
        };

        holder.bind(item);
        assertTrue(item.shown);
        assertEquals(ad.adContent.title, view.getTitleView().getText().toString());
        View close = view.findViewById(R.id.big_ads_close);
        assertEquals(View.VISIBLE, close.getVisibility());

        view.getCallToActionView().performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, clicks[0]);

        close.performClick();
        assertEquals(1, closes[0]);

        // a model without a close listener hides the button again
        item.closeClickListener = null;
        holder.bind(item);
        assertEquals(View.GONE, close.getVisibility());
        assertFalse(closes[0] > 1);
    }
}
