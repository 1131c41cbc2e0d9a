/*
 * Runs the app lock main screen. It lists apps in expandable groups: password recovery options,
 * recommended apps and other apps. Each app can be locked or unlocked, and a header shows whether
 * usage access is granted and how many apps are locked. Two handlers split the work: dataHandler
 * builds groups on a worker looper, and uiHandler applies view changes on the main thread. Both
 * threads share the groups list, the adapter and usageAccessGranted. onCreate queues
 * MSG_SHOW_LOADING then MSG_LOAD_DATA, and every onResume queues MSG_INIT_ADAPTER to re-sync lock
 * state and drop uninstalled apps.
 */
package com.sellelia.aar.applock.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.commonlib.data.GroupInfo;
import com.android.commonlib.image.AppIconLoader;
import com.android.commonlib.tracker.ActionTracker;
import com.android.commonlib.utils.ThreadHelper;
import com.android.commonlib.widget.expandable.StickyHeaderExpandableListView;
import com.android.commonlib.widget.expandable.model.ExpandableChild;
import com.android.commonlib.widget.expandable.model.ExpandableGroup;
import com.sellelia.aar.applock.AppLockManager;
import com.sellelia.aar.applock.R;
import com.sellelia.aar.applock.base.BaseProtectedActivity;
import com.sellelia.aar.applock.data.model.AppInfo;
import com.sellelia.aar.applock.dialog.ConfirmDialog;
import com.sellelia.aar.applock.service.AppLockService;
import com.sellelia.aar.applock.share.AppLockShare;
import com.sellelia.aar.applock.share.LockedAppStore;
import com.sellelia.aar.applock.share.PrefsUtil;
import com.sellelia.aar.applock.track.AppLockTracker;
import com.sellelia.aar.applock.usage.UsageAccessChecker;
import com.sellelia.aar.applock.utils.AppLockChecker;
import com.sellelia.aar.applock.data.AppLockDataStore;
import com.sellelia.aar.applock.utils.DialogManager;
import com.sellelia.aar.applock.utils.GoogleAccountHelper;
import com.sellelia.aar.applock.utils.RecoveryInfoHelper;
import com.sellelia.aar.applock.utils.UsageAccessUtil;
import com.sellelia.aar.applock.widget.AppLockLayout;
import com.sellelia.aar.applock.widget.adapter.AppGroupAdapter;
import com.sellelia.aar.applock.widget.adapter.item.AppItemHolder;
import com.sellelia.aar.applock.widget.adapter.recovery.RecoveryOption;
import com.lib.ads.view.RippledTextView;
import com.renrenor.global.utils.PrefUtils;
import com.renrenor.launcher.stats.event.LauncherEventLogger;
import com.renrenor.tools.booster.service.BaseMainService;
import com.renrenor.tools.booster.ui.BoostHomeRouter;
import com.ui.lib.config.FeatureConfig;
import com.ui.lib.customview.SearchBarLayout;
import com.ui.lib.customview.CustomToast;

