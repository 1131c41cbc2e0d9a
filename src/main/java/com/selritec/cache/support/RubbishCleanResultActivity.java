package com.selritec.cache.support;

import android.content.Intent;

import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.ui.CommonResultActivity;
import com.renrenor.tools.booster.widget.promo.card.CardModel;

import java.util.ArrayList;

/**
 * Result page of the junk clean (page 303): the space freed (extra "clean_size", bytes) as header,
 * then the common cards. It is the router's result screen (BoostHomeRouter.resultActivity).
 */
public class RubbishCleanResultActivity extends CommonResultActivity {
    private long cleanSize;

    @Override
    protected void parseIntent(Intent intent) {
        cleanSize = intent.getLongExtra("clean_size", 0L);
        title = getString(R.string.junk_files);
    }

    @Override
    public int getPageType() {
        return 303;
    }

    @Override
    public void buildCards() {
        if (items == null || items.isEmpty()) {
            items = new ArrayList<>();
            onNoCardsReady();
        }
    }

    @Override
    protected CardModel createHeaderCard() {
        return createJunkCard(cleanSize);
    }

    @Override
    protected void onNoCardsReady() {
        items.add(createTipCard());
        CardModel appLock = createAppLockCard();
        if (appLock != null) {
            items.add(appLock);
        }
        CardModel feedback = createFeedbackCard();
        if (feedback != null) {
            items.add(feedback);
        }
        adapter.setItems(items);
    }
}
