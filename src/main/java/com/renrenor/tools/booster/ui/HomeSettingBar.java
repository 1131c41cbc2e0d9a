/*
 * Runs the home screen's side drawer menu. The constructor looks up the drawer's views and makes
 * this object their click listener. It hides entries based on device support and installed
 * packages, fills the account header and the CPU temperature badge, and registers an account
 * receiver. onClick passes the clicked view id through three switch statements, then schedules a
 * drawer close through the Handler, which also runs the share-button unlock and the rate dialog.
 * The account receiver keeps loggedIn current for the click handlers, and onDestroy must be called
 * to unregister it and drop pending messages.
 */
package com.renrenor.tools.booster.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.android.commonlib.utils.DialogUtils;
import com.android.commonlib.utils.DeviceUtils;
import com.android.commonlib.utils.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sellelia.aar.applock.activity.AppLockPasswordActivity;
import com.sellelia.aar.applock.track.AppLockTracker;
import com.guardian.binder.GuardianManager;
import com.lib.appsmanager.AppDeeplyCleanActivity;
import com.lib.cpu.temp.CpuTempEvaluator;
import com.lib.cpu.temp.CpuTempSensor;
import com.lib.cpu.temp.CpuTempSensorFactory;
import com.lib.notification.NotificationCleanHelper;
import com.renrenor.account.HomeLeftBar;
import com.renrenor.thermal.format.CpuTempTextFormatter;
import com.renrenor.global.utils.PackageChecker;
import com.renrenor.global.utils.PrefUtils;
import com.renrenor.launcher.snsshare.SnsShareDialogActivity;
import com.renrenor.launcher.stats.StatsReporter;
import com.renrenor.launcher.stats.event.LauncherEventLogger;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.cpu.ui.CpuTempDetectorActivity;
import com.renrenor.tools.booster.dialog.RateDialog;
import com.renrenor.tools.booster.feedback.FeedbackActivity;
import com.renrenor.tools.booster.service.CoreService;
import com.renrenor.tools.booster.utils.DialogHelper;
import com.renrenor.tools.booster.utils.SocialHelper;
import com.renrenor.tools.booster.widget.dialog.RewardDialog;
import com.selritec.cache.AppCleanActivity;
import com.selritec.cache.stats.CleanStats;
import com.selritec.utils.app.AppLabels;
import com.ui.lib.prefs.SharedPrefs;

import java.util.Date;
import java.util.Locale;

import org.n.account.core.data.EllalorAccountReceiver;
import org.n.account.core.account.AccountHelper;
import org.n.account.core.model.UserModel;
import org.n.account.core.utils.CommonUtils;
import org.n.account.ui.view.LoginLauncher;
import org.n.account.ui.view.ProfileCenterActivity;
import org.ellalor.booster.account.AccountEventBuilder;
import org.ellalor.booster.account.AvatarTransformation;
import org.ellalor.booster.reward.RewardDispatcher;
import org.ellalor.booster.reward.RewardManager;
import org.ellalor.booster.reward.RewardPrefs;
import org.solrirel.browser.BrowserLauncher;

/**
 * One instance serves as the single View.OnClickListener for every drawer entry it wires, so a
 * newly wired view needs its own case in onClick or it will only trigger the delayed drawer close.
 */
public final class HomeSettingBar implements View.OnClickListener {
    private DrawerLayout drawerLayout;
    private View settingLayout;
    private View feedbackLayout;
    private LinearLayout desktopShortcutsLayout;
    private View fiveStarLayout;
    private TextView cpuCoolDownText;
    private View gameCenterLayout;
    private View watchVideoLayout;
    private ImageView watchVideoImg;
    private View watchVideoText;
    private ImageView appCleanImg;
    private TextView appCleanText;

    HomeLeftBar homeLeftBar;

    boolean drawerOpened;

    private boolean isShowing = true;

    // 是否cpu已经过热
    private boolean cpuOverheated = false;

    /**
     * Null when the factory throws in the constructor; refreshCpuCoolDown then returns without
     * touching the badge.
     */
    private CpuTempSensor cpuTempMonitor;

