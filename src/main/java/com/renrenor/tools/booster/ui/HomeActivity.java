/*
 * Home screen of the booster app. It reads launch extras to choose an entry transition, builds a
 * drawer and a card list, and starts several background loads and one-time setup steps. Deferred
 * work (building the cards, the double-press exit window, the navigation guide and the app-lock
 * hint) goes through one main-thread Handler keyed by message codes; onPause and onStop cancel it.
 * The static guidePriorities list is computed on a pool thread in onCreate and read in onResume to
 * pick which guide to show. A privacy dialog shown through notifyCleanerPermission takes
 * precedence over that guide.
 */
package com.renrenor.tools.booster.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.text.TextUtilsCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.android.commonlib.image.AppIconLoader;
import com.android.commonlib.utils.ShortcutUtils;
import com.android.commonlib.utils.ToastUtils;
import com.lanvavik.booster.gm.service.GameDataLoadService;
import com.lib.cpu.temp.CpuTempSensor;
import com.lib.cpu.temp.CpuTempSensorFactory;
import com.sellelia.aar.applock.activity.AppLockPasswordActivity;
import com.sellelia.aar.applock.data.AppLockDataStore;
import com.sellelia.aar.applock.share.AppLockShare;
import com.sellelia.aar.applock.track.AppLockTracker;
import com.zalrelin.core.FantasyCore;
import com.zalrelin.guide.dialog.PersonalizedAdDialog;
import com.zalrelin.guide.view.GuideViewState;
import com.miralor.NoxSdk;
import com.renrenor.tools.booster.feedback.FeedbackActivity;
import com.renrenor.account.HomeLeftBar;
import com.renrenor.global.utils.PackageChecker;
import com.renrenor.global.utils.PrefUtils;
import com.renrenor.launcher.stats.StatsReporter;
import com.renrenor.launcher.stats.event.EventBundleLogger;
import com.renrenor.launcher.stats.event.LauncherEventLogger;
import com.renrenor.plus.process.ProcessBaseActivity;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.ui.splash.IntroActivity;
import com.android.commonlib.utils.DisplayUtils;
import com.renrenor.tools.booster.utils.GuideTracker;
import com.renrenor.tools.booster.utils.LauncherPromotion;
import com.renrenor.tools.booster.widget.card.model.AppCleanCard;
import com.renrenor.tools.booster.widget.card.model.CardModel;
import com.config.prop.file.PropConfig;
import com.selritec.cache.scanner.AppCleanScanner;
import com.ui.lib.prefs.SharedPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.teltabex.xrg.registration.RegistrationManager;
import org.obvabex.common.thread.ThreadPool;
import org.obvabex.common.utils.FantasyPref;
import com.zalrelin.core.FantasyUtils;
import org.ellalor.booster.account.AccountEventBuilder;
import org.ellalor.booster.ads.HomeAdHolder;
import org.ellalor.booster.ads.HomeAdManager;
import org.galvalor.stark.core.LoadListener;

/**
 * Acts as the single click listener for the left bar, settings button, app-lock action and
 * promotion icon, and onClick tells them apart by view id.
 */
public class HomeActivity extends ProcessBaseActivity implements View.OnClickListener {

    private DrawerLayout drawerLayout = null;
    private HomeSettingBar drawerHelper = null;
    Context appContext = null;
    private RecyclerView homeList = null;
    private HomeCardAdapter cardAdapter = null;
    /**
     * True only during the window after a first back press. UI_MSG_EXIT clears it 2000 ms later,
     * and onStop clears it at once.
     */
    private boolean exitPending = false;
    private boolean fromIntro;
    /**
     * Stays -1 when there is no intent or the extra is absent. Both static starters put 1.
     */
    private int hideAdSplash = -1;
    /**
     * titleLayoutListener does its overlap check only while this and titleView are both non-null.
     */
    private ImageView promotionIcon;
    private int navigatorSource;
    /**
     * Values 1 and 2 select a slide-in transition. Any other value, including the default 0, gives
     * no animation.
     */
    private int enterAnimType;
    boolean pendingFlag = false;
    /**
     * Set by UI_MSG_LOAD_CARDS, so the cards are built once per instance. onResume posts the load
     * only while this is still false.
     */
    private boolean cardsLoaded;

