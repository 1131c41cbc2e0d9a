/*
 * Acts as the base for a result screen shown after a tool finishes, with each subclass supplying
 * the page type, the header card, the card list, intent parsing and a fallback for when no ad card
 * is available. onCreate reads the extras, queues a usage-tracking message, binds the views and
 * wraps the RecyclerView in a PromoCardController. onResume then schedules the placeholder fade,
 * which adds the header card and chains into ad loading. Ad loading either inserts a big ad card
 * right after the header or hands control to onNoCardsReady. The card factory methods share flags
 * such as ramCleaned and junkCleaned, so building one card can suppress another. A back press may
 * show an interstitial, and its close callback sets adPending, which onRestart turns into a return
 * home.
 */
package com.renrenor.tools.booster.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.recyclerview.widget.RecyclerView;

import com.android.commonlib.image.AppIconLoader;
import com.android.commonlib.tracker.ActionTracker;
import com.android.commonlib.utils.FormatUtils;
import com.android.commonlib.utils.StorageUtils;
import com.android.commonlib.widget.expandable.model.ExpandableItem;
import com.config.prop.file.PropConfig;
import com.sellelia.aar.applock.activity.AppLockPasswordActivity;
import com.sellelia.aar.applock.data.AppLockDataStore;
import com.sellelia.aar.applock.activity.AppLockPasswordInitActivity;
import com.sellelia.aar.applock.track.AppLockTracker;
import com.lib.ads.view.BigAdsViewBottomNew;
import com.renrenor.global.utils.PrefUtils;
import com.renrenor.global.utils.ProbabilityUtils;
import com.renrenor.launcher.stats.StatsReporter;
import com.renrenor.launcher.stats.event.LauncherEventLogger;
import com.renrenor.plus.process.ProcessBaseActivity;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.feedback.FeedbackActivity;
import com.renrenor.tools.booster.util.DensityUtils;
import com.android.commonlib.utils.DialogUtils;
import com.renrenor.tools.booster.widget.IconCache;
import com.renrenor.tools.booster.widget.promo.AdCardFactory;
import com.renrenor.tools.booster.widget.promo.BlogCardFactory;
import com.renrenor.tools.booster.widget.promo.EmergencyAdFactory;
import com.renrenor.tools.booster.widget.promo.PromoCardController;
import com.renrenor.tools.booster.widget.promo.RateUsCardFactory;
import com.renrenor.tools.booster.widget.promo.card.AccessibilityTipCard;
import com.renrenor.tools.booster.widget.promo.card.AdCardItem;
import com.renrenor.tools.booster.widget.promo.card.AppCleanCard;
import com.renrenor.tools.booster.widget.promo.card.BigAdBottomNewModel;
import com.renrenor.tools.booster.widget.promo.card.BoostResultCard;
import com.renrenor.tools.booster.widget.promo.card.CardModel;
import com.renrenor.tools.booster.widget.promo.card.EmergencyAdItem;
import com.renrenor.tools.booster.widget.promo.card.FeatureCardModel;
import com.renrenor.tools.booster.widget.promo.card.FeedbackCard;
import com.renrenor.tools.booster.widget.promo.card.JunkGuideCard;
import com.renrenor.tools.booster.widget.promo.card.JunkHeaderCard;
import com.renrenor.tools.booster.widget.promo.card.NativeAdModel;
import com.renrenor.tools.booster.widget.promo.card.PlaceholderCard;
import com.renrenor.tools.booster.widget.promo.card.PromoCardModel;
import com.renrenor.tools.booster.widget.promo.card.RateUsCardItem;
import com.renrenor.tools.booster.widget.promo.card.TurboBoostCard;
import com.renrenor.tools.booster.widget.promo.listener.CardClickListener;
import com.pexa.accessibility.monitor.AccessibilityChecker;
import com.pexa.accessibility.monitor.AccessibilityMonitor;
import com.lanvavik.booster.gm.permission.UsageAccessUtils;
import com.selritec.cache.AppCleanActivity;
import com.selritec.cache.scanner.AppCleanScanner;
import com.selritec.cache.stats.CleanStats;
import com.valtaza.ads.AdController;
import com.valtaza.ads.AdFactory;
import com.valtaza.ads.InterstitialAdsLoader;
import com.ui.lib.gdpr.GdprHelper;
import org.galvalor.stark.core.loader.NativeAdLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.obvabex.common.thread.ThreadPool;
import org.galvalor.stark.openapi.AdEventListener;
import org.galvalor.stark.openapi.AdLoadParams;
import org.galvalor.stark.openapi.NativeAdData;

/**
 * Subclasses must implement getPageType, parseIntent, buildCards, createHeaderCard and
 * onNoCardsReady. The page type chosen by getPageType selects the titles, log events, ad
 * categories and preference keys in almost every switch below.
 */