    private View accountLayout;
    private ImageView accountHeaderImg;
    private TextView accountName;
    private ImageView vipImg;
    private View arrowImg;
    private View headerLineView;
    private TextView accountLeftText;
    private TextView accountRightText;
    private TextView pointsText;
    private ImageView pointsImg;
    private ImageView accountLeftImg;
    private ImageView accountRightImg;
    private View pointsLayout;
    private View accountLeftView;
    private View storeRedPoint;

    private View loginNoticeText;

    private View operateLayout;

    /**
     * The constructor sets this to false before filling the account header, and updateAccountInfo
     * does not change it, so the operate layout ends up hidden at construction.
     */
    private boolean accountOperateVisible;

    private TextView watchVideoPointsText;

    private RateDialog rateDialog;

    /**
     * Seeded from AccountHelper in the constructor and then kept in step by the account receiver
     * callbacks; click handlers read it to choose between profile and login and to set analytics
     * flags.
     */
    private boolean loggedIn;

    /**
     * Application context, used for preferences, stats, the receiver registration and activity
     * starts that carry FLAG_ACTIVITY_NEW_TASK.
     */
    private Context context = null;

    /**
     * The hosting activity, used for view lookups, Glide requests, dialogs and most activity
     * starts.
     */
    Activity activity = null;

    /**
     * Debounce flag for the share entry: set on click and cleared by MSG_UNLOCK_SHARE 400 ms
     * later, so repeated taps inside that window open a single share screen.
     */
    private boolean shareInProgress = false;

