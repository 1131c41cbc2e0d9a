package com.renrenor.tools.booster.widget.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.config.prop.file.PropConfig;
import com.renrenor.global.utils.PrefUtils;
import com.renrenor.tools.booster.widget.promo.card.AdCardItem;
import com.renrenor.tools.booster.widget.promo.card.BigAdBottomNewModel;
import com.renrenor.tools.booster.widget.promo.card.CardModel;
import com.renrenor.tools.booster.widget.promo.card.EmergencyAdItem;
import com.renrenor.tools.booster.widget.promo.card.PromoCardModel;
import com.renrenor.tools.booster.widget.promo.card.RateUsCardItem;
import com.renrenor.tools.booster.widget.promo.card.TurboBoostCard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Rules of the result-page cards: which cards the list keeps and in what order, and when the
 * rate-us, blog, emergency and ad card factories give a card.
 */
@RunWith(RobolectricTestRunner.class)
public class PromoCardRulesTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private void writeProp(String file, String text) throws Exception {
        FileWriter out = new FileWriter(new File(app.getFilesDir(), file));
        out.write(text);
        out.close();
        PropConfig.reload(file);
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        Shadows.shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void listKeepsValidCardsInOrderAndSkipFirstDropsTheFirstEntry() {
        PromoCardModel header = new PromoCardModel();
        AdCardItem emptyAd = new AdCardItem(); // no ad loaded: invalid
        TurboBoostCard turbo = new TurboBoostCard();
        List<CardModel> items = new ArrayList<CardModel>(Arrays.asList(header, emptyAd, turbo));

        PromoCardController.PromoCardAdapter adapter = new PromoCardController.PromoCardAdapter(app, items, false);
        assertEquals(2, adapter.getItemCount());
        assertEquals(PromoCardModel.TYPE, adapter.getItemViewType(0));
        assertEquals(TurboBoostCard.TYPE, adapter.getItemViewType(1));
        assertEquals(-1, adapter.getItemViewType(2));
        assertEquals(3, items.size()); // the caller's list is left as it was

        // skipFirst drops the first original entry even when it is invalid
        List<CardModel> invalidFirst = new ArrayList<CardModel>(Arrays.asList(emptyAd, header, turbo));
        PromoCardController.PromoCardAdapter skipping =
                new PromoCardController.PromoCardAdapter(app, invalidFirst, true);
        assertEquals(2, skipping.getItemCount());
        assertEquals(PromoCardModel.TYPE, skipping.getItemViewType(0));

        // a new list replaces the old one, filtered the same way
        adapter.setItems(Arrays.<CardModel>asList(turbo, emptyAd, header));
        assertEquals(2, adapter.getItemCount());
        assertEquals(TurboBoostCard.TYPE, adapter.getItemViewType(0));
        assertEquals(PromoCardModel.TYPE, adapter.getItemViewType(1));
    }

    @Test
    public void rateUsCardNeedsTheSwitchAndThePlayStoreAndGoesAwayAfterItsClick() throws Exception {
        writeProp("common_prop.prop", "show_rate_us_card=1\n");
        assertNull("no Play Store", RateUsCardFactory.buildRateUsCard(app, 301));

        install("com.android.vending");
        RateUsCardItem card = RateUsCardFactory.buildRateUsCard(app, 301);
        assertNotNull(card);
        assertSame(card.cardClickListener, card.buttonClickListener);

        card.buttonClickListener.onClick(null);
        assertTrue(PrefUtils.getBoolean(app, "key_show_rate_us", false));
        assertNull("shown until rated once", RateUsCardFactory.buildRateUsCard(app, 301));

        PrefUtils.putBoolean(app, "key_show_rate_us", false);
        writeProp("common_prop.prop", "show_rate_us_card=0\n");
        assertNull("switched off", RateUsCardFactory.buildRateUsCard(app, 301));
    }

    @Test
    public void blogCardShowsOnTheScenesOfItsPositionMaskWhenBothUrlsAreSet() throws Exception {
        writeProp("blog_config.prop", "blog_banner_url=http://127.0.0.1/b.png\nblog_url=http://127.0.0.1/blog\n"
                + "blog_title=Tips\nblog_position=2\n");
        List<BigAdBottomNewModel> cards = BlogCardFactory.buildBlogCards(app, 2);
        assertEquals(1, cards.size());
        assertEquals("Tips", cards.get(0).title);
        assertEquals("http://127.0.0.1/blog", cards.get(0).linkUrl);
        assertTrue(BlogCardFactory.buildBlogCards(app, 1).isEmpty());

        writeProp("blog_config.prop", "blog_url=http://127.0.0.1/blog\n");
        assertTrue("no banner", BlogCardFactory.buildBlogCards(app, 2).isEmpty());
    }

    @Test
    public void emergencyAdSkipsInstalledAppsAndEntriesAfterAGap() throws Exception {
        writeProp("emergency_ads.prop",
                "ad.packagename0=com.example.installed\nad.bannerurl0=http://127.0.0.1/0.png\nad.title0=Zero\n"
                        + "ad.position0=1\nad.weight0=5\n"
                        + "ad.packagename1=com.example.offer\nad.bannerurl1=http://127.0.0.1/1.png\nad.title1=One\n"
                        + "ad.position1=1\nad.weight1=1\nad.btntext1=Get\n"
                        + "ad.packagename3=com.example.after.gap\nad.bannerurl3=http://127.0.0.1/3.png\n"
                        + "ad.title3=Three\nad.position3=1\nad.weight3=100\n");
        install("com.example.installed");

        for (int i = 0; i < 5; i++) {
            EmergencyAdItem ad = EmergencyAdFactory.pickEmergencyAd(app, 1);
            assertNotNull(ad);
            assertEquals("One", ad.title);
            assertEquals("Get", ad.buttonText);
        }
        assertNull("other scene", EmergencyAdFactory.pickEmergencyAd(app, 2));
        assertNull("negative scene", EmergencyAdFactory.pickEmergencyAd(app, -1));
    }

    @Test
    public void adCardFactoryGivesNoCardForASlotWithoutAdController() {
        assertTrue(AdCardFactory.buildAdCards(app, 2, -1).isEmpty());
        assertFalse(new AdCardItem().isValid());
    }
}
