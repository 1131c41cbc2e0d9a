package com.renrenor.tools.booster.ui;

import android.content.Intent;

import com.pexa.taskmanager.processclear.ProcessRunningInfo;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.widget.promo.card.CardModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Result page of the memory boost (page 301) and of the CPU cooler (page 302, extra page_type):
 * the freed RAM (extra ramfree: KB, or a percent when isPercent) and the number of apps stopped
 * (count) as header, then the common cards.
 */
public class BoostResultActivity extends CommonResultActivity {
    private int pageType = 301;
    private long ramFree;
    private boolean isPercent;
    private int count;
    private final List<String> boostedApps = new ArrayList<>();

    @Override
    protected void parseIntent(Intent intent) {
        pageType = intent.getIntExtra("page_type", 301);
        ramFree = intent.getLongExtra("ramfree", 0L);
        isPercent = intent.getBooleanExtra("isPercent", false);
        count = intent.getIntExtra("count", 0);
        ArrayList<ProcessRunningInfo> infos = intent.getParcelableArrayListExtra("extra_process_running_info");
        if (infos != null) {
            for (ProcessRunningInfo info : infos) {
                boostedApps.add(info.packageName);
            }
        }
        if (pageType == 302) {
            title = getString(R.string.cpu_cooler);
        } else if (isPercent) {
            title = getString(R.string.boost_freed_percent, ramFree);
        } else {
            title = getString(R.string.boost_result_title);
        }
    }

    @Override
    public int getPageType() {
        return pageType;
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
        CardModel card = createBoostResultCard(isPercent ? 0 : ramFree, count, boostedApps);
        return card != null ? card : createRamCard(isPercent ? 0 : ramFree, count, false);
    }

    @Override
    protected void onNoCardsReady() {
        CardModel clean = createCleanCard();
        if (clean != null) {
            items.add(clean);
        }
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