    private static final int MSG_UNLOCK_SHARE = 0;
    private static final int MSG_OPEN_RATE = 1;
    private static final int MSG_SLIDE_MENU = 2;

    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, so each
     * message runs on that thread and may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UNLOCK_SHARE:
                    shareInProgress = false;
                    break;
                case MSG_OPEN_RATE:
                    // Same logging and dialog as the five-star entry, reached through a message
                    // instead of a click.
                    StatsReporter.logEvent(context, 10303);
                    showRateDialog();
                    break;
                case MSG_SLIDE_MENU:
                    // Closing all drawers here is the delayed end of most clicks, queued at the
                    // bottom of onClick.
                    if (drawerLayout != null) {
                        drawerLayout.closeDrawers();
                    }
                    break;
            }
        }
    };
    /**
     * Registered at the end of the constructor and unregistered in onDestroy; each callback calls
     * super first, then updates state from AccountHelper rather than from anything carried by the
     * callback.
     */
    EllalorAccountReceiver accountReceiver = new EllalorAccountReceiver() {
        @Override
        public final void onLogin() {
            super.onLogin();
            loggedIn = true;
            // Reads the account again so the header shows the model AccountHelper now holds.
            updateAccountInfo(AccountHelper.getCurrentAccount(context));
        }

        @Override
        public final void onAccountRefresh() {
            super.onAccountRefresh();
            loggedIn = true;
            updateAccountInfo(AccountHelper.getCurrentAccount(context));
        }

        @Override
        public final void onProfileUpdate() {
            super.onProfileUpdate();
            // Refreshes only the avatar and nickname; loggedIn and the header click listeners stay
            // as set by the last login or logout.
            UserModel userModel = AccountHelper.getCurrentAccount(context);
            // Same Glide request as updateAccountInfo: source cached on disk, default avatar shown
            // while loading, AvatarTransformation applied before display.
            Glide.with(activity)
                    .load(userModel.pictureUrl)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.account_default_avatar)
                    .bitmapTransform(new Transformation[]{new AvatarTransformation(activity)})
                    .into(accountHeaderImg);
            accountName.setText(userModel.nickname);

        }

        @Override
        public final void onLogout() {
            super.onLogout();
            loggedIn = false;
            // Passing null switches the header into its logged-out form.
            updateAccountInfo(null);
        }
    };

    /**
     * Views are looked up and listeners set before updateAccountInfo runs, because that method
     * writes to the header views, and the receiver is registered last so no callback can arrive
     * before those fields are filled.
     */
    public HomeSettingBar(Activity activity, DrawerLayout drawerLayout) {
        this.activity = activity;
        context = this.activity.getApplicationContext();
        this.drawerLayout = drawerLayout;
        // Any failure creating the sensor is swallowed; the monitor stays null and the temperature
        // badge is never shown.
        try {
            cpuTempMonitor = CpuTempSensorFactory.create(this.activity);
        } catch (Exception e) {
        }
        loggedIn = AccountHelper.isLoggedIn(activity);

        if (this.activity != null) {
            this.activity.findViewById(R.id.home_settingbar_layout_up_cpu_cool_down).setOnClickListener(this);
            this.activity.findViewById(R.id.home_settingbar_layout_up_applock).setOnClickListener(this);
            this.activity.findViewById(R.id.home_settingbar_layout_browser).setOnClickListener(this);
            this.activity.findViewById(R.id.home_settingbar_layout_down_update).setOnClickListener(this);
            this.activity.findViewById(R.id.home_settingbar_layout_notification_clean).setOnClickListener(this);

            this.activity.findViewById(R.id.home_settingbar_layout_advanced_cleaning).setOnClickListener(this);

            // The click listener is attached whether or not the entry is visible; only visibility
            // depends on DeviceUtils.
            if (DeviceUtils.isNotificationCleanSupported()) {
                this.activity.findViewById(R.id.home_settingbar_layout_notification_clean).setVisibility(View.VISIBLE);
            } else {
                this.activity.findViewById(R.id.home_settingbar_layout_notification_clean).setVisibility(View.GONE);
            }
            this.activity.findViewById(R.id.home_settingbar_layout_safe_browser).setOnClickListener(this);
            feedbackLayout = this.activity.findViewById(R.id.home_settingbar_layout_down_feedback);
            if (feedbackLayout != null) {
                feedbackLayout.setOnClickListener(this);
            }
            this.activity.findViewById(R.id.home_settingbar_layout_down_share).setOnClickListener(this);
            this.activity.findViewById(R.id.home_settingbar_layout_down_like_us).setOnClickListener(this);
            this.activity.findViewById(R.id.home_settingbar_layout_down_follow_us).setOnClickListener(this);

            this.activity.findViewById(R.id.home_settingbar_layout_advanced_cleaning).setOnClickListener(this);

            // The game center entry is always hidden here, and no listener is attached to it.
            gameCenterLayout = this.activity.findViewById(R.id.home_settingbar_layout_game_center);
            gameCenterLayout.setVisibility(View.GONE);

            watchVideoLayout = this.activity.findViewById(R.id.home_settingbar_layout_watche_video);
            watchVideoLayout.setOnClickListener(this);
            watchVideoImg = this.activity.findViewById(R.id.home_settingbar_layout_watch_video_img);
            watchVideoText = this.activity.findViewById(R.id.home_settingbar_layout_watch_video_text);

            // The format is only applied when the package is installed, with the app's label
            // inserted using Locale.US.
            String textFormat = this.activity.getResources().getString(R.string.app_clean_wa);
            View appWhatsapp = this.activity.findViewById(R.id.home_settingbar_layout_app_clean_whatsapp);
            // The app cleaner entry is shown and clickable only when that package is installed;
            // otherwise it is gone and appCleanImg and appCleanText stay null.
            if (PackageChecker.isInstalled(context, "com.whatsapp")) {
                appWhatsapp.setOnClickListener(this);
                appWhatsapp.setVisibility(View.VISIBLE);

                appCleanImg = this.activity.findViewById(R.id.home_settingbar_layout_app_clean_img);
                appCleanText = this.activity.findViewById(R.id.home_settingbar_layout_app_clean_text);
                String appName = AppLabels.getAppName(this.activity, "com.whatsapp");
                appCleanText.setText(String.format(Locale.US, textFormat, appName));
            } else {
                appWhatsapp.setVisibility(View.GONE);
            }

            // These views are used without null checks, so the drawer layout must contain each of
            // them.
            settingLayout = this.activity.findViewById(R.id.home_settingbar_layout_down_setting);
            fiveStarLayout = this.activity.findViewById(R.id.home_settingbar_layout_down_five_star);
            cpuCoolDownText = this.activity.findViewById(R.id.home_settingbar_layout_up_cpu_cool_down_emphasis);
            desktopShortcutsLayout = this.activity.findViewById(R.id.home_settingbar_layout_down_desktop_shortcuts);
            desktopShortcutsLayout.setOnClickListener(this);
            fiveStarLayout.setOnClickListener(this);
            settingLayout.setOnClickListener(this);

            accountOperateVisible = false;
            accountHeaderImg = activity.findViewById(R.id.account_header_img);
            accountName = activity.findViewById(R.id.account_name_tv);
            vipImg = activity.findViewById(R.id.account_avatar_vip_img);
            accountLeftText = activity.findViewById(R.id.home_account_left_tv);
            accountRightText = activity.findViewById(R.id.home_account_right_tv);
            pointsText = activity.findViewById(R.id.home_account_points_tv);
            pointsImg = activity.findViewById(R.id.home_account_points_img);
            accountLeftImg = activity.findViewById(R.id.home_account_left_img);
            accountLeftView = activity.findViewById(R.id.home_account_left_view);
            accountRightImg = activity.findViewById(R.id.home_account_right_img);
            headerLineView = activity.findViewById(R.id.home_account_header_line_view);
            storeRedPoint = activity.findViewById(R.id.home_account_store_red_point);
            accountLayout = activity.findViewById(R.id.account_layout);
            pointsLayout = activity.findViewById(R.id.home_account_points_layout);
            arrowImg = activity.findViewById(R.id.home_account_arrow_img);
            loginNoticeText = activity.findViewById(R.id.account_login_notice_tv);
            operateLayout = activity.findViewById(R.id.home_account_operate_layout);
            watchVideoPointsText = activity.findViewById(R.id.home_settingbar_layout_watche_video_points_tv);

            // The watch-video entry shows the reward.score value from the reward preferences, or
            // 30 when the key was never written; for example, an empty store gives few_points
            // formatted with 30.
            String pointsStr = activity.getResources().getString(R.string.few_points,
                    RewardPrefs.getPreferences(context).getInt("reward.score", 30));
            watchVideoPointsText.setText(pointsStr);

            accountLeftView.setOnClickListener(this);
            activity.findViewById(R.id.home_account_right_view).setOnClickListener(this);
            pointsLayout.setOnClickListener(this);

            // A null model means no account, which puts the header in its login-prompt state.
            UserModel userModel = AccountHelper.getCurrentAccount(context);
            updateAccountInfo(userModel);
            if (!accountOperateVisible) {
                operateLayout.setVisibility(View.GONE);
            } else {
                operateLayout.setVisibility(View.VISIBLE);
            }
        }

        // This visibility check runs after the activity null check block, so it relies on
        // fiveStarLayout having been found above.
        if (PackageChecker.isInstalled(context, "com.android.vending")) {
            fiveStarLayout.setVisibility(View.GONE);
        }

        // The badge is filled once here; later updates depend on callers invoking
        // refreshCpuCoolDown.
        refreshCpuCoolDown();
        EllalorAccountReceiver.register(context, accountReceiver);
    }

    /**
     * Switches the header between two states. With a model, the avatar and name become the click
     * targets and the surrounding layout loses its listener and background. With null, the whole
     * layout becomes the login button with a selector background. The notice text is hidden in
     * both cases.
     */
    private void updateAccountInfo(UserModel userModel) {
        if (userModel != null) {
            Glide.with(activity)
                    .load(userModel.pictureUrl)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.account_default_avatar)
                    .bitmapTransform(new Transformation[]{new AvatarTransformation(activity)})
                    .into(accountHeaderImg);
            accountName.setText(userModel.nickname);
            loginNoticeText.setVisibility(View.GONE);
            accountHeaderImg.setOnClickListener(this);
            accountName.setOnClickListener(this);

            // Clearing the listener keeps a tap on the layout from reaching the account_layout
            // case, which always starts login.
            accountLayout.setOnClickListener(null);
            // View.setBackground exists from API 16; older releases use the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < 16) {
                accountLayout.setBackgroundDrawable(null);
            } else {
                accountLayout.setBackground(null);
            }
        } else {
            // Listeners set on the avatar and name in a logged-in state are not removed here;
            // their onClick case checks loggedIn and starts login instead.
            accountHeaderImg.setImageResource(R.drawable.account_default_avatar);
            accountName.setText(R.string.login);
            loginNoticeText.setVisibility(View.GONE);
            accountLayout.setOnClickListener(this);
            accountLayout.setBackgroundResource(R.drawable.selector_back_bg);
        }
    }


    /** The home title bar's left button, refreshed with the drawer. */
    final void setLeftBar(HomeLeftBar leftBar) {
        homeLeftBar = leftBar;
    }

    /** Drops pending drawer messages and open dialogs when home goes away. */
    final void onDestroy() {
        // A null token removes every pending message, so a queued drawer close, share unlock or
        // rate dialog cannot run after the home screen is gone.
        handler.removeCallbacksAndMessages(null);
        // Pairs with the registration in the constructor, which uses the same application context.
        EllalorAccountReceiver.unregister(context, accountReceiver);
        // Each dialog is only dismissed when it was created and is still showing.
        if (rateDialog != null && rateDialog.isShowing()) {
            rateDialog.dismiss();
        }
        if (rewardDialog != null && rewardDialog.isShowing()) {
            rewardDialog.dismiss();
        }
    }

    // 设置CPU降温按钮文案
    final void refreshCpuCoolDown() {
        // Does nothing unless both the sensor and the badge view exist.
        if (cpuTempMonitor != null && cpuCoolDownText != null) {
            // 获取CPU温度
            float cpu0Temp = 0;
            try {
                // A read failure leaves the temperature at 0, which the check below treats as
                // unavailable and hides the badge.
                cpu0Temp = cpuTempMonitor.getTemperature();
            } catch (Exception e) {
            }

            // 显示文本
            int drawableId = R.drawable.cpu_overheat_bg_black;
            // An evaluator result of 1 selects the red background and marks the CPU as overheated;
            // any other result keeps the black background and clears the flag.
            if (1 == CpuTempEvaluator.evaluate(context, cpu0Temp)) {
                drawableId = R.drawable.cpu_overheat_bg;
                cpuOverheated = true;
            } else {
                cpuOverheated = false;
            }

            // 温度 <= 0, 则温度检测不可用，不显示
            if (cpu0Temp > 0) {
                // The formatter's pieces are joined with an empty separator into one label.
                String tempText = android.text.TextUtils.join("", CpuTempTextFormatter.format(context, cpu0Temp));
                cpuCoolDownText.setVisibility(View.VISIBLE);
                cpuCoolDownText.setText(tempText);
                cpuCoolDownText.setBackgroundResource(drawableId);
            } else {
                cpuCoolDownText.setVisibility(View.GONE);
            }
        }
    }

    // 显示rate弹出框
    private void showRateDialog() {
        // Created lazily on the first request and reused afterwards; DialogHelper performs the
        // actual show.
        if (rateDialog == null) {
            rateDialog = new RateDialog(activity);
        }
        DialogHelper.show(rateDialog);
    }

    /**
     * The id is checked by three independent switch statements in turn: account and reward
     * entries, then tool and menu entries, then the app cleaner. A click runs at most one case in
     * each switch, and every id except two also queues the drawer close at the end.
     */
    @Override
    public final void onClick(View v) {
        // Used as the flag_s value when logged in; logged-out clicks send "unLogin" instead.
        String logType = "login";
        switch (v.getId()) {
            case R.id.account_header_img:
            case R.id.account_name_tv: {
                // Logged-in users go to the profile center, while others are sent to login.
                if (loggedIn) {
                    CommonUtils.startActivitySafely(
                            activity, new Intent(activity, ProfileCenterActivity.class));
                } else {
                    LoginLauncher.startLogin(activity);
                }

                // Every account entry logs under the same event id and name_s; type_s and flag_s
                // tell the entries apart.
                AccountEventBuilder builder = AccountEventBuilder.create();
                builder.eventId = 67262581;
                builder.put("name_s", "click_home_setting_item_account")
                        .put("type_s", "avatar")
                        .put("flag_s", (loggedIn ? logType : "unLogin"))
                        .send();
                break;
            }
            // account_layout only has a listener in the logged-out state set by updateAccountInfo,
            // so its flag is fixed to unLogin.
            case R.id.account_layout: {
                LoginLauncher.startLogin(context);

                AccountEventBuilder builder = AccountEventBuilder.create();
                builder.eventId = 67262581;
                builder.put("name_s", "click_home_setting_item_account")
                        .put("type_s", "accountLayout")
                        .put("flag_s", "unLogin")
                        .send();
                break;
            }
            // Only logs; this id is also excluded from the drawer close at the end of onClick.
            case R.id.home_open_handle_img: {
                AccountEventBuilder builder = AccountEventBuilder.create();
                builder.eventId = 67262581;
                builder.put("name_s", "click_home_setting_item_account")
                        .put("type_s", "handle")
                        .send();
                break;
            }
            // The left and right account views only log, and the reported type depends on login:
            // the left view reports vip when logged in and points when logged out, and the right
            // view reports store or vip.
            case R.id.home_account_left_view: {
                AccountEventBuilder builder = AccountEventBuilder.create();
                builder.eventId = 67262581;
                builder.put("name_s", "click_home_setting_item_account")
                        .put("flag_s", (loggedIn ? logType : "unLogin"))
                        .put("type_s", (loggedIn ? "vip" : "points"))
                        .send();
                break;
            }
            case R.id.home_account_right_view: {
                AccountEventBuilder builder = AccountEventBuilder.create();
                builder.eventId = 67262581;
                builder.put("name_s", "click_home_setting_item_account")
                        .put("flag_s", (loggedIn ? logType : "unLogin"))
                        .put("type_s", (loggedIn ? "store" : "vip"))
                        .send();
                // The store red point is hidden on the first logged-in tap and stays hidden for
                // the rest of this instance.
                if (loggedIn && storeRedPoint.getVisibility() == View.VISIBLE) {
                    storeRedPoint.setVisibility(View.GONE);
                }
                break;
            }
            case R.id.home_account_points_layout: {
                AccountEventBuilder builder = AccountEventBuilder.create();
                builder.eventId = 67262581;
                builder.put("name_s", "click_home_setting_item_account")
                        .put("type_s", "points")
                        .put("flag_s", (loggedIn ? logType : "unLogin"))
                        .send();
                break;
            }
            case R.id.home_settingbar_layout_advanced_cleaning: {
                AppDeeplyCleanActivity.start(context);
                StatsReporter.logEventCount(context, 10747, 1);
                break;
            }
            // 领取积分
            case R.id.home_settingbar_layout_watche_video:
                // -1 marks a key that was never written, meaning the reward dialog has never been
                // shown.
                long lastTime = SharedPrefs.getLong(context, LAST_VIDEO_TIP_TIME, -1l);
                long currTime = new Date().getTime();

                // First use: store the current time and show the reward dialog.
                if (lastTime < 0) {
                    SharedPrefs.putLong(context, LAST_VIDEO_TIP_TIME, currTime);
                    showRewardDialog();
                } else {

                    // Within 24 hours (86,400,000 ms) of the stored time, the reward is claimed
                    // without a dialog. For example, a tap 3 hours later gives 10,800,000 −
                    // 86,400,000 < 0 and claims directly. A tap 25 hours later gives 90,000,000 −
                    // 86,400,000 ≥ 0, so it resets the time and shows the dialog again.
                    if ((currTime - lastTime - 24 * 3600 * 1000) < 0) {
                        claimReward();
                    } else {
                        SharedPrefs.putLong(context, LAST_VIDEO_TIP_TIME, currTime);
                        showRewardDialog();
                    }
                }
                break;

        }
        // Menu entries; the flags written here record that the user has used each entry.
        switch (v.getId()) {
            // 进入参数设置
            case R.id.home_settingbar_layout_down_setting:
                if (context != null) {
                    PrefUtils.putBoolean(context, "sp_key_is_use_setting_module", true);
                    StatsReporter.logEvent(context, 10144);
                    SettingActivity.start(activity, "from_home");
                    LauncherEventLogger.logClick("Menu", "Settings", null);
                }
                break;
            case R.id.home_settingbar_layout_down_desktop_shortcuts:
                if (context != null) {
                    PrefUtils.putBoolean(context, "sp_key_is_user_learned_desktop_shortcuts_drawer", true);
                    StatsReporter.logEvent(context, 10143);
                    activity.startActivity(new Intent(activity, SettingDesktopActivity.class));
                    LauncherEventLogger.logClick("Menu", "Desktop Shotcuts", null);
                }
                break;
            case R.id.home_settingbar_layout_up_applock:
                if (context != null) {
                    PrefUtils.putBoolean(context, "sp_key_is_user_learned_applock_drawer", true);
                    PrefUtils.putBoolean(context, "sp_key_is_user_learned_applock_action_or_card", true);
                    AppLockTracker.track(1047);
                    AppLockPasswordActivity.launchLockScreen(activity);
                    LauncherEventLogger.logOperation("AppLock", null, "Menu", null, null, null);
                }
                break;
            // CPU降温提示框
            case R.id.home_settingbar_layout_up_cpu_cool_down:
                // CLEAR_TOP brings an existing instance in the task forward instead of stacking a
                // new one; -1f is passed as temp rather than the measured value.
                Intent temperatureIntent = new Intent(context, CpuTempDetectorActivity.class);
                temperatureIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                temperatureIntent.putExtra("temp", -1f);
                temperatureIntent.putExtra("from", 1);
                activity.startActivity(temperatureIntent);
                LauncherEventLogger.logClick("Menu", "Cpu Cooler", null);
                LauncherEventLogger.logOperation(
                        "CPU Cooler", null,
                        "Menu",
                        null,
                        null,
                        (cpuOverheated ? "Red" : "Blue")
                );
                break;
            case R.id.home_settingbar_layout_down_feedback:
                FeedbackActivity.startFeedback(activity);
                LauncherEventLogger.logClick("Menu", "Feedback", null);
                break;
            case R.id.home_settingbar_layout_down_five_star:
                StatsReporter.logEvent(context, 10303);
                showRateDialog();
                break;
            case R.id.home_settingbar_layout_down_like_us:
                SocialHelper.openLikeUs(context);
                break;
            case R.id.home_settingbar_layout_down_follow_us:
                // Catching Throwable covers the case where no app can handle the VIEW intent,
                // which shows the no-browser toast instead.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/example"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    activity.startActivity(intent);
                } catch (Throwable e) {
                    ToastUtils.show(Toast.makeText(context, context.getString(R.string.no_browser_installed), Toast.LENGTH_SHORT));
                }
                break;
            case R.id.home_settingbar_layout_down_share:
                // Ignored while a share launched less than 400 ms ago is still locked.
                if (!shareInProgress) {
                    shareInProgress = true;
                    // Removing any queued unlock first leaves a single unlock message pending.
                    handler.removeMessages(MSG_UNLOCK_SHARE);
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_UNLOCK_SHARE), 400);
                    Intent intent = new Intent(context, SnsShareDialogActivity.class);
                    intent.putExtra(
                            "extra_sns_message", context.getString(R.string.share_text));
                    intent.putExtra(
                            "extra_sns_subject", context.getString(R.string.share_title));
                    // NEW_TASK is needed because the share screen is started from the application
                    // context, not from the activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                break;
            // 更新最新版本
            case R.id.home_settingbar_layout_down_update:
                StatsReporter.logEvent(context, 10012);
                // The update request is an intent to CoreService started through GuardianManager;
                // a RemoteException is only printed, and the click is still logged.
                Intent intentUpdateGuard = new Intent("com.renrenor.tools.booster.CUGD");
                intentUpdateGuard.setClass(activity.getApplicationContext(), CoreService.class);
                try {
                    GuardianManager.getService(context.getApplicationContext()).startService(intentUpdateGuard);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                LauncherEventLogger.logClick("Menu", "Update", null);

                break;
            // Logs only; this entry is hidden by the constructor.
            case R.id.home_settingbar_layout_game_center: {
                AccountEventBuilder builder = AccountEventBuilder.create();
                builder.eventId = 67262581;
                builder.put("name_s", "click_home_setting_item_game").send();
                break;
            }
            // 进入安全浏览器
            case R.id.home_settingbar_layout_safe_browser:
                // The guard preference defaults to true, so the guide screen opens until that key
                // is written; after that the browser launches directly.
                if (PrefUtils.getBoolean(activity.getApplicationContext(), "shared_first_go_to_safe_browser", true)) {
                    Intent browserIntent = new Intent(activity, SafeBrowserGuideActivity.class);
                    if (!(activity instanceof Activity)) {
                        browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    activity.startActivity(browserIntent);
                } else {
                    BrowserLauncher.launch(activity, "isFromSecurity");
                }

                LauncherEventLogger.logClick("Menu", "Safe Browser", null);
                // Three separate counters are each incremented by one for this click.
                StatsReporter.logEventCount(activity.getApplicationContext(), 10049, 1);
                StatsReporter.logEventCount(activity.getApplicationContext(), 10137, 1);
                StatsReporter.logEventCount(activity.getApplicationContext(), 10822, 1);
                break;
            case R.id.home_settingbar_layout_notification_clean: {
                StatsReporter.logEventCount(context, 10626, 1);
                NotificationCleanHelper.startNotificationClean(context);
                break;
            }
        }

        // Only reached for the app cleaner entry, whose listener exists only when its package is
        // installed.
        switch (v.getId()) {
            case R.id.home_settingbar_layout_app_clean_whatsapp: {
                CleanStats.logEvent(10049);
                CleanStats.logEvent(10137);
                CleanStats.logEvent(10178);
                CleanStats.logEvent(10223);

                // Request code 100 routes the cleaner's result back to the hosting activity's
                // onActivityResult.
                AppCleanActivity.startForResult(activity, 100, "com.whatsapp");
                LauncherEventLogger.logEnter("WhatsApp Cleaner", "Menu");
                LauncherEventLogger.logClick("Menu", "WhatsApp Cleaner", null);
                break;
            }
        }

        // All other ids, including ones no switch handled, close the drawer 250 ms later; removing
        // the earlier message first means rapid taps leave a single pending close.
        if ((v.getId() != R.id.home_settingbar_layout_browser)
                && (v.getId() != R.id.home_open_handle_img)) {
            handler.removeMessages(MSG_SLIDE_MENU);
            handler.sendEmptyMessageDelayed(MSG_SLIDE_MENU, 250);
        }
    }

    boolean pending = false;

    /**
     * Preference key holding the time in milliseconds when the reward dialog was last shown;
     * onClick compares it against a 24-hour window.
     */
    private final String LAST_VIDEO_TIP_TIME = "LAST_VIDEO_TIP_TIME";

    private RewardDialog rewardDialog;

    /**
     * Built once; the listener and the content, which inserts a fixed 50 into the format, are set
     * only on that first creation, and later calls just show the same dialog.
     */
    private void showRewardDialog() {
        if (rewardDialog == null) {
            rewardDialog = new RewardDialog(activity);
            rewardDialog.listener = dialogListener;
            String textFormat = context.getString(R.string.string_get_point_for_free);
            String content = String.format(Locale.US, textFormat, "50");
            rewardDialog.setContent(content);

        }
        DialogUtils.show(rewardDialog);
    }

    /**
     * Dispatches a request built by the RewardManager instance and logs the reward event; it runs
     * both on a direct tap within 24 hours and on dialog confirmation.
     */
    private void claimReward() {
        RewardDispatcher.dispatch(RewardManager.getInstance(context)
                .createRewardRequest());
        AccountEventBuilder builder = AccountEventBuilder.create();
        builder.eventId = 67262581;
        builder.put("name_s", "click_home_setting_item_reward")
                .send();
    }

    /**
     * Confirm claims and then dismisses, while cancel only dismisses. The show time was already
     * stored before the dialog opened, so either way the next tap within 24 hours claims without a
     * dialog.
     */
    private RewardDialog.Listener dialogListener = new RewardDialog.Listener() {
        @Override
        public void onConfirm() {
            claimReward();
            DialogUtils.dismiss(rewardDialog);

        }

        @Override
        public void onCancel() {
            DialogUtils.dismiss(rewardDialog);
        }
    };
}