    /**
     * Created and started in onCreate with any exception swallowed, so it may be null or only
     * partly started.
     */
    private CpuTempSensor adLoader;
    private HomeLeftBar leftBar;
    private ImageView actionAppLockIcon;
    private TextView titleView;

    private ImageView settingsDot;
    /**
     * Static and shared across instances. It is written from a pool thread and read in onResume,
     * so it is null until the first computation finishes.
     */
    public static List<Map.Entry<Integer, Long>> guidePriorities;

    /**
     * No NEW_TASK flag is added here, so the caller is expected to pass an Activity context. With
     * SINGLE_TOP, an instance already on top gets onNewIntent instead of a new copy. The
     * enter-animation extra is left unset, so it reads as 0.
     */
    public static void startWithIntro(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("extra_from_intro", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        intent.putExtra("INTENT_EXTRA_SHOULD_HIDE_AD_SPLASH", 1);
        context.startActivity(intent);
    }

    /**
     * A null context returns without doing anything. A non-Activity context gets NEW_TASK, which
     * the platform requires when starting an activity outside an activity task.
     */
    public static void start(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, HomeActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("extra_from_intro", false);
        intent.putExtra("extra_type_enter_anim", 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        intent.putExtra("INTENT_EXTRA_SHOULD_HIDE_AD_SPLASH", 1);
        context.startActivity(intent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // -1 marks both a missing intent and a missing extra.
        hideAdSplash = intent == null ? -1 : intent.getIntExtra("INTENT_EXTRA_SHOULD_HIDE_AD_SPLASH", -1);

        fromIntro = intent != null && intent.getBooleanExtra("extra_from_intro", false);
        if (intent != null) {
            navigatorSource = intent.getIntExtra("extra_from_activity_stack_navigator", 0);
            enterAnimType = intent.getIntExtra( "extra_type_enter_anim", 0 );
        }

        // The transition is overridden before super.onCreate and before any content exists. For
        // example, 2 slides in from the right, 1 uses slide_left_in, and 0 or any other value
        // turns the animation off.
        switch ( enterAnimType )
        {
            case 2:
                overridePendingTransition(R.anim.slide_in_right, R.anim.no_slide);
                break;
            case 1:
                overridePendingTransition( R.anim.slide_left_in, R.anim.no_slide );
                break;
            default:
                overridePendingTransition(0,0);
                break;
        }

        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();

        setContentView(R.layout.home_activity);

        // Clicks on the left bar reach onClick under the home_left_bar case.
        leftBar = (HomeLeftBar) findViewById(R.id.home_left_bar);
        leftBar.setHomeLeftBarOnClickListener(this);
        actionAppLockIcon = (ImageView) findViewById(R.id.action_app_lock);
        settingsDot = (ImageView) findViewById(R.id.setting_icon_ponit);
        actionAppLockIcon.setOnClickListener(this);
        findViewById(R.id.settings).setOnClickListener(this);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // drawerHelper is used again by hideSettingsDot on every resume and by onDestroy. Both
        // rely on it having been assigned here.
        drawerHelper = new HomeSettingBar(this, drawerLayout);
        drawerHelper.setLeftBar(leftBar);
        // Refreshes the left bar each time the drawer finishes opening, so its contents are
        // current when seen.
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                if (leftBar != null) {
                    leftBar.refresh();
                }
            }
        });

        homeList = (RecyclerView) findViewById(R.id.home_list);

        homeList.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // View type 14 gets a 6 dp bottom gap.
                if (14 == parent.getChildViewHolder(view).getItemViewType()) {
                    outRect.set(0,0,0, DisplayUtils.dp2px(appContext, 6.0F));
                }

                int pos = parent.getChildAdapterPosition(view);
                int count = state.getItemCount();
                // outRect.set replaces rather than adds, so a last item of type 14 still gets 6
                // dp, not 12. For example, with 5 items only position 4 passes this check. The
                // count > 0 test skips an empty list.
                if (count > 0 && pos == (count - 1)) {
                    outRect.set(0, 0, 0, DisplayUtils.dp2px(appContext, 6.0F));
                }
            }
        });

        cardAdapter = new HomeCardAdapter(this, homeList);


        // Any failure here is ignored and the screen carries on without this component.
        try {
            adLoader = CpuTempSensorFactory.create(getApplicationContext());
            adLoader.start();
        } catch (Exception e) {
        }

        StatsReporter.report(getApplicationContext(), 10117, 1);
        LauncherEventLogger.logShow("Home Activity Show", "Activity", "Homepage");
        applyStatusBarColor(getResources().getColor(R.color.color_home_status_bar));

        // Loads the app-lock list on a pool thread only when the shared cache is null or empty, so
        // later creations reuse the data already loaded.
        if (AppLockDataStore.cachedApps == null || AppLockDataStore.cachedApps.isEmpty()) {
            ThreadPool.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    AppLockDataStore.load(appContext.getApplicationContext());
                }
            });
        }

        // Runs only below Android O. The stored flag defaults to -1, and any value of 0 or less
        // creates the shortcut and stores 1, so the shortcut is created once per install.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            int added = PrefUtils.getInt(getApplicationContext(), "sp_key_auto_add_one_tap_clean", -1);
            if(added <= 0) {
                String mainTitle = getString(R.string.one_tap_boost);
                ComponentName cn = new ComponentName(appContext, OneTapCleanActivity.class);
                ShortcutUtils.createShortcut(getApplicationContext(), mainTitle, R.drawable.ic_clean_shortcut, cn, "one_tap_clean_shortcut");
                PrefUtils.putInt(getApplicationContext(), "sp_key_auto_add_one_tap_clean", 1);
            }
        }

        titleView = (TextView) findViewById(R.id.home_title);
        GameDataLoadService.start(getApplicationContext());

        IntroActivity.initData(getApplicationContext());
        IntroActivity.preloadResources(getApplicationContext());

        // Runs off the main thread. If onResume runs before this finishes, guidePriorities is
        // still null (unless an earlier instance set it) and no main guide is picked on that
        // resume.
        ThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                guidePriorities = getGuideShowPriorities(HomeActivity.this.getApplicationContext());
            }
        });
    }

    /**
     * Builds a map from guide id to priority and returns its entries sorted from highest priority
     * to lowest. Id 0 is always present with the configured priority, default 0. Id 3 is added
     * with a fixed 1000 only when the config switch is positive, so the list holds one or two
     * entries and never repeats an id. For example, a priority of 500 with the switch on gives
     * [(3,1000),(0,500)], and 2000 gives [(0,2000),(3,1000)].
     */
    private static List<Map.Entry<Integer, Long>> getGuideShowPriorities( Context context ) {
        Map<Integer, Long> optionMaps = new HashMap<>();
        //Navigation Guide
        long priorityShowNavigationGuide = PropConfig.getLong(context, "smart_locker_config.prop", "guide_show_priority", 0L);
        optionMaps.put(Integer.valueOf(0), Long.valueOf(priorityShowNavigationGuide));

        //MainPermissionGuide
        int guideSwitch = PropConfig.getInt(context,"oreo_guide_rule.prop", "home.storage", 0);
        if ( guideSwitch > 0 ) {
            optionMaps.put( Integer.valueOf(3), Long.valueOf(1000) );
        }

        final List<Map.Entry<Integer, Long>> optionLists = new ArrayList<>(optionMaps.entrySet());

        // Highest priority first
        Collections.sort(optionLists, new Comparator() {

            @Override
            public int compare(Object lhs, Object rhs) {
                Map.Entry<Integer, Long> lhsEntry = (Map.Entry<Integer, Long>) lhs;
                Map.Entry<Integer, Long> rhsEntry = (Map.Entry<Integer, Long>) rhs;

                // Subtracts left from right, so a larger value sorts first. Collections.sort is
                // stable, so equal priorities keep their map order.
                return (int) (rhsEntry.getValue() - lhsEntry.getValue());
            }
        });
        return optionLists;
    }

    /**
     * Releases the icon loader and drawer helper, then tears down the ad loader and cache held by
     * the HomeAdManager singleton. The listener is detached before destroy so no load callback
     * reaches this finishing activity. The field is set to null afterwards so later instances see
     * no loader.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AppIconLoader.getInstance(appContext).release();
        if (drawerHelper != null){
            drawerHelper.onDestroy();
        }

        HomeAdHolder adHolder = HomeAdManager.getInstance(this);
        if (adHolder.adLoader != null) {
            adHolder.adLoader.nativeAd.setAdListener((LoadListener) null);
            adHolder.adLoader.destroy();
        }
        if (adHolder.adCache != null) {
            adHolder.adCache.clear();
        }
        if (adHolder.adLoader != null) {
            adHolder.adLoader.destroy();
            adHolder.adLoader = null;
        }

        Target26MainPermissionGuideActivity.dismiss(this);
    }


    /**
     * Clears the boost card's in-progress flag before refreshing it. Posting the card load with a
     * 1 ms delay runs it after onResume returns, and removing pending copies first stops
     * duplicates across quick resumes. The privacy dialog is tried first, and the main guide is
     * picked only when that dialog was not shown.
     */
    @Override
    public void onResume() {
        super.onResume();

        hideSettingsDot();
        if (cardAdapter.boostModel != null)
            cardAdapter.boostModel.inProgress = false;

        cardAdapter.refreshBoostModel();
        if (!cardsLoaded) {
            uiHandler.removeMessages(UI_MSG_LOAD_CARDS);
            uiHandler.sendEmptyMessageDelayed(UI_MSG_LOAD_CARDS, 1);
        }

        AppLockShare.sync();

        boolean showGuide = false;
        if (!GuideViewState.isShowing()) {
            showGuide = notifyCleanerPermission(appContext);
        }

        if (!showGuide) {
            // A null or empty list means there is nothing to rank, so no guide is picked. Lists
            // from getGuideShowPriorities always hold id 0, so in practice only null skips here.
            boolean needShowMainGuider = guidePriorities == null || guidePriorities.size() == 0;
            if(!needShowMainGuider) {
                ThreadPool.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        GuideTracker.prepare(appContext);
                        // A result of 0 shows the navigation guide through the handler after 500
                        // ms. A result of 3 opens the permission guide and records that it was
                        // shown. Other results do nothing.
                        int result = GuideTracker.pickGuide(appContext, guidePriorities);
                        if (uiHandler != null) {
                            if (result == 0) {
                                uiHandler.sendEmptyMessageDelayed(UI_MSG_HOME_SHOW_DRAG_GUIDE, 500);
                            } else if (result == 3) {
                                Target26MainPermissionGuideActivity.start(HomeActivity.this);
                                SharedPrefs.putBoolean(appContext, "key_has_showed_main_permission_guide", true);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns true only when it actually shows the dialog. All of these must hold: the feature is
     * enabled, personalized ads are not already on, the dialog is not already showing, fewer than
     * 3 showings are counted, and at least one hour has passed since the last one. The stored time
     * defaults to 0, so the first check always passes the hour test.
     */
    private boolean notifyCleanerPermission(Context context) {
        if (!FantasyCore.isEnabled(context) || FantasyUtils.isPersonalizedAdEnable(context)) {
            return false;
        }

        if (FantasyCore.isDialogShown()) {
            return false;
        }

        // At most 3 times, no more than once an hour
        if (FantasyPref.getInt(context, "p_a_c_l_s_co", 0) < 3) {
            // For example, with a count of 2 and a last showing 90 minutes ago, the dialog shows,
            // the time is reset and the count becomes 3, which blocks every later call.
            long lastShowPerssionTime = FantasyPref.getLong(context, "p_a_c_l_s_t", 0);
            long duration = System.currentTimeMillis() - lastShowPerssionTime;
            if (duration >= TimeUnit.HOURS.toMillis(1)) {
                if (!GuideViewState.isShowing()) {
                    new PersonalizedAdDialog(HomeActivity.this).show();
                    FantasyPref.setLong(context, "p_a_c_l_s_t", System.currentTimeMillis());
                    // The count is read again and incremented only after the dialog is shown,
                    // together with the new timestamp.
                    FantasyPref.setInt(context, "p_a_c_l_s_co", FantasyPref.getInt(context, "p_a_c_l_s_co", 0) + 1);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Cancels a card load that has not run yet, so the cards are not built while paused. onResume
     * posts it again because cardsLoaded is still false.
     */
    @Override
    public void onPause() {
        super.onPause();
        uiHandler.removeMessages(UI_MSG_LOAD_CARDS);
    }

    /**
     * A true extra_finish closes the screen and skips the intro check. Otherwise the intro opens
     * if it has not been shown yet.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            Bundle extra = intent.getExtras();
            if(extra != null && extra.getBoolean("extra_finish")) {
                finish();
                return;
            }
        }

        if (!IntroActivity.isIntroShown(getApplicationContext())) {
            IntroActivity.start(this);
        }
    }

    /**
     * Only request code 100 is handled. The method finds the first card of type 40, fetches that
     * package's scan result and redraws the list. The loop stops at that card even when the result
     * is null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (cardAdapter != null && cardAdapter.adapter != null && cardAdapter.cards != null) {
                CardModel cardModel = null;
                Iterator<CardModel> iterator = cardAdapter.cards.iterator();
                AppCleanScanner.Result result = null;

                while(iterator.hasNext()) {
                    cardModel = iterator.next();
                    if (cardModel.getType() == 40){
                        AppCleanCard again = (AppCleanCard) cardModel;
                        result = AppCleanScanner.getResult(again.packageName);
                        if (result != null && again != null) {
                            again.updateResult(result);
                            // Marks the clean as finished only when no junk remains and at least
                            // one item was cleaned.
                            if (again.junkSize <= 0 && again.cleanedCount > 0) {
                                cardAdapter.appCleanFinished = true;
                            }
                            cardAdapter.adapter.notifyDataSetChanged();
                        }
                        break;
                    }
                }
            }
        }
    }


    @Override
    public void onBackPressed() {
        // When the drawer is open (isDrawerOpen(GravityCompat.START)), closeDrawers() runs and the
        // press is consumed without arming the exit timer.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)){
            drawerLayout.closeDrawers();
            return;
        }
        // Any pending exit timer is removed first. For example, a press at 0 s arms the window, a
        // press at 1.5 s finishes, and a press at 2.5 s finds the window closed and shows the
        // toast again.
        uiHandler.removeMessages(UI_MSG_EXIT);
        if (exitPending) {
            finish();
        } else {
            exitPending = true;
            ToastUtils.show(Toast.makeText(getApplicationContext(), getString(R.string.string_boost_home_check_finish_tips), Toast.LENGTH_SHORT));
            uiHandler.sendEmptyMessageDelayed(UI_MSG_EXIT, 2000);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The promotion package name comes from config. If it is installed the launcher opens,
            // otherwise a dialog shows, and the chosen path is logged as the destination.
            case R.id.launcher_promotion_icon: {
                //Launcher推广位点击事件
                Context context = getApplicationContext();
                String destination;
                if (PackageChecker.isInstalled(context,
                        PropConfig.getString(context, "launcher_popularization.prop", "promotion_name", ""))) {
                    LauncherPromotion.launch(context);
                    destination = "launcher";
                } else {
                    LauncherPromotion.showPromotionDialog(this);
                    destination = "dialog";
                }
                Bundle bundle = new Bundle();
                bundle.putString("name_s", "main_page_launcher_icon");
                bundle.putString("to_destination_s", destination);
                EventBundleLogger.log(context, 67262581, bundle);
                break;
            }

            // Logs an event only for bar types 1 and 2. It then refreshes the bar and toggles the
            // drawer.
            case R.id.home_left_bar:
                int type = leftBar.getType();
                if (type == 1) {
                    AccountEventBuilder stats = AccountEventBuilder.create();
                    stats.eventId = 67262581;
                    stats.put("name_s", "click_home_leftbar_points").send();
                } else if (type == 2) {
                    AccountEventBuilder stats = AccountEventBuilder.create();
                    stats.eventId = 67262581;
                    stats.put("name_s", "click_home_leftbar_reward").send();
                }

                leftBar.refresh();
                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.closeDrawers();
                } else {
                    drawerLayout.openDrawer(GravityCompat.START);
                    LauncherEventLogger.logClick("Homepage", "Menu", null);
                }
                break;

            // Toggles the drawer the same way as the left bar, but without a stats event or
            // refresh.
            case R.id.settings:
                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.closeDrawers();
                } else {
                    drawerLayout.openDrawer(GravityCompat.START);
                    LauncherEventLogger.logClick("Homepage", "Menu", null);
                }
                break;

            case R.id.action_app_lock:
                // Setting this preference stops the bounce hint that UI_MSG_LOAD_CARDS schedules
                // for the app-lock icon.
                PrefUtils.putBoolean(appContext, "sp_key_is_user_learned_applock_action_or_card", true);
                AppLockTracker.logEvent(1046);
                AppLockPasswordActivity.launchLockScreen(HomeActivity.this);
                LauncherEventLogger.logClick("Homepage", "App Lock", "Button");
                break;
            default:
                break;
        }
    }

    /**
     * Runs the registration, SDK check and feedback-reply check each time the screen becomes
     * visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        RegistrationManager.register("");
        NoxSdk.check();
        FeedbackActivity.checkAndNotifyReply(getApplicationContext());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops every pending message, including the exit timer, a delayed guide and the card
        // load, so none of them runs while the activity is stopped. The exit window is closed too.
        uiHandler.removeCallbacksAndMessages(null);
        exitPending = false;
    }

    /**
     * Passes the result straight to the base class with no handling of its own.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * These are the message codes.
     */
    private static final int UI_MSG_EXIT = 2;
    /**
     * Each code is a Message.what value handled by uiHandler. The values only need to be distinct.
     */
    private static final int UI_MSG_LOAD_CARDS = 1;
    private static final int UI_MSG_HIDE_SETTING_DOT = 3;
    private static final int UI_MSG_HOME_SHOW_DRAG_GUIDE = 6;
    private static final int UI_MSG_HOME_SHOW_APPLOCK_GUIDE = 4;

    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * it is bound to the main Looper and handleMessage runs on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UI_MSG_EXIT:
                    exitPending = false;
                    break;
                case UI_MSG_LOAD_CARDS:
                    // The flag is set before building, so a resume that happens during the build
                    // does not queue a second load.
                    cardsLoaded = true;
                    if (cardAdapter != null) {
                        cardAdapter.initCardModels();
                        if (!PrefUtils.getBoolean(appContext, "sp_key_is_user_learned_applock_action_or_card" ,false)) {
                            uiHandler.sendEmptyMessageDelayed(UI_MSG_HOME_SHOW_APPLOCK_GUIDE, 500);
                        }
                    }
                    break;
                case UI_MSG_HIDE_SETTING_DOT:
                    hideSettingsDot();
                    break;

                case UI_MSG_HOME_SHOW_DRAG_GUIDE:
                    NavigationGuideHelper.prepare(getApplicationContext());
                    NavigationGuideHelper.show(getApplicationContext());
                    break;
                case UI_MSG_HOME_SHOW_APPLOCK_GUIDE:
                    // Moves the icon from +50 px up to -120 px over 300 ms, then bounces it back
                    // to its resting 0 over 1000 ms. playSequentially makes the full motion last
                    // 1300 ms.
                    ObjectAnimator applockIconTranslateUpAnim = ObjectAnimator.ofFloat(actionAppLockIcon,"translationY",50,-120);
                    applockIconTranslateUpAnim.setDuration(300);
                    applockIconTranslateUpAnim.setInterpolator(new DecelerateInterpolator());
                    ObjectAnimator applockIconTranslateDownAnim = ObjectAnimator.ofFloat(actionAppLockIcon,"translationY",-120,0);
                    applockIconTranslateDownAnim.setDuration(1000);
                    applockIconTranslateDownAnim.setInterpolator(new BounceInterpolator());
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playSequentially(applockIconTranslateUpAnim, applockIconTranslateDownAnim);
                    animatorSet.start();
                    break;
            }
        }
    };



    /**
     * Called on every resume. It also refreshes the CPU cool-down entry in the drawer and relies
     * on drawerHelper having been set in onCreate.
     */
    private void hideSettingsDot() {
        drawerHelper.refreshCpuCoolDown();
        if (settingsDot != null){
            settingsDot.setVisibility(View.GONE);
        }
    }

    /**
     * Final, so subclasses cannot turn on a transparent background for this screen.
     */
    @Override
    public final boolean isBackgroundTransparent() {
        return false;
    }
    /**
     * Also final, keeping swipe turned off for this screen.
     */
    @Override
    public final boolean isSwipeEnabled() {
        return false;
    }

    // Hides the promotion icon when it would overlap the title text
    private ViewTreeObserver.OnGlobalLayoutListener titleLayoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (promotionIcon != null && titleView != null) {
                        // The listener removes itself the first time both views exist, so the
                        // overlap is measured only once.
                        promotionIcon.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        View iconView = promotionIcon;
                        TextView titleView0 = titleView;
                        int[] loc1 = new int[2];
                        titleView0.getLocationOnScreen(loc1);

                        int[] loc2 = new int[2];
                        iconView.getLocationOnScreen(loc2);


                        // Zero stands for left-to-right and 1 for right-to-left. If the lookup
                        // throws, the value stays 0 and the left-to-right path runs.
                        int isRtl = 0;
                        try {
                            isRtl = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault());
                        } catch (Exception e) {
                        }

                        if (isRtl == 0) {
                            // The title's right edge is its screen x plus the measured title text
                            // width plus both paddings. For example, 40 + 300 + 16 + 16 = 372, and
                            // an icon starting at 360 is hidden and made unclickable.
                            int titleLeft = loc1[0];
                            Paint titlePaint = titleView0.getPaint();
                            String title = iconView.getContext().getString(R.string.booster_title_name);
                            int titleWidth = (int) titlePaint.measureText(title);
                            int titlePaddingLeft = titleView0.getPaddingLeft();
                            int titlePaddingRight = titleView0.getPaddingRight();
                            titleWidth += titlePaddingLeft + titlePaddingRight;
                            int loc = titleLeft + titleWidth;
                            int iconLeft = loc2[0];
                            if (loc > iconLeft) {
                                iconView.setVisibility(View.GONE);
                                iconView.setOnClickListener(null);
                            }
                        } else if (isRtl == 1) {
                            // The title's screen x is compared with the icon's right edge, which
                            // is the icon's x plus its width, its right padding and the title's
                            // left padding. For example, 20 + 150 + 10 + 16 = 196 is not past 200,
                            // so the icon stays visible.
                            int titleRight = loc1[0];
                            int iconWidth = iconView.getMeasuredWidth();
                            int paddingRight = iconView.getPaddingRight();
                            iconWidth += paddingRight;
                            int paddingLeft = titleView0.getPaddingLeft();
                            iconWidth += paddingLeft;
                            int iconLeft = loc2[0];
                            int iconRight = iconLeft + iconWidth;
                            if (iconRight > titleRight) {
                                iconView.setVisibility(View.GONE);
                                iconView.setOnClickListener(null);
                            }
                        }
                    }
                }
            };


}