public abstract class CommonResultActivity extends ProcessBaseActivity
        implements View.OnClickListener {
    protected RecyclerView recyclerView = null;
    protected NativeAdLoader nativeAdLoader = null;
    protected AccessibilityMonitor accessibilityMonitor = null;
    protected String title;
    protected TextView titleView;
    protected TextView descView;
    protected PromoCardController adapter;
    protected boolean backToHome;
    protected ArrayList<CardModel> items;
    private ImageView closeButton = null;
    private ImageView settingsIcon;
    private ImageView boostWhitelistIcon;
    protected Context appContext = null;
    protected TextView headerTitle = null;
    protected boolean accessibilityGranted;
    protected String accessbilityGrantedKey = "accessbility_granted";
    protected boolean accessibilityEnabled;
    protected boolean monitorActive;
    /**
     * What-codes for the handler below; they must stay distinct from the literal codes 100, 101
     * and 102 that the same handler also accepts.
     */
    protected final int MSG_HIDE_HOLDER = 5;
    protected final int MSG_LOAD_CARDS = 15;
    /**
     * Position at which the big ad card was inserted into items; the card's close listener removes
     * the entry at this index.
     */
    protected int notifyCardIndex;
    protected final int MSG_NO_AD_CARD = 25;
    protected final int MSG_ADD_AD_CARD = 35;
    /**
     * Delay onResume waits before posting MSG_HIDE_HOLDER; the fade itself uses its own literal
     * 500 ms.
     */
    protected final long HIDE_DELAY_MS = 500;
    protected final long ANIM_DURATION_MS = 1000;
    protected final long ZERO_DELAY_MS = 0;
    /**
     * Both aliases equal ANIM_DURATION_MS, so the card animator in MSG_ADD_AD_CARD waits 1000 ms
     * and then runs for 1000 ms.
     */
    protected final long ANIM_DELAY_MS = ANIM_DURATION_MS;
    protected final long ANIM_FADE_MS = ANIM_DURATION_MS;
    protected Handler handler;
    /**
     * Header card at index 0 of items; once it is non-null, onResume stops scheduling the
     * placeholder fade and MSG_HIDE_HOLDER skips rebuilding the list.
     */
    protected CardModel boostCard;
    protected View emptyHolder;
    /**
     * Byte thresholds read in onCreate and used by shouldShowJunkGuide; the defaults are 12 × 1024
     * × 1024 and 25 × 1024 × 1024.
     */
    protected long initialMinSysCache;
    protected long minSysCacheForGuide;

    {
        handler = new Handler() {
            @Override
            public final void handleMessage(Message msg) {
                // MSG_HIDE_HOLDER leads into MSG_LOAD_CARDS, which leads to MSG_NO_AD_CARD when no
                // ad is found; the other codes are posted independently.
                switch (msg.what) {
                    case MSG_HIDE_HOLDER:
                        // fade out the placeholder, then put the header card into the list
                        ViewCompat.animate(emptyHolder).alpha(0.0F).setDuration(500L)
                                .setListener(new ViewPropertyAnimatorListener() {
                                    @Override
                                    public final void onAnimationEnd(View view) {
                                        emptyHolder.setVisibility(View.INVISIBLE);
                                    }

                                    @Override
                                    public final void onAnimationCancel(View view) {
                                        emptyHolder.setVisibility(View.INVISIBLE);
                                    }

                                    @Override
                                    public final void onAnimationStart(View view) {
                                    }
                                }).start();
                        // If the header is already present (for example, a second onResume queued
                        // this message before the first one ran), the list is not rebuilt and
                        // control goes straight to ad loading.
                        if (boostCard != null) {
                            handler.sendEmptyMessage(MSG_LOAD_CARDS);
                            return;
                        }
                        // The list is emptied first so that the header ends up at index 0, which
                        // the ad insertion below relies on.
                        if (items == null) {
                            items = new ArrayList<>();
                        } else {
                            items.clear();
                        }
                        // createHeaderCard may return null; in that case the adapter is left
                        // untouched and ad loading still runs against an empty list.
                        boostCard = createHeaderCard();
                        if (boostCard != null) {
                            // The header gets a dedicated animator whose add animation runs for
                            // 1000 ms.
                            com.android.commonlib.anim.HeaderItemAnimator headerAnimator = new
                                    com.android.commonlib.anim.HeaderItemAnimator();
                            headerAnimator.addDuration = ANIM_DURATION_MS;
                            recyclerView.setItemAnimator(headerAnimator);
                            items.add(boostCard);
                            adapter.setItems(items);
                        }
                        handler.sendEmptyMessage(MSG_LOAD_CARDS);
                        break;
                    case MSG_LOAD_CARDS:
                        // hasNotifyCard prevents a second pass from inserting another big ad card
                        // while one is already shown.
                        if (!hasNotifyCard) {
                            // Maps the page type to a log event and an ad category. Page 301 keeps
                            // the defaults (event 10410, category 2). Any type with no case, such
                            // as 306, gets page -1 with those same defaults.
                            int pageType = getPageType();
                            int logEventId = 10410;

                            int defaultCategory = 2;

                            switch (pageType) {
                                case 301:
                                    pageType = 301;
                                    break;
                                case 302:
                                    logEventId = 10411;
                                    pageType = 302;
                                    defaultCategory = 3;
                                    break;
                                case 303:
                                    logEventId = 10412;
                                    pageType = 303;
                                    defaultCategory = 13;
                                    break;
                                case 304:
                                    logEventId = 10454;
                                    pageType = 304;
                                    defaultCategory = 16;
                                    break;
                                case 305:
                                    logEventId = 10413;
                                    pageType = 305;
                                    defaultCategory = 14;
                                    break;
                                case 307:
                                    logEventId = 10433;
                                    pageType = 307;
                                    defaultCategory = 15;
                                    break;
                                case 308:
                                    logEventId = 10514;
                                    pageType = 308;
                                    defaultCategory = 18;
                                    break;
                                case 309:
                                    logEventId = 10542;
                                    pageType = 309;
                                    defaultCategory = 19;
                                    break;
                                default:
                                    pageType = -1;
                                    break;
                            }

                            List<AdCardItem> adCardModels;
                            // Each returned ad card is tagged so that a click sets restartAdShown
                            // through attachAdClickHandler.
                            adCardModels = AdCardFactory.buildAdCards(getApplicationContext(), defaultCategory,
                                    pageType);
                            if (!adCardModels.isEmpty()) {
                                // The close button is revealed only when both icons were found and
                                // the settings icon is not visible.
                                if (closeButton != null && settingsIcon != null
                                        && settingsIcon.getVisibility() != View.VISIBLE) {
                                    closeButton.setVisibility(View.VISIBLE);
                                }
                                StatsReporter.log(getApplicationContext(), logEventId);
                            }
                            attachAdClickHandler(adCardModels);
                            // Page 305 gets a second attempt with category 17 and page 4 when the
                            // first request yields nothing; that attempt logs its own event 10493.
                            if (getPageType() == 305 &&
                                    adCardModels.isEmpty()) {
                                adCardModels = AdCardFactory
                                        .buildAdCards(getApplicationContext(), 17, 4);
                                if (!adCardModels.isEmpty()) {
                                    attachAdClickHandler(adCardModels);
                                    StatsReporter.log(getApplicationContext(),
                                            10493);
                                }
                            }

                            // Only the first ad card is used; any further entries in adCardModels
                            // are dropped.
                            AdCardItem adCardItem = null;
                            if (!adCardModels.isEmpty()) {
                                adCardItem = adCardModels.get(0);
                            }

                            // Without an ad card, the subclass fallback in onNoCardsReady decides
                            // what to show instead.
                            if (adCardItem == null) {
                                handler.sendEmptyMessage(MSG_NO_AD_CARD);
                                return;
                            }

                            adCardItem.viewType = 73;

                            // Closing the big card removes it from the stored index and notifies
                            // the removal, then posts MSG_NO_AD_CARD so that the subclass can fill
                            // the list as if no ad had loaded.
                            adCardItem.closeListener = new BigAdsViewBottomNew.OnCloseListener() {
                                @Override
                                public final void onClose() {
                                    if (hasNotifyCard) {
                                        hasNotifyCard = false;

                                        items.remove(notifyCardIndex);
                                        adapter.adapter.setItems(items);
                                        adapter.adapter.notifyItemRemoved(notifyCardIndex);
                                    }
                                    if (handler != null) {
                                        handler.sendEmptyMessageDelayed(MSG_NO_AD_CARD, ZERO_DELAY_MS);
                                    }
                                }
                            };

                            // The card goes directly after the header. With items [header] (size
                            // 1, so 1 <= 1) it is appended at index 1. With an empty list it is
                            // appended at index 0. With [header, a, b] it is inserted at index 1,
                            // shifting a and b down.
                            int firstCardIndex = 0;
                            if (items.size() <= firstCardIndex + 1) {
                                notifyCardIndex = items.size();
                                items.add(adCardItem);
                            } else {
                                notifyCardIndex = firstCardIndex + 1;
                                items.add(notifyCardIndex, adCardItem);
                            }

                            // This animator is set before the adapter update so that the insertion
                            // below uses its 1000 ms add duration with no delay.
                            com.android.commonlib.anim.BigCardItemAnimator itemAnimator = new
                                    com.android.commonlib.anim.BigCardItemAnimator();
                            itemAnimator.addDuration = ANIM_DURATION_MS;
                            itemAnimator.startDelay = ZERO_DELAY_MS;

                            recyclerView.setItemAnimator(itemAnimator);
                            hasNotifyCard = true;

                            // When the controller's inner adapter is still null, the list goes
                            // through the controller's setItems. Otherwise the inner adapter
                            // receives the list plus an insert notification, so that only the new
                            // row animates.
                            if (adapter.adapter == null) {
                                adapter.setItems(items);
                            } else {
                                adapter.adapter.setItems(items);
                                adapter.adapter.notifyItemInserted(notifyCardIndex);
                            }

                            LauncherEventLogger.logShow("Ads Native Big Result",
                                    "Activity", "NotifyCleanerResultPage");
                        }
                        break;
                    case MSG_NO_AD_CARD:
                        onNoCardsReady();
                        break;
                    // Chooses between an emergency ad and a native ad, each gated by a configured
                    // probability. The emergency probability defaults to 0.0 and the native ad
                    // probability to 1.0 when the configuration does not provide them.
                    case MSG_ADD_AD_CARD:

                        // Page 302 maps to category 1, page 303 to category 8, and every other
                        // page to category 2; getBoostWhitelist uses the same mapping.
                        int cardCategory;
                        switch (getPageType()) {
                            case 302:
                                cardCategory = 1;
                                break;
                            case 303:
                                cardCategory = 8;
                                break;
                            default:
                                cardCategory = 2;
                                break;
                        }

                        EmergencyAdItem eaModel = null;
                        boolean showPossibility = ProbabilityUtils.hit(
                                PropConfig.getFloat(getApplicationContext(),
                                        "emergency_ads.prop", "ad.showpossibility", 0.0f));

                        if (showPossibility) {
                            eaModel = EmergencyAdFactory
                                    .pickEmergencyAd(appContext, cardCategory);
                        }

                        // The new card goes after the first item, keeping the header on top.
                        // emergencyAdIndex records the actual insert position for the notify call
                        // at the end.
                        int rankListIndex = 1;

                        int emergencyAdIndex = rankListIndex;

                        if (eaModel != null) {

                            // With more than one item, the card is inserted at index 1 and the
                            // index stays 1. Otherwise it is appended: with size 1 it lands at
                            // index 1, and with an empty list at index 0.
                            if (items.size() > rankListIndex) {
                                int emergencyAdRank = 1;
                                items.add(emergencyAdRank, eaModel);
                            } else {
                                items.add(eaModel);
                                emergencyAdIndex = items.size() - 1;
                            }
                        } else {
                            boolean possibility = ProbabilityUtils.hit(
                                    PropConfig.getFloat(getApplicationContext(), "config.prop",
                                            "notification_cleaner_ads_possibility", 1.0f));
                            // A missed roll leaves the list unchanged and skips the animation
                            // entirely.
                            if (!possibility) {
                                return;
                            }

                            // This mapping differs from the one in MSG_LOAD_CARDS: page 307 has no
                            // case here, so it falls back to page -1 and category 2.
                            int adCardEventId = 10086;
                            int pageType = -1;
                            int category = 2;

                            switch (getPageType()) {
                                case 301:
                                    pageType = 301;
                                    break;
                                case 302:
                                    category = 3;
                                    adCardEventId = 10087;
                                    pageType = 302;
                                    break;
                                case 303:
                                    category = 13;
                                    adCardEventId = 10109;
                                    pageType = 303;
                                    break;
                                case 304:
                                    category = 16;
                                    adCardEventId = 10455;
                                    pageType = 304;
                                    break;
                                case 305:
                                    category = 14;
                                    adCardEventId = 10408;
                                    pageType = 305;
                                    break;
                                case 308:
                                    category = 18;
                                    adCardEventId = 10515;
                                    pageType = 308;
                                    break;
                                case 309:
                                    category = 19;
                                    adCardEventId = 10543;
                                    pageType = 309;
                                    break;
                                default:
                                    break;
                            }

                            List<NativeAdModel> result;
                            Context context = getApplicationContext();
                            result = new ArrayList<>();
                            List<AdLoadParams> placementIds = null;

                            // Only the first AdLoadParams from the controller is wrapped into a
                            // NativeAdModel; a null controller or an empty list produces no card.
                            AdController adController = AdFactory.getAd(context, pageType);
                            if (adController != null) {
                                placementIds = adController.getAds();
                            }

                            if (placementIds != null && !placementIds.isEmpty()) {
                                NativeAdModel model = new NativeAdModel();
                                model.ad = placementIds.get(0);
                                model.category = category;
                                result.add(model);
                            }
                            if (!result.isEmpty()) {
                                StatsReporter.log(getApplicationContext(),
                                        adCardEventId);
                                LauncherEventLogger.logShow("Ads Native Card Result",
                                        "Card", getPageName(getPageType()));
                            }
                            // This follows the same positioning rule as the emergency card,
                            // inserting at index 1 when a header and other items exist and
                            // appending otherwise.
                            if (result.size() > 0) {
                                if (items.size() > rankListIndex) {
                                    items.addAll(rankListIndex, result);
                                } else {
                                    items.addAll(result);
                                    emergencyAdIndex = items.size() - 1;
                                }
                            } else {
                                // -1 marks that nothing was inserted, so the animator and notify
                                // steps below are skipped.
                                emergencyAdIndex = -1;
                            }
                        }

                        // The card animator waits ANIM_DELAY_MS and fades in over ANIM_FADE_MS, so
                        // the new card appears one second after insertion.
                        if (emergencyAdIndex != -1) {
                            com.android.commonlib.anim.CardItemAnimator itemAnimator = new
                                    com.android.commonlib.anim.CardItemAnimator();
                            itemAnimator.addDuration = ANIM_FADE_MS;
                            itemAnimator.startDelay = ANIM_DELAY_MS;
                            recyclerView.setItemAnimator(itemAnimator);

                            adapter.adapter.setItems(items);
                            adapter.adapter.notifyItemInserted(emergencyAdIndex);
                        }
                        break;
                    // Posted by the background loader in createAppLockCard once the locked-app
                    // list is ready; the card list is rebuilt so that the feature card shows the
                    // real names. It is ignored while the activity is finishing.
                    case 100:
                        if (!isFinishing()) {
                            buildCards();
                            adapter.setItems(items);
                        }
                        break;
                    // Re-applies the current list to the controller without rebuilding it; this
                    // does nothing when finishing or before the adapter exists.
                    case 101:
                        if (!isFinishing()) {
                            if (adapter != null) {
                                adapter.setItems(items);
                            }
                        }
                        break;
                    // Posted once from onCreate. It counts every use, then stores the last action
                    // and a timestamp under keys chosen by page type. Pages 301 and 307 both
                    // record 301 and the memory-boost keys.
                    case 102:
                        ActionTracker.trackCount(getApplicationContext(), "track_count_func_all");
                        // One timestamp is taken before the switch, so the stored time matches
                        // across all branches.
                        long systemTime = System.currentTimeMillis();
                        switch (getPageType()) {
                            case 302:
                                PrefUtils.putInt(getApplicationContext(), "SP_KEY_LAST_USER_ACTION", 302);
                                ActionTracker.trackCount(getApplicationContext(), "track_count_cpu_cooler");
                                PrefUtils.putLong(getApplicationContext(), "track_time_cpu_cooler", systemTime);
                                break;
                            case 303:
                                PrefUtils.putInt(getApplicationContext(), "SP_KEY_LAST_USER_ACTION", 303);
                                ActionTracker.trackCount(getApplicationContext(), "track_count_junk_files");
                                PrefUtils.putLong(getApplicationContext(), "track_time_junk_files", systemTime);
                                break;
                            case 301:
                            case 307:
                                PrefUtils.putInt(getApplicationContext(), "SP_KEY_LAST_USER_ACTION", 301);
                                ActionTracker.trackCount(getApplicationContext(), "track_count_memory_boost");
                                PrefUtils.putLong(getApplicationContext(), "track_time_memory_boost", systemTime);
                                break;
                            case 308:
                                PrefUtils.putInt(getApplicationContext(), "SP_KEY_LAST_USER_ACTION", 308);
                                ActionTracker.trackCount(getApplicationContext(), "track_count_notification_clean");
                                PrefUtils.putLong(getApplicationContext(), "track_time_notification_clean", systemTime);
                                break;
                            case 309:
                                PrefUtils.putInt(getApplicationContext(), "SP_KEY_LAST_USER_ACTION", 309);
                                ActionTracker.trackCount(getApplicationContext(), "track_count_notification_security");
                                PrefUtils.putLong(getApplicationContext(), "track_time_notification_security", systemTime);
                                break;
                            case 304:
                                PrefUtils.putInt(getApplicationContext(), "SP_KEY_LAST_USER_ACTION", 304);
                                ActionTracker.trackCount(getApplicationContext(), "track_count_battery_saver");
                                PrefUtils.putLong(getApplicationContext(), "track_time_battery_saver", systemTime);
                                break;
                            case 305:
                                PrefUtils.putInt(getApplicationContext(), "SP_KEY_LAST_USER_ACTION", 305);
                                ActionTracker.trackCount(getApplicationContext(), "track_count_anti_virus");
                                PrefUtils.putLong(getApplicationContext(), "track_time_anti_virus", systemTime);
                                break;
                            case 306:
                                PrefUtils.putInt(getApplicationContext(), "SP_KEY_LAST_USER_ACTION", 306);
                                ActionTracker.trackCount(getApplicationContext(), "track_count_special_clean");
                                PrefUtils.putLong(getApplicationContext(), "track_time_special_clean", systemTime);
                                break;
                            default:
                                break;
                        }
                        break;
                }
            }
        };
    }

    /**
     * When an intent is present, backToHomeExtra defaults to true if the extra is absent; with no
     * intent, it keeps its field default of false. parseIntent is called even with a null intent,
     * so implementations must accept null.
     */
    protected void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            backToHomeExtra = intent.getBooleanExtra("backToHome", true);
        }
        parseIntent(intent);
    }

    /**
     * Runs inside onCreate before the views are bound, so fields it sets, such as title, are
     * available when titleView is filled.
     */
    protected abstract void parseIntent(Intent intent);

    /**
     * Controls whether onBackPressed may show an interstitial and route home. It is separate from
     * the protected backToHome, which onCreate always resets to false.
     */
    private boolean backToHomeExtra = false;
    /**
     * The last interstitial shown from onBackPressed; it is kept so that onDestroy can detach its
     * listener.
     */
    private NativeAdData interstitialAd;

    @Override
    public final boolean isPopupEnabled() {
        return false;
    }

    @Override
    public final boolean isGuardEnabled() {
        return false;
    }

    /**
     * Only the listed page types change the header text; 305, 306, 309 and any others keep the
     * layout's default title.
     */
    protected void showPageTitle(int i) {
        if (headerTitle == null) {
            return;
        }
        switch (i) {
            case 303:
                headerTitle.setText(R.string.junk_files);
                break;
            case 302:
                headerTitle.setText(R.string.cpu_cooler);
                break;
            case 304:
                headerTitle.setText(R.string.name_battery_save);
                break;
            case 301:
            case 307:
                headerTitle.setText(R.string.junk_memory);
                break;
            case 308:
                headerTitle.setText(R.string.string_notification_clean);
                break;
            default:
                break;
        }
    }

    /**
     * Returns null for page types without a case, such as 307; the callers pass that null straight
     * to the event logger.
     */
    private static String getPageName(int pageType) {
        switch (pageType) {
            case 303:
                return "JunkFilesResultPage";
            case 302:
                return "CpuCoolerResultPage";
            case 301:
                return "MemoryBoostResultPage";
            case 304:
                return "PowerSaveResultPage";
            case 305:
                return "VirusResultPage";
            case 306:
                return "WhatsappCleanResultPage";
            case 308:
                return "NotifyCleanerResultPage";
            case 309:
                return "MessageSecurityResultPage";
            default:
                break;
        }
        return null;
    }

    /**
     * Two separate return paths are handled. After an ad card click (restartAdShown), coming back
     * triggers the normal back handling once. After an interstitial has been closed (adPending),
     * the first restart fetches the page's interstitial loader, routes home and finishes;
     * restartAdDone stops this from repeating.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (restartAdShown) {
            onBackPressed();
            // The flag is cleared after onBackPressed, so only the first restart after a click is
            // affected.
            restartAdShown = false;
            return;
        }
        if (adPending && !restartAdDone) {
            restartAdDone = true;
            InterstitialAdsLoader.get(getApplicationContext(), getPageType());
            BoostHomeRouter.goHome(this, getPageType());
            finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * readIntentExtras must run before setContentView and the title binding, because parseIntent
     * supplies the title that titleView displays.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        readIntentExtras();
        // Tracking is queued immediately, but it runs only after onCreate returns because the
        // handler posts to this same thread.
        if (handler != null) {
            handler.sendEmptyMessage(102);
        }

        setContentView(R.layout.common_result_layout);
        setStatusBarColor(getResources().getColor(R.color.color_common_status_bar));
        headerTitle = (TextView) findViewById(R.id.common_result_title);
        emptyHolder = findViewById(R.id.ll_def_holder);
        titleView = (TextView) findViewById(R.id.result_holder_title);
        titleView.setText(title);
        descView = (TextView) findViewById(R.id.result_holder_desc);
        findViewById(com.renrenor.tools.booster.R.id.common_result_back_btn).setOnClickListener(this);
        findViewById(R.id.common_result_close).setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.common_result_list);
        closeButton = (ImageView) findViewById(R.id.common_result_close);
        boostWhitelistIcon = (ImageView) findViewById(R.id.common_result_boost_whitelist);
        settingsIcon = (ImageView) findViewById(R.id.iv_setting);

        appContext = getApplicationContext();
        getApplicationContext();
        nativeAdLoader = null;
        // The accessibility state is captured once here; isAccessibilityCardAllowed and
        // shouldShowJunkGuide read these snapshots rather than querying again.
        accessibilityMonitor = new AccessibilityMonitor(
                getApplicationContext());
        // With backToHome forced to false, the backToHome checks in the card gates pass unless a
        // subclass sets it later.
        backToHome = false;
        accessibilityGranted = AccessibilityChecker
                .isGranted(appContext);
        accessibilityEnabled = AccessibilityChecker.isEnabled();
        monitorActive = accessibilityMonitor.isMonitoring();

        findViewById(com.renrenor.tools.booster.R.id.common_result_back_btn).setOnClickListener(this);
        findViewById(com.renrenor.tools.booster.R.id.common_result_close).setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(com.renrenor.tools.booster.R.id.common_result_list);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView
                    .State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // A position of -1 means the view is no longer bound to an adapter item, for
                // example during removal, so no offset is applied.
                int itemPosition = parent.getChildAdapterPosition(view);
                if (itemPosition == -1) {
                    return;
                }
                // count is the last index. With 4 items, count is 3 and only the view at position
                // 3 gets the 5 dp bottom gap. With a single item, count is 0 and nothing is added.
                int count = state.getItemCount() - 1;
                // extra bottom spacing under the last card only
                if (itemPosition == 0 || count <= 0 || itemPosition != count) {
                    return;
                }
                outRect.set(0, 0, 0, DensityUtils.dp2px(appContext, 5.0f));
            }
        });

        // The controller wraps the RecyclerView, and its layout manager must be applied before any
        // setItems call from the handler.
        adapter = new PromoCardController(this, recyclerView);
        adapter.applyLayoutManager();
        items = new ArrayList<CardModel>();
        // Both thresholds come from the property file, falling back to the defaults noted on the
        // fields.
        initialMinSysCache = PropConfig.getLong(getApplicationContext(),
                "rubbish_module.prop",
                "initial_min_sys_cache_for_guide", 12582912l);
        minSysCacheForGuide = PropConfig.getLong(getApplicationContext(),
                "rubbish_module.prop",
                "min_sys_cache_for_guide", 26214400l);

        showPageTitle(getPageType());
    }

    /**
     * The returned value drives the titles, analytics keys, ad categories and card routing
     * throughout this class.
     */
    public abstract int getPageType();

    @Override
    public void onResume() {
        super.onResume();
        // The placeholder fade and header build are scheduled only until the header exists, so
        // later resumes do not rebuild the list.
        if (boostCard == null) {
            handler.sendEmptyMessageDelayed(MSG_HIDE_HOLDER, HIDE_DELAY_MS);
        }
    }

    public abstract void buildCards();

    /**
     * Returning null yields a list with no header; ad insertion then starts at index 0.
     */
    protected abstract CardModel createHeaderCard();

    /**
     * Called through MSG_NO_AD_CARD both when no big ad card is available and after the user
     * closes one.
     */
    protected abstract void onNoCardsReady();

    @Override
    public void onClick(View view) {
        // The back arrow and the close icon share the same exit path.
        switch (view.getId()) {
            case com.renrenor.tools.booster.R.id.common_result_back_btn:
                onBackPressed();
                break;
            case R.id.common_result_close:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * When backToHomeExtra is false, this simply finishes. Otherwise it shows an interstitial only
     * when the activity is not finishing, the config flag equals 1 (its default is -1) and the
     * page's loader holds at least one ad. A shown ad returns early without finishing; its close
     * callback later sets adPending so that onRestart can route home. Every other path routes home
     * and then finishes.
     */
    @Override
    public void onBackPressed() {
        boolean isShown = false;
        if (backToHomeExtra) {
            int val = getPageType();
            int result = -1;
            boolean isFinishing = isFinishing();

            if (!isFinishing &&
                    PropConfig.getInt(getApplicationContext(), "result_interstitial_ads_config" +
                                    ".prop",
                            "show_interstitial_ad_in_result_back_btn", -1) == 1) {
                InterstitialAdsLoader adsLoader = InterstitialAdsLoader.get(getApplicationContext(),
                        val);
                if (adsLoader != null && adsLoader.getAdCount() > 0) {
                    result = 1;
                }
            }

            if (result != -1) {
                InterstitialAdsLoader adsLoader = InterstitialAdsLoader.get(getApplicationContext(),
                        getPageType());

                if (adsLoader != null) {

                    interstitialAd = adsLoader.getAd();

                    // Without an ad object, the screen falls back to routing home, just as when
                    // the loader itself is missing.
                    if (interstitialAd != null) {

                        interstitialAd.setEventListener(adListener);
                        interstitialAd.show();

                        LauncherEventLogger.logShow("Ads Interstitial Result On " +
                                        "Back",
                                "Activity", getPageName(getPageType()));

                        isShown = true;

                    } else {
                        BoostHomeRouter.goHome(getApplicationContext(), getPageType());
                    }
                } else {
                    BoostHomeRouter.goHome(getApplicationContext(), getPageType());
                }
            } else {
                BoostHomeRouter.goHome(getApplicationContext(), getPageType());
            }
        }

        if (isShown) {
            return;
        }

        finish();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The icon memory cache is emptied when the screen goes away. A failure during eviction is
        // counted as event 10116 instead of being allowed to crash onDestroy.
        final IconCache.MemoryCache _iconCache =
                IconCache.getInstance(getApplicationContext()).memoryCache;
        try {
            _iconCache.lruCache.evictAll();
        } catch (Throwable e) {
            StatsReporter.count(_iconCache.context,
                    10116,
                    1);
        }
        AppIconLoader.getInstance(getApplicationContext()).clear();
        // The listener is detached so that a late ad callback cannot call onAdDismissed on a
        // destroyed activity.
        if (interstitialAd != null) {
            interstitialAd.setEventListener((AdEventListener) null);
            interstitialAd = null;
        }
        if (adListener != null) {
            adListener = null;
        }
        // Removing all messages and callbacks stops a pending MSG_HIDE_HOLDER or card message from
        // touching views after destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * True while the big ad card is in items; it is set in MSG_LOAD_CARDS and cleared by that
     * card's close listener.
     */
    protected boolean hasNotifyCard;

    /**
     * Returns null once createBoostResultCard has set ramCleaned. In limited mode, the title
     * counts hibernated apps, or falls back to the no-RAM strings when appCount is 0. Otherwise
     * the text follows this order: freed RAM, then app count, then the no-RAM pair. freedRamKb is
     * in kilobytes and is multiplied by 1024 before formatting, so 2048 becomes 2097152 bytes.
     */
    protected final CardModel createRamCard(long freedRamKb, int appCount, boolean forLimited) {
        if (ramCleaned) {
            return null;
        }
        PromoCardModel promoCardModel = new PromoCardModel();
        promoCardModel.backgroundRes = com.renrenor.tools.booster.R.drawable.bg_header_img_boost;
        String[] summaryArr = null;
        String cleanTitle = getString(com.renrenor.tools.booster.R.string
                .clean_icon_toast_layout_clean_no_ram2clean_title);
        if (forLimited) {
            if (appCount > 0) {
                String format = getResources().getQuantityString(com.renrenor.tools.booster.R.plurals.hibernated_x_apps, appCount);
                promoCardModel.title = String.format(Locale.US, format, appCount);
                promoCardModel.summary = cleanTitle;
            } else {
                promoCardModel.title = cleanTitle;
                promoCardModel.summary = getString(com.renrenor.tools.booster.R.string
                        .clean_icon_toast_layout_clean_no_ram2clean_summary);
            }
        } else {
            Context context = getApplicationContext();
            if (context != null) {
                String[] summary = new String[2];
                String clean_icon_toast_layout_clean_no_ram2clean_title = context.getString(R
                        .string.clean_icon_toast_layout_clean_no_ram2clean_title);
                if (freedRamKb > 0) {
                    summary[0] = String.format(Locale.US, context.getString(R.string
                                    .boost_freed_ram),
                            DialogUtils.formatSize(freedRamKb * 1024));
                    summary[1] = clean_icon_toast_layout_clean_no_ram2clean_title;
                } else if (appCount > 0) {
                    String format = context.getResources().getQuantityString(R.plurals
                            .x_apps_boosted, appCount);
                    summary[0] = String.format(Locale.US, format, appCount);
                    summary[1] = clean_icon_toast_layout_clean_no_ram2clean_title;
                } else {
                    summary[0] = clean_icon_toast_layout_clean_no_ram2clean_title;
                    summary[1] = context.getString(R.string
                            .clean_icon_toast_layout_clean_no_ram2clean_summary);
                }

                summaryArr = summary;
            }

            promoCardModel.title = summaryArr[0];
            promoCardModel.summary = summaryArr[1];
        }

        promoCardModel.clickListener = PromoCardController.noOpClickListener;
        return promoCardModel;
    }

    protected boolean junkCleaned;

    /**
     * Returns null after createCleanResultCard has set junkCleaned. With freeSpace above 0, the
     * title embeds the formatted size; otherwise it shows the completion string. The summary is
     * always the cleaned-summary string.
     */
    protected final CardModel createJunkCard(long freeSpace) {
        if (junkCleaned) {
            return null;
        }
        JunkHeaderCard aaVar = new JunkHeaderCard();
        aaVar.backgroundRes = com.renrenor.tools.booster.R.drawable.bg_header_img_junk_empty;
        aaVar.summary = getString(R.string.junk_cleaned_summary);
        String[] summaryArr = new String[2];
        String junk_cleaned_summary = getString(R.string.junk_cleaned_summary);

        if (freeSpace > 0) {
            summaryArr[0] = String.format(Locale.US, getString(R
                            .string.junk_cleaned2), FormatUtils.formatFileSize(freeSpace));
        } else {
            summaryArr[0] = getString(R.string.junk_clean_complete);
        }
        summaryArr[1] = junk_cleaned_summary;
        aaVar.title = summaryArr[0];
        aaVar.summary = summaryArr[1];
        aaVar.clickListener = PromoCardController.noOpClickListener;
        return aaVar;
    }

    /**
     * Builds the turbo boost card with one listener shared by its button and the card body;
     * creating it logs a show event for the current page.
     */
    protected final TurboBoostCard createTurboBoostCard() {
        TurboBoostCard uVar = new TurboBoostCard();

        View.OnClickListener cardClick = new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                StatsReporter.count(getApplicationContext(),
                        10057, 1);
                switch (getPageType()) {
                    case 302:
                        LauncherEventLogger.logClick(
                                "CpuCoolerResultPage",
                                "Turbo Boost", "Card");
                        StatsReporter.count(getApplicationContext(),
                                10366, 1);
                        break;
                    case 303:
                        LauncherEventLogger.logClick(
                                "MemoryBoostResultPage",
                                "Turbo Boost", "Card");
                        StatsReporter.count(getApplicationContext(),
                                10367, 1);
                        break;
                    case 306:
                        LauncherEventLogger.logClick(
                                "WhatsappCleanResultPage",
                                "Turbo Boost", "Card");
                        StatsReporter.count(getApplicationContext(),
                                10368, 1);
                        break;
                    case 305:
                        LauncherEventLogger.logClick(
                                "AntivirusResultPage",
                                "Turbo Boost", "Card");
                        StatsReporter.count(getApplicationContext(),
                                10369, 1);
                        break;
                }
                StatsReporter.count(getApplicationContext(),
                        10365, 1);
                // The second comparison is implied by the first, so this is true exactly on API
                // level N and above.
                boolean usageEnabled = Build.VERSION.SDK_INT >= Build
                        .VERSION_CODES.N &&
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
                // Without usage access, a permission guide opens and this screen stays; with
                // access, or below API level N, turbo boost starts and this screen finishes.
                if (usageEnabled && !UsageAccessUtils.hasUsageAccess(getApplicationContext())) {
                    Intent intent = new Intent(getApplicationContext(),
                            com.ui.lib.activity.UsagePermissionGuideActivity
                                    .class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                } else {
                    BoostHomeRouter.startTurboBoost(getApplicationContext());
                    finish();
                }
            }
        };
        uVar.buttonText = getString(R.string.boost_now);
        uVar.title = getString(R.string.super_boost);
        uVar.description = getString(R.string
                .super_boost_description);
        uVar.buttonClickListener = cardClick;
        uVar.itemClickListener = cardClick;
        LauncherEventLogger.logShow("Card Memory Boost", "Card",
                getPageName(getPageType()));
        return uVar;
    }

    protected final CardModel createCleanCard() {
        return createAppCard(new AppCleanCard());
    }

    /**
     * Shared by the feature, feedback, guide, placeholder and result cards built below, so a
     * single switch on card type routes every click.
     */
    protected CardClickListener cardListener = new CardClickListener() {
        @Override
        public final void onCardClick(CardModel cardModel) {
            if (cardModel == null) {
                return;
            }
            switch (cardModel.getType()) {
                // Types 32 and 65 open the app lock screen and record that the user has seen the
                // feature. The launch is skipped when appContext is still null, but the per-page
                // analytics still run.
                case 32:
                case 65:
                    if (appContext != null) {
                        PrefUtils.putBoolean(appContext,
                                "sp_key_is_user_learned_applock_action_or_card",
                                true);
                        AppLockTracker.log(1043);
                        AppLockPasswordActivity
                                .launchLockScreen(CommonResultActivity.this);
                    }
                    switch (getPageType()) {
                        case 302:
                            LauncherEventLogger.logClick(
                                    "CpuCoolerResultPage",
                                    "App Lock", "Card");
                            StatsReporter.count(getApplicationContext(),
                                    10376, 1);
                            return;
                        case 301:
                            LauncherEventLogger.logClick(
                                    "MemoryBoostResultPage",
                                    "App Lock", "Card");
                            StatsReporter.count(getApplicationContext(),
                                    10375, 1);
                            return;
                        case 306:
                            LauncherEventLogger.logClick(
                                    "WhatsappCleanResultPage",
                                    "App Lock", "Card");
                            StatsReporter.count(getApplicationContext(),
                                    10378, 1);
                            return;
                        case 305:
                            LauncherEventLogger.logClick(
                                    "VirusResultPage",
                                    "App Lock", "Card");
                            StatsReporter.count(getApplicationContext(),
                                    10379, 1);
                            return;
                        case 303:
                            LauncherEventLogger.logClick(
                                    "JunkFilesResultPage",
                                    "App Lock", "Card");
                            StatsReporter.count(getApplicationContext(),
                                    10377, 1);
                            return;
                        default:
                            return;
                    }
                case 34:
                    FeedbackActivity.startFeedback(appContext);
                    break;
                // Clicking the body of a type 40 card behaves the same as pressing its action
                // button.
                case 40:
                    onActionClick(cardModel);
                    break;
                default:
                    break;
            }
        }

        @Override
        public final void onActionClick(CardModel cardModel) {
            if (cardModel == null) {
                return;
            }
            switch (cardModel.getType()) {
                case 40:
                    String app_clean_package;
                    if (cardModel.getType() == 40) {
                        app_clean_package = ((AppCleanCard) cardModel)
                                .packageName;
                    } else {
                        app_clean_package = "com.whatsapp";
                    }

                    if (appCleanSkipped) {
                        if ("com.whatsapp".equals(app_clean_package)) {
                            CleanStats.logEvent(10182);
                        } else if ("com.facebook.katana".equals(app_clean_package)) {
                            CleanStats.logEvent(10220);
                        }
                        DialogUtils.showAppCleanDialog(appContext, app_clean_package);
                    } else {
                        if ("com.whatsapp".equals(app_clean_package)) {
                            CleanStats.logEvent(10179);
                        } else if ("com.facebook.katana".equals(app_clean_package)) {
                            CleanStats.logEvent(10219);
                        }

                        CleanStats.logEvent(10223);
                        CleanStats.logEvent(10049);
                        CleanStats.logEvent(10137);
                        AppCleanActivity.startForResult(CommonResultActivity.this, 100,
                                app_clean_package);
                    }
                    // The click time is stored per package in whole minutes since the epoch, so
                    // 120,000 ms becomes 2.
                    PrefUtils.putInt(appContext, "sp_key_app_clean_card_click" + AppCleanCardHelper.keySuffix
                            (app_clean_package), (int) (System
                            .currentTimeMillis() / 1000 / 60));
                    switch (getPageType()) {
                        case 302:
                            StatsReporter.count(getApplicationContext(),
                                    10371, 1);
                            break;
                        case 301:
                            StatsReporter.count(getApplicationContext(),
                                    10370, 1);
                            break;
                        case 303:
                            StatsReporter.count(getApplicationContext(),
                                    10372, 1);
                            break;
                        case 305:
                            StatsReporter.count(getApplicationContext(),
                                    10374, 1);
                            break;
                    }
                    StatsReporter.count(getApplicationContext(), 10373, 1);
                    break;
                // Guide cards record the click, which makes shouldShowJunkGuide apply its stricter
                // rule from then on, and then call the onGuideDismissed hook.
                case 33:
                case 42:
                    PrefUtils.putInt(getApplicationContext(), "key_has_clicked_junk_guide", 1);
                    onGuideDismissed();
            }
        }
    };

    /**
     * This is a hook that does nothing here; subclasses override it to react when a guide card is
     * used.
     */
    protected void onGuideDismissed() {
    }

    /**
     * When the helper returns a type 40 card whose scan shows no junk but a positive clean count,
     * appCleanSkipped is set so that a later click shows the dialog instead of the clean activity.
     */
    private CardModel createAppCard(
            AppCleanCard cc) {
        CardModel ba = AppCleanCardHelper.createCard(appContext,
                cc, cardListener);
        if (ba != null && ba.getType() == 40) {
            AppCleanCard cacheApp = (AppCleanCard) ba;
            if (cacheApp.junkSize <= 0 && cacheApp.cleanCount > 0) {
                appCleanSkipped = true;
            }
        }
        return ba;
    }

    /**
     * Returns null when isLoggedIn reports true. Under GDPR restriction, the card carries only a
     * title and no app list. Otherwise it shows cached locked-app names, or four "unknown"
     * placeholders while a pool thread loads the data store. If that load finds apps, the same
     * model is updated and message 100 rebuilds the cards.
     */
    protected final FeatureCardModel createAppLockCard() {
        if (AppLockPasswordInitActivity.isLoggedIn(appContext)) {
            return null;
        }
        final FeatureCardModel featureCardModel = new FeatureCardModel();
        if (GdprHelper.isRestricted(getApplicationContext())) {
            featureCardModel.gdprMode = true;
            featureCardModel.title = getString(com.renrenor.tools.booster.R.string
                    .gdpr_applock_title);
            featureCardModel.listener = cardListener;
            return featureCardModel;
        } else {
            featureCardModel.gdprMode = false;
            featureCardModel.apps = null;
            featureCardModel.listener = cardListener;
            featureCardModel.loaded = false;
        }
        if (AppLockDataStore.apps != null && !AppLockDataStore.apps.isEmpty()) {
            featureCardModel.apps = AppLockListHelper.toAppNames(AppLockDataStore.apps);
            featureCardModel.loaded = true;
        } else {
            featureCardModel.apps = new ArrayList<>();
            for (int i = 0; i < 4; i++) {
                featureCardModel.apps.add("unknown");
            }
            featureCardModel.loaded = true;
            ThreadPool.getInstance().submit(new Runnable() {
                @Override
                public final void run() {
                    AppLockDataStore.load(appContext.getApplicationContext());
                    ArrayList<ExpandableItem> lockedApps = AppLockDataStore.apps;
                    if (lockedApps != null &&
                            !lockedApps.isEmpty()) {
                        featureCardModel.apps =
                                AppLockListHelper.toAppNames(lockedApps);
                        featureCardModel.loaded = true;
                        handler.obtainMessage(100).sendToTarget();
                    }
                }
            });
        }
        return featureCardModel;
    }

    /**
     * Request code 100 is the clean activity started from onActionClick. Only the first type 40
     * card is refreshed with its package's scan result, and the loop stops at that card even when
     * the scan result is null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                if (items != null) {
                    for (CardModel cardItem : items) {

                        if (cardItem.getType() == 40) {
                            AppCleanCard cleanCard = (AppCleanCard) cardItem;
                            AppCleanScanner.Result scanResult = AppCleanScanner.getResult(cleanCard.packageName);
                            if (scanResult != null && cleanCard != null) {
                                cleanCard.update(scanResult);
                                if (cleanCard.junkSize <= 0 && cleanCard.cleanCount > 0) {
                                    appCleanSkipped = true;
                                }
                                adapter.refresh();
                            }
                            break;
                        }
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Set when an app clean card shows zero junk after at least one clean; it switches clicks to
     * the dialog path.
     */
    private boolean appCleanSkipped;
    /**
     * Set by a click on an ad card; the next onRestart consumes it by running the back handling.
     */
    private boolean restartAdShown = false;
    /**
     * Ensures that the adPending branch of onRestart runs only once.
     */
    private boolean restartAdDone;
    /**
     * Only onAdClosed has an effect, marking the ad as dismissed for onRestart; onDestroy nulls
     * this reference.
     */
    protected AdEventListener adListener = new AdEventListener() {
        @Override
        public final void onAdClicked() {
        }

        @Override
        public final void onAdShown() {
        }

        @Override
        public final void onAdClosed() {
            onAdDismissed();
        }
    };

    /**
     * All ad cards share a single listener that only sets restartAdShown, replacing any click
     * listener they already had. A null or empty list does nothing.
     */
    private void attachAdClickHandler(List<AdCardItem> placementList) {
        View.OnClickListener callback = new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                restartAdShown = true;
            }
        };
        if (placementList == null || placementList.isEmpty()) {
            return;
        }

        for (AdCardItem item : placementList) {
            item.clickListener = callback;
        }
    }

    protected final void onAdDismissed() {
        adPending = true;
    }

    protected boolean adPending = false;

    /**
     * Returns null unless the property equals 1 (its default is 0). The card shows an icon but no
     * button; its content colour is the title colour with an alpha byte added.
     */
    protected final CardModel createFeedbackCard() {
        FeedbackCard feedbackCard = null;
        int show = PropConfig.getInt(appContext,
                "common_prop.prop",
                "home_is_show_card_feedback",
                0);
        if (show == 1) {
            feedbackCard = new FeedbackCard();
            feedbackCard.title = appContext.getString(R.string
                    .string_boost_card_list_item_card_1_feedback_title);
            feedbackCard.content = appContext.getString(R.string
                    .string_boost_card_list_item_card_1_feedback_content);
            feedbackCard.buttonText = appContext.getString(R.string
                    .string_boost_card_list_item_card_1_feedback_title);
            feedbackCard.showButton = false;
            feedbackCard.iconRes = R.drawable.boost_card_list_item_card_1_icon_feedback;
            feedbackCard.showIcon = true;
            feedbackCard.titleColor = Color.parseColor("#444444");
            feedbackCard.contentColor = Color.parseColor("#88444444");
            feedbackCard.listener = cardListener;
        }
        return feedbackCard;
    }

    /**
     * Returns null when shouldShowJunkGuide rejects the arguments, with garbage passed as the
     * cache size. The title shows cleaned minus garbage only when that difference is positive:
     * with cleaned 30 MB and garbage 10 MB, the title shows the formatted 20 MB. junkSize prefers
     * garbage and falls back to cleaned. Setting junkCleaned makes later createJunkCard calls
     * return null.
     */
    protected final CardModel createCleanResultCard(long cleaned, long garbage, boolean clicked, boolean
            limited, boolean junkclean) {
        if (!shouldShowJunkGuide(garbage, clicked, limited, junkclean)) {
            return null;
        }
        JunkGuideCard cardModel = new JunkGuideCard();
        if (cleaned - garbage > 0) {
            String sb = ": " + FormatUtils.formatFileSize(cleaned - garbage);
            cardModel.title =
                    String.format(Locale.US,
                            getString(R.string.junk_cleaned2),
                            sb);
        } else {
            cardModel.title = null;
        }

        cardModel.junkSize = garbage > 0 ? garbage : cleaned;
        cardModel.listener = cardListener;
        cardModel.fromJunkClean = junkclean;
        junkCleaned = true;
        return cardModel;
    }

    /**
     * Returns false when storage is not ready; a junk-clean run always passes after that.
     * Otherwise the guide needs guideLimited and items both true, backToHome false, and not both
     * accessibility flags set. The guide is also hidden when the cache is at or below
     * minSysCacheForGuide and either the guide was clicked before or the cache is at or below
     * initialMinSysCache. With the default thresholds: a 20 MiB cache is shown if never clicked
     * and hidden if clicked, and a 30 MiB cache is always shown.
     */
    protected final boolean shouldShowJunkGuide(long systemCache,
                                                boolean items, boolean guideLimited,
                                                boolean junkClean) {
        if (!StorageUtils.isStorageReady()) {
            return false;
        }

        if (!junkClean) {
            if (!guideLimited) {
                return false;
            }
            if (!items) {
                return false;
            }
            if (backToHome || (accessibilityEnabled && accessibilityGranted)) {
                return false;
            }
            int has_clicked = PrefUtils.getInt(getApplicationContext(),
                    "key_has_clicked_junk_guide", -1);
            if (systemCache <= minSysCacheForGuide && (has_clicked >= 0 || systemCache <=
                    initialMinSysCache)) {
                return false;
            }
        }

        return true;
    }

    /**
     * A placeholder card that routes its clicks through the shared cardListener.
     */
    protected final CardModel createEmptyCard() {
        PlaceholderCard emptyCard = new PlaceholderCard();
        emptyCard.listener = cardListener;
        return emptyCard;
    }

    /**
     * The title is null just before the check, so both the title and the summary always come from
     * the accessibility tip strings.
     */
    protected final CardModel createAccessibilityTipCard() {
        AccessibilityTipCard tipCardItem = new AccessibilityTipCard();
        tipCardItem.title = null;
        getApplicationContext();
        if (tipCardItem.title == null) {
            tipCardItem.title = getString(R.string.boost_result_tip_title_for_accessibility);
            tipCardItem.summary = getString(R.string
                    .boost_result_tip_summary_for_accessibility);
        }

        return tipCardItem;
    }

    /**
     * Static and independent of any context, so this card carries no text and a click listener
     * that does nothing.
     */
    protected static CardModel createTipCard() {
        AccessibilityTipCard tipCardItem = new AccessibilityTipCard();
        tipCardItem.clickListener = PromoCardController.noOpClickListener;

        return tipCardItem;
    }

    /**
     * Builds blog cards from BlogCardFactory using the base context, with app type 1 for page 302,
     * 8 for page 303 and 2 for all others.
     */
    protected final List<BigAdBottomNewModel> getBoostWhitelist() {
        int appType = 0;
        switch (getPageType()) {
            case 302:
                appType = 1;
                break;
            case 303:
                appType = 8;
                break;
            default:
                appType = 2;
                break;
        }
        List<BigAdBottomNewModel> items = BlogCardFactory.buildBlogCards(getBaseContext(), appType);
        return items;
    }

    /**
     * Asks RateUsCardFactory for a rate-us card for the current page; whatever the factory returns
     * is passed through unchanged.
     */
    protected final RateUsCardItem getBannerConfig() {
        RateUsCardItem rateUsCard = RateUsCardFactory.buildRateUsCard(getApplicationContext(), getPageType());

        return rateUsCard;
    }

    /**
     * Returns null unless isAccessibilityCardAllowed passes. The title follows this order: boosted
     * kilobytes (multiplied by 1024 for formatting), then the app count, then the no-RAM summary.
     * Setting ramCleaned makes later createRamCard calls return null.
     */
    protected final CardModel createBoostResultCard(long boosted, int app, List<String> boostedApps) {
        if (!isAccessibilityCardAllowed()) {
            return null;
        }
        BoostResultCard resultCard = new BoostResultCard();
        if (boosted > 0) {
            resultCard.title = String.format(Locale.US, getString(R.string.clean_icon_toast_layout_clean_finish_title),
                    DialogUtils.formatSize(boosted * 1024));
        } else if (app > 0) {
            String clean = appContext.getResources().getQuantityString(R.plurals
                    .x_apps_boosted, app);
            resultCard.title = String.format(Locale.US, clean, app);
        } else {
            resultCard.title = getString(R.string
                    .clean_icon_toast_layout_clean_no_ram2clean_summary);
        }

        resultCard.boostedApps = boostedApps;
        resultCard.listener = cardListener;
        ramCleaned = true;
        return resultCard;
    }

    /**
     * Returns true only when backToHome is false, the accessibility service is enabled but not
     * granted, and the monitor is inactive. Every other combination returns false.
     */
    protected final boolean isAccessibilityCardAllowed() {
        if (backToHome) {
            return false;
        }
        if (accessibilityEnabled && !accessibilityGranted) {
            if (monitorActive) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Set by createBoostResultCard; while true, createRamCard returns null.
     */
    protected boolean ramCleaned;
}