import org.zenlatec.analytics.biz.core.log.BizLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class AppLockMainActivity2 extends BaseProtectedActivity implements
        View.OnClickListener, SearchBarLayout.SearchCallback {

    /**
     * Same as launch; kept as a second entry point.
     */
    public static void start(Context context) {
        launch(context);
    }

    /**
     * A null context is ignored. Without a login the user goes to the intro screen instead of this
     * list.
     */
    public static void launch(Context context) {
        if (context == null) {
            return;
        }
        if (!AppLockPasswordInitActivity.isLoggedIn(context)) {

        	AppLockIntroActivity.start(context);
        } else {
            Intent i = new Intent(context, AppLockMainActivity2.class);
            // A non-Activity context, such as the application context the usage receiver passes,
            // has no task to start into, so NEW_TASK is required there.
            if(!(context instanceof Activity)) {
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // CLEAR_TOP removes activities stacked above an existing instance of this screen
            // instead of piling up copies.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(i);
        }
    }

    /**
     * Spinner shown while MSG_LOAD_DATA runs; rotateAnimator drives it and is rebuilt after each
     * hide.
     */
    private ImageView loadingImage;
    private ObjectAnimator rotateAnimator;

    private RelativeLayout upLayout;
    private AppLockLayout lockLayout;
    private TextView warningTitle;
    private TextView warningDescription;
    private RippledTextView openButton;
    private SearchBarLayout searchBar;
    private ImageView backButton;
    private ImageView settingButton;
    private ImageView searchButton;
    private ImageView permissionButton;

    /**
     * Sticky-header list that shows the adapter's groups; refresh() is called after each
     * regrouping.
     */
    private StickyHeaderExpandableListView listView;
    private View titleBar;
    private AppGroupAdapter adapter;
    // Loads the app lists off the main thread
    private Handler dataHandler = null;

    /**
     * Group list shown when no search is active. The worker thread builds it in MSG_LOAD_DATA and
     * the main thread replaces it from MSG_INIT_ADAPTER; onSearchCancel restores it.
     */
    private List<ExpandableGroup> groups;
    /**
     * When true, finishActivity closes this screen without routing to the home screen.
     */
    private boolean justFinish;

    /**
     * Codes 100 to 105 are handled by uiHandler on the main thread.
     */
    private static final int MSG_REFRESH_ADAPTER = 100;
    private static final int MSG_SHOW_ACCESS_STATUS = 101;
    private static final int MSG_REFRESH_TITLE = 102;
    private static final int MSG_SHOW_LOADING = 103;
    private static final int MSG_HIDE_LOADING = 104;
    private static final int MSG_SET_ADAPTER_DATA = 105;

    /**
     * Codes 200 and 201 are handled by dataHandler on the worker looper.
     */
    private static final int MSG_LOAD_DATA = 200;
    private static final int MSG_INIT_ADAPTER = 201;
    
    /**
     * Created in a field initializer, so it binds to the looper of the thread that builds the
     * activity, which is the main thread. Messages from the worker are handled in the order they
     * were sent.
     */
    private Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_ADAPTER:
                    // Skips list work once the activity is closing, because a worker message can
                    // arrive after finish().
                    if (isFinishing()) return;
                    if (listView != null) {
                        listView.refresh();
                    }
                    break;
                case MSG_SHOW_ACCESS_STATUS:
                    if (isFinishing()) return;
                    if (adapter != null) {
                        // Copies the current access flag into the adapter before redrawing, so
                        // rows match the latest refreshUsageAccess result.
                        adapter.usageAccessGranted = usageAccessGranted;
                        adapter.notifyDataSetChanged();
                    }      
                    break;
                // Rebuilds the header. Example: access granted with 3 locked apps gives the blue
                // color, the lock icon, the "open" title and a description formatted with "3".
                // With no locked apps it is yellow with the description hidden. Without access it
                // is yellow, the open button shows and the description is gone.
                case MSG_REFRESH_TITLE:
                    int color;
                    int icon = -1;
                    int title;
                    String count;
                    String desc = "";
                     int num = LockedAppStore.getLockedApps()==null?0:LockedAppStore.getLockedApps().size();
                    // The recommended-app count fills the title's format argument; it is an empty
                    // string when there are no recommended apps.
                    if (AppLockDataStore.recommendApps != null && AppLockDataStore.recommendApps.size() > 0) {
                        count = String.valueOf(AppLockDataStore.recommendApps.size());
                    } else {
                        count = "";
                    }
                    if (usageAccessGranted) {
                        openButton.setVisibility(View.GONE);
                        if (num > 0) {
                            color = getResources().getColor(R.color.security_main_blue);
                            icon = R.drawable.ic_applock_bg_lock;
                            title = R.string.applock_main_warning_title_open;
                            desc = String.format(Locale.US, getString(R.string.applock_main_warning_description_open), String.valueOf(num));
                            warningDescription.setVisibility(View.VISIBLE);
                            warningDescription.setText(desc);
                            lockLayout.setOpen(true);
                        } else {
                            color = getResources().getColor(R.color.applock_main_activity_yellow);
                            icon = R.drawable.ic_applock_bg_eye;
                            title = R.string.applock_main_warning_title_open_empty;
                            desc = getString(R.string.applock_main_warning_description_open_empty);
                            warningDescription.setVisibility(View.INVISIBLE);
                            lockLayout.setOpen(false);
                        }
                    } else {
                        color = getResources().getColor(R.color.applock_main_activity_yellow);
                        icon = R.drawable.ic_applock_bg_eye;
                        title = R.string.applock_need_permission;
                        openButton.setVisibility(View.VISIBLE);
                        warningDescription.setVisibility(View.GONE);
                        lockLayout.setOpen(false);
                    }
                    // The status bar and the header background always get the same color.
                    setStatusBarColor(color);
                    upLayout.setBackgroundColor(color);
                    if (title >= 0) {
                        warningTitle.setVisibility(View.VISIBLE);
                        warningTitle.setText(String.format(Locale.US,
                                getString(title), count));
                    } else {
                        warningTitle.setVisibility(View.GONE);
                        warningDescription.setTextColor(Color.WHITE);
                    }
                    break;
                case MSG_SHOW_LOADING:
                    loadingImage.setVisibility(View.VISIBLE);
                    // The animator is built only once per show cycle and turns the image from 0 to
                    // -360 degrees over 1000 ms, repeating until MSG_HIDE_LOADING.
                    if (rotateAnimator == null) {
                        rotateAnimator = ObjectAnimator.ofFloat(loadingImage, "rotation", 0, -360);
                        rotateAnimator.setDuration(1000);
                        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                    }
                    rotateAnimator.start();
                    break;
                case MSG_HIDE_LOADING:
                    // Cancels and drops the animator, so the next MSG_SHOW_LOADING creates a fresh
                    // one.
                    if (rotateAnimator != null) {
                        rotateAnimator.cancel();
                        rotateAnimator = null;
                    }
                    if (loadingImage != null) {
                        loadingImage.setVisibility(View.GONE);
                    }
                    break;
                case MSG_SET_ADAPTER_DATA:
                    if (listView != null) {
                        // The adapter serves as both the list adapter and the second listener
                        // argument that setAdapter takes.
                        listView.setAdapter(adapter, adapter);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Session id for the stop event logged in onStop; onStart makes a new one each time.
     */
    private String trackId = "";

    /**
     * Both recovery rows open the reset screen; they differ only in request code (101 or 102) and
     * the way string passed along.
     */
    private RecoveryOption.RecoveryOptionListener recoveryListener = new RecoveryOption.RecoveryOptionListener() {
        @Override
        public void onEmailReset() {
            AppLockGpResetActivity.launch(AppLockMainActivity2.this, 101, 1, "way_email");
        }

        @Override
        public void onQuestionReset() {
            AppLockGpResetActivity.launch(AppLockMainActivity2.this, 102, 1, "way_question");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applock_main2);


        AppLockTracker.track(1033);
        // Bound to the worker looper from ThreadHelper, so data loading and filtering run off the
        // main thread and post results back through uiHandler.
        dataHandler = new Handler(ThreadHelper.getWorkLooper()) {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_LOAD_DATA:
                        // Fills AppLockDataStore.recommendApps and otherApps, which the rest of
                        // this case reads.
                        AppLockDataStore.load(getApplicationContext());
                        
                        PrefsUtil.putBoolean(getApplicationContext(), "key_first_launch", false);
                        
                        // One-time auto-lock: every recommended package is locked and saved. The
                        // done-flag is written only when the recommended list was non-empty, so an
                        // empty load retries on the next launch.
                        if (!PrefsUtil.getBoolean(getApplicationContext(),
                                "save_recommend_data_before", false)) {
                            List<ExpandableChild> recommends = AppLockDataStore.recommendApps;
                            if (recommends != null && !recommends.isEmpty()) {
                                String pkg;
                                for (ExpandableChild entry : recommends) {
                                    pkg = ((AppInfo) entry).packageName;
                                    LockedAppStore.lock(pkg);
                                }
                                LockedAppStore.save();
                                PrefsUtil.putBoolean(getApplication(), "save_recommend_data_before", true);
                            }
                        }
                        
                        // Groups go in a fixed order: recovery options first when there are any,
                        // then recommended (type 1), then others (type 2). Each app group gets its
                        // own copy of the data store list.
                        groups = new ArrayList<ExpandableGroup>();
                        ExpandableGroup recoveryGroup = buildRecoveryGroup();
                        if (recoveryGroup != null) {
                            groups.add(recoveryGroup);
                        }
                        
                        if (AppLockDataStore.recommendApps != null && AppLockDataStore.recommendApps.size() > 0) {
                            GroupInfo recommendGroup = new GroupInfo();
                            recommendGroup.title = getString(R.string.applock_main_group_list_title_recommend);
                            recommendGroup.children = new ArrayList<ExpandableChild>(AppLockDataStore.recommendApps);
                            recommendGroup.type = 1;
                            recommendGroup.expanded = true;
                            groups.add(recommendGroup);
                        }
                        if (AppLockDataStore.otherApps != null && AppLockDataStore.otherApps.size() > 0) {
                        	GroupInfo othersGroup = new GroupInfo();
                            othersGroup.title = getString(R.string.applock_main_group_list_title_others);
                            othersGroup.children = new ArrayList<ExpandableChild>(AppLockDataStore.otherApps);
                            othersGroup.type = 2;
                            othersGroup.expanded = true;
                            groups.add(othersGroup);
                        }
                        
                        // Children with type 0 are the app rows; only those are handed to the
                        // search bar as searchable apps.
                        List<AppInfo> appList = new ArrayList<AppInfo>();
                        for (int i = 0; i < groups.size(); i++) {
                            ExpandableGroup group = groups.get(i);
                            List<ExpandableChild> childList = group.getChildren();
                            for (ExpandableChild child: childList) {
                                if (child.getType() == 0) {
                                    appList.add((AppInfo) child);
                                }
                            }
                        }
                        searchBar.setApps(appList);
                        
                        // The four messages run in this order on the main thread: access flag,
                        // hide spinner, attach the adapter, refresh the list.
                        if (adapter != null) {
                            adapter.setGroups(groups);
                            uiHandler.obtainMessage(MSG_SHOW_ACCESS_STATUS).sendToTarget();
                            uiHandler.obtainMessage(MSG_HIDE_LOADING).sendToTarget();
                            uiHandler.obtainMessage(MSG_SET_ADAPTER_DATA).sendToTarget();
                            uiHandler.obtainMessage(MSG_REFRESH_ADAPTER).sendToTarget();
                        }
                        break;
                        
                    // Re-syncs every app group with LockedAppStore. It resets status, sets locked
                    // from the store and attaches the toggle listener. Apps no longer installed
                    // are left out of the shown copy and removed from whichever data store list
                    // holds them. group.children was built as a separate list, so those removals
                    // do not change the list being iterated.
                    case MSG_INIT_ADAPTER:
                        if (adapter != null) {
                            final List<ExpandableGroup> list = new ArrayList<ExpandableGroup>();
                            final List<List<ExpandableChild>> copies = new ArrayList<List<ExpandableChild>>();
                            if (groups != null) {
	                            int size = groups.size();
	                            for (int i = 0; i < size; i++) {
	                                GroupInfo group = (GroupInfo) groups.get(i);
	                                // Type 3 is the recovery group; it is skipped here and rebuilt
	                                // fresh below, so its options follow the current recovery
	                                // settings.
	                                if (group.type != 3) {
                                        List<ExpandableChild> copy = new ArrayList<ExpandableChild>();
                                        for (AppInfo app : (List<AppInfo>) (List) group.children) {
                                            app.status = 0;
                                            if (LockedAppStore.isLocked(app.packageName)) {
                                                app.locked = true;
                                            } else {
                                                app.locked = false;
                                            }
                                            app.toggleListener = appToggleListener;
                                            if (AppLockChecker.isAppInstalled(getApplicationContext(), app.packageName)) {
                                                copy.add(app);
                                            } else {
                                            	if (AppLockDataStore.recommendApps.contains(app)) {
                                            		AppLockDataStore.recommendApps.remove(app);
                                            	} else {
                                            		AppLockDataStore.otherApps.remove(app);
                                            	}
                                            }
                                        }
                                        // The copy is set on the main thread below. The same
                                        // GroupInfo objects live in `groups`, so
                                        // onSearchCancel also shows the filtered children.
                                        copies.add(copy);
                                        list.add(group);
	                                }
	                            }
                            }
                            // Inserting recovery at index 0 keeps it first and shifts the app
                            // groups by one, which the offset below accounts for.
                            ExpandableGroup recovery = buildRecoveryGroup();
                            if (recovery != null) {
	                            list.add(0, recovery);
                            }
                            // Groups and children shown by the adapter are replaced on the main
                            // thread, ahead of the status message that notifies the list.
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Example: recovery plus recommended plus others gives list
                                    // size 3 and two copies, so offset is 1. copies[0] goes to
                                    // list[1] and copies[1] to list[2]. Without recovery the
                                    // offset is 0.
                                    int offset = list.size() - copies.size();
                                    for (int i = 0; i < copies.size(); i++) {
                                        ((GroupInfo) list.get(offset + i)).children = copies.get(i);
                                    }
                                    adapter.setGroups(list);
                                    groups = list;
                                }
                            });
                            
                            // The search bar gets only installed apps, taken from the filtered
                            // copies rather than group.children.
                            List<AppInfo> apps = new ArrayList<AppInfo>();
                            for (int i = 0; i < copies.size(); i++) {
                                List<ExpandableChild> child = copies.get(i);
                                for (ExpandableChild item : child) {
                                    if (item.getType() == 0) {
                                        AppInfo appInfo = (AppInfo) item;
                                        apps.add(appInfo);
                                    }
                                }
                            }
                            searchBar.setApps(apps);
                            uiHandler.obtainMessage(MSG_SHOW_ACCESS_STATUS).sendToTarget();
                            uiHandler.obtainMessage(MSG_REFRESH_TITLE).sendToTarget();
                        }                           
                        break;
                }
            }
        };

        // Views are bound here, before MSG_LOAD_DATA is queued, because that handler writes into
        // searchBar.
        upLayout = (RelativeLayout) this.findViewById(R.id.applock_main2_up_layout);
        backButton = (ImageView) this.findViewById(R.id.applock_main2_back_btn);
        searchButton = (ImageView) this.findViewById(R.id.applock_main2_search_btn);
        settingButton = (ImageView) this.findViewById(R.id.applock_main2_setting_btn);
        permissionButton = (ImageView) this.findViewById(R.id.applock_main2_permisson_btn);
        warningTitle = (TextView) this.findViewById(R.id.applock_main2_up_warning_title);
        warningDescription = (TextView) this.findViewById(R.id.applock_main2_up_warning_description);
        listView = (StickyHeaderExpandableListView) this.findViewById(R.id.applock_main2_listview);
        titleBar = this.findViewById(R.id.titlebar_linear_layout);
        loadingImage = (ImageView) this.findViewById(R.id.applock_main2_loading_image);
        searchBar = (SearchBarLayout) this.findViewById(R.id.applock_main2_search_linear);
        lockLayout = (AppLockLayout) this.findViewById(R.id.applock_main2_up_warning_scanview);

        searchBar.setSearchCallback(this);

        openButton = (RippledTextView) findViewById(R.id.applock_main2_open);
        openButton.setOnClickListener(this);
        openButton.startRipple();
        // Hands the title bar and settings button to the search bar, so it can manage them while
        // the search is open.
        searchBar.bindViews(titleBar, settingButton);
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        permissionButton.setOnClickListener(this);

        // usageAccessGranted has not been read yet at this point (refreshUsageAccess runs further
        // down), so it still holds false and this branch creates an empty adapter. MSG_LOAD_DATA
        // fills it later through setGroups.
        if (adapter == null) {
        	if (PrefsUtil.getBoolean(getApplicationContext(), "key_first_launch", true) || !usageAccessGranted) {
                adapter = new AppGroupAdapter(getApplicationContext(), Collections.<ExpandableGroup> emptyList());
        	}
            adapter.usageAccessGranted = usageAccessGranted;
            listView.setOnGroupClickListener(adapter);
        }
        
        // The spinner message is sent before the load request, so the spinner shows while the
        // worker loads.
        uiHandler.obtainMessage(MSG_SHOW_LOADING).sendToTarget();
        dataHandler.obtainMessage(MSG_LOAD_DATA).sendToTarget();
        handleIntent(getIntent());
        
        BaseMainService.sendCommand(this, "com.hermes.superb.oem.enter.applock");
        // Access is read here so the header color below and the locked-app service start use the
        // current permission state.
        refreshUsageAccess();
        int num = LockedAppStore.getLockedApps()==null?0:LockedAppStore.getLockedApps().size();
        if (FeatureConfig.isEnabled(getApplicationContext())) {
        	AppLockEntryActivity.setEntryEnabled(getApplicationContext(), true);
        }
        
        // Same color rule as MSG_REFRESH_TITLE, applied at once before the first title refresh.
        // AppLockService starts only when access is granted, at least one app is locked and
        // FeatureConfig is enabled.
        int color;
        if (usageAccessGranted) {
        	if (num > 0) {
        		color = getResources().getColor(R.color.security_main_blue);
        		lockLayout.setOpen(true);
        		if (FeatureConfig.isEnabled(getApplicationContext())) {
        			AppLockService.start(getApplicationContext());
        		}
        	} else {
        		color = getResources().getColor(R.color.applock_main_activity_yellow);
        		lockLayout.setOpen(false);
        	}
        } else {
    		color = getResources().getColor(R.color.applock_main_activity_yellow);
    		lockLayout.setOpen(false);
        }
        upLayout.setBackgroundColor(color);
    }
    
    protected void onStart() {
    	super.onStart();
    	// Each visible session gets a new id from the current time, paired with the stop event in
    	// onStop.
    	trackId = "track-" + System.currentTimeMillis();
    }
    
    /**
     * Re-reads the finish flag when an existing instance receives a new launch intent.
     */
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    protected void onRestart() {
    	super.onRestart();
    	// Cleared on every restart; the usage receiver sets it to true just before it relaunches
    	// this screen.
    	skipLockOnRestart = false;
    }
    
    /**
     * The flag changes only when the intent has extras, and a missing key reads as false. An
     * intent with no extras at all keeps the previous value.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                justFinish = bundle.getBoolean("extra_just_finish");
            }
        }
    }

    protected void onResume() {
        super.onResume();
        // Access is checked again on each resume because the user may return from the usage access
        // settings screen.
        refreshUsageAccess();
        // Queues the worker re-sync, so lock states and installed apps are current each time the
        // screen shows.
        dataHandler.obtainMessage(MSG_INIT_ADAPTER).sendToTarget();
        if (usageAccessGranted) {
            // Stores the flag that isProxyStarted reads, then broadcasts the lock-change action.
            PrefsUtil.putBoolean(getApplication(), "sp_key_start_proxy", true);
            sendBroadcast(new Intent("com.sellelia.aar.applock.ACTION_CHANGE_LOCK"));
            // The launched flag separates the first granted visit from later ones, and each logs a
            // different tracker event.
            if (PrefsUtil.getBoolean(getApplicationContext(), "sp_key_is_applock_launched", false)) {
                AppLockTracker.track(1072);
            } else {
                PrefsUtil.putBoolean(getApplicationContext(), "sp_key_is_applock_launched", true);
                AppLockTracker.track(1071);
            }
            // The time and count stats are recorded once per activity instance, guarded by
            // statsTracked.
            if (!statsTracked) {
                PrefUtils.putLong(getApplicationContext(),
                        "track_time_app_lock", System.currentTimeMillis());
                ActionTracker.trackCount(getApplicationContext(),
                        "track_count_func_all");
                ActionTracker.trackCount(getApplicationContext(),
                        "track_count_app_lock");
                statsTracked = true;
            }
            // Stores 999 as the last user action; finishActivity uses the same value as the home
            // tab when access is granted.
            PrefUtils.putInt(getApplicationContext(), "SP_KEY_LAST_USER_ACTION", 999);
        } else {
            AppLockTracker.track(1070);
        }
        if (searchBar != null) {
            searchBar.closeSearch();
        }
    }
    
    /**
     * Returns false for a null context or when onResume has never stored the flag with access
     * granted.
     */
    public static boolean isProxyStarted(Context context) {
        return context != null ? PrefsUtil.getBoolean(context, "sp_key_start_proxy", false) : false;
    }

    /**
     * Written on the main thread and read by both handlers and the toggle listener;
     * refreshUsageAccess updates it.
     */
    private boolean usageAccessGranted;
    private boolean appsChanged;

    private void refreshUsageAccess() {
        usageAccessGranted = UsageAccessUtil.hasUsageAccess(getApplicationContext());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Show the jump entrance to recover password
     */
    private ExpandableGroup buildRecoveryGroup() {
        // Options depend on the stored recovery type. A security question type gives none. Google
        // type with no question gives only the question option (type 1). Any other type gives both
        // the question and Google options, but only when neither a question nor an account is set.
        // Otherwise none.
        List<ExpandableChild> options = new ArrayList<ExpandableChild>();
        if (!RecoveryInfoHelper.getRecoveryType(getApplicationContext()).equals("recovery_type_question")) {
            if (RecoveryInfoHelper.getRecoveryType(getApplicationContext()).equals("recovery_type_google")
                    && TextUtils.isEmpty(RecoveryInfoHelper.getSecurityQuestion(getApplicationContext()))) {
                RecoveryOption option = new RecoveryOption();
                option.type = 1;
                option.listener = recoveryListener;
                option.title = getString(R.string.applock_question_recovery_title);
                option.description = getString(R.string.applock_question_recovery_desc);
                option.iconRes = R.drawable.ic_applock_security_question;
                options.add(option);
            } else {
                if (TextUtils.isEmpty(RecoveryInfoHelper.getSecurityQuestion(getApplicationContext()))
                    && TextUtils.isEmpty(GoogleAccountHelper.getAccount(getApplicationContext()))) {
                    RecoveryOption option = new RecoveryOption();
                    option.type = 1;
                    option.listener = recoveryListener;
                    option.title = getString(R.string.applock_question_recovery_title);
                    option.description = getString(R.string.applock_question_recovery_desc);
                    option.iconRes = R.drawable.ic_applock_security_question;
                    options.add(option);

                    RecoveryOption googleOption = new RecoveryOption();
                    googleOption.type = 2;
                    googleOption.listener = recoveryListener;
                    googleOption.title = getString(R.string.applock_gp_reset_title);
                    googleOption.description = getString(R.string.applock_gp_reset_desc);
                    googleOption.iconRes = R.drawable.ic_applock_security_email;
                    options.add(googleOption);
                }
            }
        }
        
        // Returns null instead of an empty group, and callers skip adding it in that case.
        if (options.size() > 0) {
            GroupInfo group = new GroupInfo();
            group.title = getString(R.string.app_plus__more);
            group.children = options;
            group.type = 3;
            group.expanded = true;
            return group;
        } else {
            return null;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.applock_main2_back_btn) {

            LauncherEventLogger.logClick("AppLockGuidePage", "Back", null);
            handleBack();
        } else if (id == R.id.applock_main2_search_btn) {

            LauncherEventLogger.logClick("AppLockGuidePage", "Search", null);
            AppLockTracker.track(1041);
            if (searchBar != null) {
                // Passes the current access flag to the search bar before opening it, so its
                // results can reflect the permission state.
                searchBar.setUsageAccessStatus(usageAccessGranted);
                searchBar.openSearch(true);
            }
        } else if (id == R.id.applock_main2_setting_btn) {
            AppLockTracker.track(1002);
            AppLockSettingActivity2.start(this);
        } else if (id == R.id.applock_main2_permisson_btn) {

            LauncherEventLogger.logClick("AppLockGuidePage", "Open", null);
            AppLockTracker.track(1064);
            searchBar.closeSearch();
            // Users with a password must verify it before the permission guide opens; others are
            // sent to set a password first.
            if (AppLockPasswordInitActivity.isLoggedIn(getApplicationContext())) {
                AppLockVerifyPasswordActivity.start(this, "act_main",
                                "act_permission_guide");
            } else {
                AppLockPasswordInitActivity.launchForInit(this);
            }
        } else if (id == android.R.id.home) {
            searchBar.closeSearch();
        } else if (id  == R.id.applock_main2_open) {
        	// Listens for the "usagestats_activate" action and then opens the usage access
        	// settings. The receiver object is created once and reused on later clicks.
        	IntentFilter filter = new IntentFilter();
        	filter.addAction("usagestats_activate");
			if (usageReceiver == null) {
				usageReceiver = new BroadcastReceiver() {
					public void onReceive(Context context, Intent intent) {
						// When the action arrives, the receiver unregisters itself, shows the
						// granted tip on the UI thread, marks skipLockOnRestart and relaunches
						// this screen through the application context.
						if (intent == null) {
							return;
						}
						usageAccessReceived = true;
						String action = intent.getAction();
						if ("usagestats_activate".equals(action)) {
							unregisterUsageReceiver();
							final String tip = getString(R.string.applock_usage_access_granted);
						    runOnUiThread(new Runnable() {
						        @Override
						        public void run() {
						            if (tipToast == null) {
						                tipToast = new CustomToast(getApplicationContext());
						            }
						            tipToast.show(tip);
						        }
						    });
							skipLockOnRestart = true;
							AppLockMainActivity2.start(getApplicationContext());
						}
					}
				};
			}
			try {
				// The flag argument of registerReceiver exists only from API 33 (TIRAMISU). Older
				// versions use the two-argument form, and any registration exception is swallowed.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					registerReceiver(usageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
				} else {
					registerReceiver(usageReceiver, filter);
				}
			} catch (Exception e) {
			    
			}
			requestUsageAccess();

			
            LauncherEventLogger.logClick("AppLockGuidePage", "Allow", null);
        }
    }

    private void handleBack() {
        // When closeSearch returns true, a back press only closes the open search.
        if (searchBar != null && searchBar.closeSearch()) {
            return;
        }

        // Without permission, a confirm dialog asks first. It is built once and reused: No
        // dismisses it and finishes, Yes dismisses it and opens usage access settings.
        if (!UsageAccessChecker.isPermissionGranted(this)) {
            if (usageAccessDialog == null) {
                usageAccessDialog = new ConfirmDialog(this);
                usageAccessDialog.setNegativeText(R.string.applock_usage_access_tips_dialog_no);
                usageAccessDialog.setPositiveText(R.string.applock_usage_access_tips_dialog_yes);
                usageAccessDialog.listener = new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onNegativeClick(ConfirmDialog dialog) {
                        DialogManager.dismiss(dialog);
                        finishActivity();
                    }

                    @Override
                    public void onPositiveClick(ConfirmDialog dialog) {
                        DialogManager.dismiss(dialog);
                        requestUsageAccess();
                    }
                };
            }
            DialogManager.show(usageAccessDialog);
        } else {
            finishActivity();
        }
    }
    
    @Override
    public void onBackPressed() {
        handleBack();
    }

    private void finishActivity() {
        // Unless justFinish is set, the home screen opens first, on tab 999 when access is granted
        // and tab -1 when it is not.
        if (!justFinish) {
            int currTab = - 1;
            if (usageAccessGranted) {
                currTab = 999;
            }
            BoostHomeRouter.openHome(getApplicationContext(), currTab);
        }
        finish();
    }
    
    @Override
    public void onStop() {
        super.onStop();
        // Closes any dialogs managed for this activity before logging the time event under the
        // session id set in onStart.
        DialogManager.dismissAll(this);
        Bundle params = new Bundle();
        params.putString("name_s", "Time");
        params.putString("container_s", "Activity");
        params.putString("from_source_s", "AppLockGuidePage");
        BizLogger.getInstance("default")
        .event().session(trackId)
        .send(67240565, params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the usage receiver if it is still registered and clears the shared icon cache.
        unregisterUsageReceiver();
        AppIconLoader.getInstance(getApplicationContext()).clear();
    }
    
    /**
     * Show the groups matching the search
     */
    @Override
    public final void onSearchResult(List<ExpandableGroup> datas) {
        if (adapter != null) {
            // The adapter keeps showing the search groups until onSearchCancel puts `groups` back.
            adapter.setGroups(datas);
            adapter.notifyDataSetChanged();
            listView.refresh();
        }
    }
    
    /**
     * Restore the full group list when the search ends
     */
    @Override
    public final void onSearchCancel() {
        if (adapter != null) {
            // Restores `groups`, the list last built by MSG_LOAD_DATA or MSG_INIT_ADAPTER.
            adapter.setGroups(groups);
            adapter.notifyDataSetChanged();
            listView.refresh();
        }
    }

    private void requestUsageAccess() {
    	// Does nothing where UsageAccessChecker reports no usage access support. Otherwise it
    	// pauses the lock monitor, ignoring any error, and registers the settings package with
    	// AppLockShare before opening the usage access screen.
    	if (UsageAccessChecker.isUsageAccessSupported()) {
			try {
				AppLockManager.getInstance().pauseMonitor();
			} catch(Exception e) {
			    
			}
			AppLockShare.addTrustedPackage("com.android.settings");
			String label = getString(R.string.string_app_name);
			String message = getString(R.string.find_app_to_enable_this_feature, label);
			UsageAccessChecker.openUsageAccessSettings(this);
	
			
	        LauncherEventLogger.logEvent("Enable", "UsageAccessPopup", "AppLock", null, "-1", null);
		}
    }

    boolean usageAccessReceived = false;

    /**
     * Called from both the receiver and onDestroy. The field is nulled only after a successful
     * unregister, so later calls skip the work.
     */
    private void unregisterUsageReceiver() {
        if (usageReceiver != null) {
            try {
                unregisterReceiver(usageReceiver);
                usageReceiver = null;
            } catch (Exception e) {

            }
        }
    }

    private BroadcastReceiver usageReceiver = null;

    private ConfirmDialog usageAccessDialog;
    private boolean statsTracked;
    private boolean skipLockOnRestart;

    /**
     * info.locked already holds the state to apply: true locks the package, false unlocks it.
     * Tracker events differ by access state, and the tip toast shows only with access. The store
     * is saved after every toggle, and the header is refreshed only when access is granted.
     */
    private AppItemHolder.AppToggleListener appToggleListener = new AppItemHolder.AppToggleListener() {
        @Override
        public void onToggle(AppInfo info) {
            if (info == null) return;
            // Records that the user changed at least one app's lock state on this screen.
            appsChanged = true;
            if (info.locked) {
                if (usageAccessGranted) {
                    AppLockTracker.track(1030);
                    LauncherEventLogger.logFunction("App Lock", "Add", info.packageName, "AppLockMainPage");
                } else {
                    AppLockTracker.track(1065);
                }
                LockedAppStore.lock(info.packageName);
                if (usageAccessGranted) {
                    final String tip = String.format(Locale.US, getString(R.string.applock_tips_new_locked_app), info.label);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (tipToast == null) {
                                tipToast = new CustomToast(getApplicationContext());
                            }
                            tipToast.show(tip);
                        }
                    });
                }
            } else {
                if (usageAccessGranted) {
                    AppLockTracker.track(1031);
                    LauncherEventLogger.logFunction("App Lock", "Remove", info.packageName, "AppLockMainPage");
                } else {
                    AppLockTracker.track(1066);
                }
                LockedAppStore.unlock(info.packageName);
                if (usageAccessGranted) {
                    final String tip = String.format(Locale.US, getString(R.string.applock_tips_new_unlocked_app), info.label);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (tipToast == null) {
                                tipToast = new CustomToast(getApplicationContext());
                            }
                            tipToast.show(tip);
                        }
                    });
                }
            }
            LockedAppStore.save();
            if (usageAccessGranted) {
                uiHandler.obtainMessage(MSG_REFRESH_TITLE).sendToTarget();
            }
        }
    };

    /**
     * One toast shared by the usage receiver and the toggle listener, created the first time
     * either needs it.
     */
    CustomToast tipToast;
}
