/*
 * Result page shown after notification cleaning. parseIntent turns the intercepted count into the
 * header title. When the inherited item list is empty, buildCards builds the card list: an
 * optional rate card, the app clean card, a tip card, app lock, whitelist cards, feedback and an
 * optional trailing rate banner. It then hands the list to the adapter. The items, adapter,
 * recyclerView and handler fields, and the card factories, come from CommonResultActivity.
 */
package com.notification.nc;

import android.content.Intent;
import android.os.Bundle;

import com.config.prop.file.PropConfig;
import com.hermes.superb.oem.R;
import com.renrenor.global.utils.ProbabilityUtils;
import com.renrenor.tools.booster.ui.CommonResultActivity;
import com.renrenor.tools.booster.ui.CommonTransitionActivity;
import com.renrenor.tools.booster.widget.promo.PromoCardController;
import com.renrenor.tools.booster.widget.promo.card.AppCardModel;
import com.renrenor.tools.booster.widget.promo.card.BigAdBottomNewModel;
import com.renrenor.tools.booster.widget.promo.card.CardModel;
import com.renrenor.tools.booster.widget.promo.card.FeatureCardModel;
import com.renrenor.tools.booster.widget.promo.card.HeaderCardModel;
import com.renrenor.tools.booster.widget.promo.card.RateUsCardItem;
import com.selritec.cache.stats.CleanStats;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NotificationCleanResultActivity extends CommonResultActivity {

    private int interceptedCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void parseIntent(Intent intent) {
        // A missing extra reads as 0. Formatting uses Locale.US, so only the string resource
        // varies by language.
        interceptedCount = intent.getIntExtra("count", 0);
        title = String.format(Locale.US, getString(R.string.string_intercepted_notice),
                String.valueOf(interceptedCount));
    }

    @Override
    public final void buildCards() {
        // Cards are built only when the list is null or empty; an existing list is left unchanged.
        if (items == null || items.isEmpty()){
            items = new ArrayList<>();
            onNoCardsReady();
        }
    }

    @Override
    public final void onNoCardsReady() {
        // 检查是否显示五星弹窗
        boolean possibleNum = ProbabilityUtils
                .hit(PropConfig.getFloat(getApplicationContext(), "show_rate_position.prop", "possibility", 0.5f));
        // A target of 0, the default, turns off both rate-card slots.
        final int target = PropConfig.getInt(getApplicationContext(), "show_rate_position.prop", "isshow", 0);
        // rateCardShown is static, so this top rate card appears at most once per process. The
        // flag is set even if getBannerConfig then returns null.
        if (target > 0 && !CommonTransitionActivity.rateCardShown && possibleNum) {
            CommonTransitionActivity.rateCardShown = true;
            // 五星弹窗
            RateUsCardItem rateItem = getBannerConfig();
            if (rateItem != null) {
                items.add(rateItem);
            }
        }

        CardModel cleanCard = createCleanCard();
        if (cleanCard != null) {
            items.add(cleanCard);

            // This cast requires createCleanCard to return an AppCardModel; any other CardModel
            // type throws ClassCastException.
            String cardPkg = ((AppCardModel) cleanCard).packageName;
            if ("com.whatsapp".equals(cardPkg)) {
                CleanStats.logEvent(10216);
            } else if ("com.facebook.katana".equals(cardPkg)) {
                CleanStats.logEvent(10217);
            }
        }

        CardModel tip = createTipCard();
        items.add(tip);

        FeatureCardModel appLock = createAppLockCard();
        if (appLock != null) {
            items.add(appLock);
        }

        List<BigAdBottomNewModel> whitelistCards = getBoostWhitelist();
        if (whitelistCards != null && !whitelistCards.isEmpty()) {
            items.addAll(whitelistCards);
        }

        CardModel feedback = createFeedbackCard();
        if (feedback != null) {
            items.add(feedback);
        }

        // 五星 banner
        if (target > 0 && !CommonTransitionActivity.rateCardShown) {
            RateUsCardItem rateItem = getBannerConfig();
            if (rateItem != null) {
                items.add(rateItem);
            }
        }

        // The item animator is removed before setItems, so the filled list appears without change
        // animations.
        recyclerView.setItemAnimator(null);
        adapter.setItems(items);

        // Sends message 35 to the inherited handler 1000 ms later.
        handler.sendEmptyMessageDelayed(35, 1000);
    }

    @Override
    public final CardModel createHeaderCard() {
        HeaderCardModel headerModel = new HeaderCardModel();
        headerModel.title = title;
        headerModel.imageRes = R.drawable.bg_header_img_nc;
        headerModel.clickListener = PromoCardController.noOpClickListener;
        return headerModel;
    }

    @Override
    public final int getPageType() {
        // 308 is the same page id NotificationCleanNotifier uses when it loads ads for this page.
        return 308;
    }
}
