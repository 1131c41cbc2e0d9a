/*
 * A settings dashboard screen listing feature switches and action rows in a CommonRecyclerView
 * whose items come from DashboardItemFactory. Switch events arrive through itemClickListener: the
 * callback named onSwitchOff opens intro screens or a confirm dialog, while onSwitchOn asks
 * through a popup before turning a feature off. pendingActionType and pendingDataKey carry the
 * chosen item from those callbacks to the popup, the confirm dialog and onResume, so every switch
 * event overwrites them before any dialog reads them. The popup's turn-off path disables the
 * pending feature and reloads the list; onResume reloads on each return and logs one Data_Open
 * event after an onSwitchOff flow.
 */
package com.renrenor.tools.booster.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.commonlib.recycler.CommonRecyclerView;
import com.android.commonlib.recycler.RecyclerItem;
import com.android.commonlib.utils.DialogUtils;
import com.sellelia.aar.applock.activity.AppLockEntryActivity;
import com.sellelia.aar.applock.activity.AppLockIntroActivity;
import com.sellelia.aar.applock.activity.AppLockPasswordInitActivity;
import com.sellelia.aar.applock.service.AppLockService;
import com.zalrelin.manager.ConsentHelper;
import com.lib.notification.NotificationAccessUtils;
import com.lib.notification.control.NotifyServiceHelper;
import com.lib.notification.nc.NCIntroActivity;
import com.lib.notification.ns.NotifySecurityIntroActivity;
import com.renrenor.global.utils.PrefUtils;
import com.renrenor.launcher.stats.event.FeatureStateStore;
import com.renrenor.launcher.stats.event.LauncherEventLogger;
import com.renrenor.plus.process.ProcessBaseActivity;
import com.renrenor.tools.booster.app.DashboardItemFactory;
import com.renrenor.tools.booster.feedback.FeedbackActivity;
import com.renrenor.tools.booster.ui.SafeBrowserGuideActivity;
import com.ui.lib.R;
import com.ui.lib.customview.CustomToast;
import com.ui.lib.customview.ConfirmDialog;
import com.ui.lib.dashboard.DashboardData;
import com.ui.lib.holder.ActionItemHolder;
import com.ui.lib.holder.ClearItemHolder;
import com.ui.lib.holder.DashboardTitleHolder;
import com.ui.lib.holder.DescItemHolder;
import com.ui.lib.holder.EmptyItemHolder;
import com.ui.lib.holder.SwitchItemHolder;
import com.ui.lib.holder.ToggleItemHolder;
import com.ui.lib.item.ActionItem;
import com.ui.lib.item.ClearItem;
import com.ui.lib.item.SwitchItem;

import java.util.List;
import java.util.Locale;

import crash.feedback.CrashFeedbackSettings;

import com.zalrelin.core.FantasyUtils;
import org.n.account.core.account.AccountHelper;
import org.n.account.core.utils.ServerConfig;
import org.n.account.core.utils.CommonUtils;
import org.n.account.core.ui.BaseLoginActivity;
import org.solrirel.libexportedwebview.data.WebDataManager;

public class GBDashBoardActivity extends ProcessBaseActivity implements View.OnClickListener {
    CommonRecyclerView recyclerView;
    DashboardPopup dashboardPopup;
    /**
     * Action type of the latest switch event; the popup and confirm-dialog listeners read it only
     * when a button is pressed.
     */
    int pendingActionType;
    ImageView backButton;
    ConfirmDialog confirmDialog;
    /**
     * Set true only by onSwitchOff and cleared by onSwitchOn or by the next onResume, which logs
     * the open at most once.
     */
    private boolean awaitingDataReturn;
    /**
     * Tracking key for the item, taken from extraData or actionId; the open and close events are
     * logged only when it is non-empty and tracked.
     */
    private String pendingDataKey;
    /**
     * Assigned in onCreate before the list loads, and used to read resource strings in onSwitchOn.
     */
    private Context activityContext;
    private CommonRecyclerView.Callback recyclerCallback = new CommonRecyclerView.Callback() {
        @Override
        public final void loadItems(List<RecyclerItem> items) {
            // The listener fields are read when loadItems runs, not when this callback is built,
            // so they are already set even though declared further down.
            List<RecyclerItem> dashboardItems = DashboardItemFactory.createItems(
                    getApplicationContext(), manageListener, itemClickListener, passwordDeleteListener);
            items.addAll(dashboardItems);
        }

        @Override
        public final RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup viewGroup, int viewType) {
            View itemView = null;
            RecyclerView.ViewHolder holder = null;
            // View types 0 to 6 each pick a layout here and a matching holder in the next switch;
            // any other type leaves both null and returns null, so the factory's item types must
            // stay in that range.
            switch (viewType) {
                case 0:
                    itemView = LayoutInflater.from(context)
                            .inflate(R.layout.layout_gb_dashboard_item, viewGroup, false);
                    break;
                case 1:
                    itemView = LayoutInflater.from(context)
                            .inflate(R.layout.layout_gb_dashboard_check_item, viewGroup, false);
                    break;

                case 2:
                    itemView = LayoutInflater.from(context)
                            .inflate(R.layout.layout_gb_dashboard_title, viewGroup, false);
                    break;

                case 3:
                    itemView = LayoutInflater.from(context)
                            .inflate(R.layout.layout_gb_dashboard_list, viewGroup, false);
                    break;

                case 4:
                    itemView = LayoutInflater.from(context)
                            .inflate(R.layout.layout_gb_dashboard_last, viewGroup, false);
                    break;

                case 5:
                    itemView = LayoutInflater.from(context)
                            .inflate(R.layout.layout_gb_dashboard_gap_item, viewGroup, false);
                    break;

                case 6:
                    itemView = LayoutInflater.from(context)
                            .inflate(R.layout.layout_gb_dashboard_btn, viewGroup, false);
                    break;
                default:
                    break;
            }

            // Each holder must fit the layout chosen above, for example type 3 inflates the list
            // layout and wraps it in SwitchItemHolder.
            switch (viewType) {
                case 0:
                    holder = new DescItemHolder(context, itemView);
                    break;
                case 1:
                    holder = new ToggleItemHolder(context, itemView);
                    break;
                case 2:
                    holder = new DashboardTitleHolder(itemView);
                    break;
                case 3:
                    holder = new SwitchItemHolder(context, itemView);
                    break;
                case 4:
                    holder = new ClearItemHolder(itemView);
                    break;
                case 5:
                    holder = new EmptyItemHolder(itemView);
                    break;
                case 6:
                    holder = new ActionItemHolder(context, itemView);
                    break;
                default:
                    break;
            }
            return holder;
        }
    };
    public SwitchItem.SwitchListener itemClickListener = new SwitchItem.SwitchListener() {
        @Override
        public final void onSwitchOff(int actionType, String extraData) {
            pendingDataKey = extraData;
            pendingActionType = actionType;
            awaitingDataReturn = true;
            switch (actionType) {
                case 0:
                    NCIntroActivity.start(GBDashBoardActivity.this);
                    break;
                case 1:
                    NotifySecurityIntroActivity.start(GBDashBoardActivity.this);
                    break;
                case 2:
                    AppLockIntroActivity.start(GBDashBoardActivity.this);
                    break;
                case 3:
                    // no open
                    break;
                case 4:
                    DashboardData.markOpen(getApplicationContext(), actionType);
                    FeedbackActivity.startFeedback(GBDashBoardActivity.this);
                    break;
                case 5:
                    DashboardData.markOpen(getApplicationContext(), actionType);
                    Intent intent = new Intent(GBDashBoardActivity.this, SafeBrowserGuideActivity.class);
                    GBDashBoardActivity.this.startActivity(intent);
                    break;
                // The confirm dialog sets a message for 6 to 9 and 15, and its OK button changes a
                // setting only for 7, 8, 9 and 15.
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 15:
                    showConfirmDialog();
                    break;
                default:
                    break;
            }
        }

        @Override
        public final void onSwitchOn(final int actionType, final String name, final String actionId) {
            String dialogTitle = String.format(Locale.US, activityContext.getResources().getString(
                                com.renrenor.tools.booster.R.string.string_gdpr_stay), name);
            pendingDataKey = actionId;
            pendingActionType = actionType;
            awaitingDataReturn = false;

            switch (actionType) {
                // For types 0 to 2, if the feature is not active anyway (no notification access,
                // or app lock off or without a password), the close is recorded and the list
                // reloaded with no popup; when it is active, the break leads to the popup with the
                // default title.
                case 0:
                    if (!NotificationAccessUtils.isNcEnabled(getApplicationContext())) {
                        recordClose();
                        if (null != recyclerView) {
                            recyclerView.reload();
                        }
                        return;
                    }
                    break;
                case 1:
                    if (!NotificationAccessUtils.isNsEnabled(getApplicationContext())) {
                        recordClose();
                        if (null != recyclerView) {
                            recyclerView.reload();
                        }
                        return;
                    }
                    break;
                case 2:
                    if (AppLockEntryActivity.isEnabled(getApplicationContext()) &&
                            AppLockPasswordInitActivity.isLoggedIn(getApplicationContext())) {
                        break;
                    }
                    recordClose();
                    if (null != recyclerView) {
                        recyclerView.reload();
                    }
                    return;
                // Types 4 and 5 always ask through the popup; type 3 does nothing.
                case 4:
                    showPopup(dialogTitle);
                    return;
                case 3:
                    return;
                case 5:
                    showPopup(dialogTitle);
                    return;
                // Types 6 to 9 each use their own close tip, falling back to the formatted default
                // title.
                case 6:
                    String msg1;
                    if (null != activityContext) {
                        msg1 = activityContext.getResources().getString(
                                com.renrenor.tools.booster.R.string.string_user_plan_close_tip);
                    } else {
                        msg1 = dialogTitle;
                    }
                    showPopup(msg1);
                    return;
                case 7:
                    String msg;
                    if (null != activityContext) {
                        msg = activityContext.getResources().getString(
                                com.renrenor.tools.booster.R.string.string_crash_feedback_close_tip);
                    } else {
                        msg = dialogTitle;
                    }
                    showPopup(msg);
                    return;
                case 8:
                    String msg2;
                    if (null != activityContext) {
                        msg2 = activityContext.getResources().getString(
                                com.renrenor.tools.booster.R.string.string_personalized_ad_close_tip);
                    } else {
                        msg2 = dialogTitle;
                    }
                    showPopup(msg2);
                    return;
                case 9:
                    String titleMessage;
                    if (null != activityContext) {
                        titleMessage = activityContext.getResources().getString(
                                com.renrenor.tools.booster.R.string.string_personalized_content_close_tip);
                    } else {
                        titleMessage = dialogTitle;
                    }
                    showPopup(titleMessage);
                    return;
                // Replaces the title with the clear-web-data one, then falls through the break to
                // the shared popup call.
                case 10:
                    if (null != activityContext) {
                        dialogTitle = activityContext.getResources().getString(
                                com.renrenor.tools.booster.R.string.string_clear_web_data_title);
                    }
                    break;
                // Unknown types show no popup.
                default:
                    return;
            }

            showPopup(dialogTitle);
        }
    };
    private ActionItem.ItemClickListener passwordDeleteListener = new ActionItem.ItemClickListener() {
        @Override
        public final void onItemClick(int actionType) {
            switch (actionType) {
                case 11:
                    // A logged-in user gets a web screen opened by an action string built from the
                    // package name, with its url read from server config; anyone else is sent to
                    // the login screen.
                    if (AccountHelper.isLoggedIn(getApplication())) {
                        Intent intent_ = new Intent(getApplication().getPackageName() + ".ellalor.activity.web");
                        String url_ = ServerConfig.from(getApplication()).get("d.b.u", "");
                        intent_.putExtra("url", url_);
                        CommonUtils.startActivitySafely(GBDashBoardActivity.this, intent_);
                    } else {
                        BaseLoginActivity.start(GBDashBoardActivity.this);
                    }
                    break;
                case 10:
                    // runs the deletion on a background thread
                    WebDataManager.getInstance().deletePasswords();
                    CustomToast toast = new CustomToast(getApplicationContext());
                    String deletePwSuc = getResources().getString(
                            com.renrenor.tools.booster.R.string.delete_password_success);
                    toast.show(deletePwSuc);
                    break;
                default:
                    break;
            }
        }
    };
    DashboardPopup.Listener popupListener = new DashboardPopup.Listener() {
        @Override
        public final void onTurnOff(DashboardPopup popup) {
            switch (pendingActionType) {
                case 0:
                    disableNotificationCleaner();
                    recordClose();
                    break;
                case 1:
                    disableNotifySecurity();
                    recordClose();
                    break;
                case 2:
                    disableAppLock();
                    recordClose();
                    break;
                case 3:
                    disableUnsupportedFeature();
                    recordClose();
                    break;
                case 4:
                    recordClose();
                    break;
                case 5:
                    recordClose();
                    break;
                case 7:
                    CrashFeedbackSettings.setEnabled(getApplicationContext(), false);
                    break;
                case 8:
                    FantasyUtils.enablePersonlizedAd(getApplicationContext(), false);
                    break;
                case 9:
                    FantasyUtils.enablePersonlizedContent(getApplicationContext(), false);
                    break;
                default:
                    break;
            }

            // Logged for every type, then the popup is dismissed and the list reloaded so the
            // switches show the new state.
            LauncherEventLogger.log("Dashboard", "TurnOff", "DashboardPopup");
            DialogUtils.dismiss(popup);
            if (null != recyclerView) {
                recyclerView.reload();
            }
        }

        @Override
        public final void onStayOpen(DashboardPopup popup) {
            LauncherEventLogger.log("Dashboard", "StayOpen", "DashboardPopup");
            DialogUtils.dismiss(popup);
        }
    };
    public ClearItem.ClearListener manageListener = new ClearItem.ClearListener() {
        @Override
        public final void onClear() {
            // Opens the data management screen and logs the visit.
            ManageGBDataActivity.launch(GBDashBoardActivity.this);
            LauncherEventLogger.log("Dashboard", "Management", null);
        }
    };

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Set before the list loads so the switch callbacks can read resources from the activity.
        activityContext = this;
        setContentView(com.renrenor.tools.booster.R.layout.activity_gb_dashboard);
        setStatusBarColor(getResources().getColor(com.renrenor.tools.booster.R.color.color_primary_blue));

        backButton = findViewById(com.renrenor.tools.booster.R.id.dashboard_back);
        recyclerView = findViewById(com.renrenor.tools.booster.R.id.recycler_view);
        // The callback is set before loadData, so the first load already draws its items from
        // DashboardItemFactory.
        recyclerView.setCallback(recyclerCallback);
        recyclerView.loadData();

        backButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        // Reloads on every return so switches reflect changes made in intro or system screens.
        super.onResume();
        if (null != recyclerView) {
            recyclerView.reload();
        }
        // Logs Data_Open once per onSwitchOff flow; the flag is cleared even when the key is empty
        // or untracked.
        if (awaitingDataReturn) {
            if (!TextUtils.isEmpty(pendingDataKey)
                    && DashboardData.isTracked(getApplicationContext(), pendingDataKey)) {
                LauncherEventLogger.logWithValue("Dashboard", "Data_Open", "", pendingDataKey);
            }
            awaitingDataReturn = false;
        }
    }

    @Override
    public void onClick(View view) {
        // The back button is the only view registered with this listener.
        if (view.getId() == com.renrenor.tools.booster.R.id.dashboard_back) {
            finish();
        }
    }

    private void showConfirmDialog() {
        // Built once and reused; its listener reads pendingActionType at click time, so the action
        // follows the latest switch event.
        if (null == confirmDialog) {
            confirmDialog = new ConfirmDialog(this);
            confirmDialog.setCancelText(getString(com.renrenor.tools.booster.R.string.string_cancel));
            confirmDialog.setConfirmText(getString(com.renrenor.tools.booster.R.string.ok));
            confirmDialog.listener = new ConfirmDialog.OnButtonClickListener() {
                @Override
                public final void onConfirm() {
                    // Dismissed before the setting changes, then the list is reloaded to show the
                    // new state.
                    DialogUtils.dismiss(confirmDialog);
                    switch (pendingActionType) {
                        case 7:
                            CrashFeedbackSettings.setEnabled(getApplicationContext(), true);
                            break;
                        case 8:
                            FantasyUtils.enablePersonlizedAd(getApplicationContext(), true);
                            break;
                        case 9:
                            FantasyUtils.enablePersonlizedContent(getApplicationContext(), true);
                            break;
                        case 15:
                            ConsentHelper.accept(getApplicationContext(), "g_search_c", "locker_search");
                            break;
                        default:
                            break;
                    }
                    if (null != recyclerView) {
                        recyclerView.reload();
                    }
                }

                @Override
                public final void onCancel() {
                    DialogUtils.dismiss(confirmDialog);
                }
            };
        }

        // Only types 6 to 9 and 15 set a message here before the dialog is shown.
        switch (pendingActionType) {
            case 6:
                confirmDialog.setMessage(DashboardData.getUserPlanContent(getApplicationContext(), true));
                break;
            case 7:
                confirmDialog.setMessage(DashboardData.getCrashFeedbackContent(getApplicationContext(), true));
                break;
            case 8:
                confirmDialog.setMessage(DashboardData.getPersonalizedAdContent(getApplicationContext(), true));
                break;
            case 9:
                confirmDialog.setMessage(DashboardData.getPersonalizedContentContent(getApplicationContext(), true));
                break;
            case 15:
                getApplicationContext();
                confirmDialog.setMessage(DashboardData.getSearchContent());
                break;
            default:
                break;
        }
        DialogUtils.show(confirmDialog);
    }

    private void showPopup(String message) {
        // One popup is created lazily and reused; each call replaces its message before showing
        // it.
        if (null == dashboardPopup) {
            dashboardPopup = new DashboardPopup(this);
            dashboardPopup.listener = popupListener;
        }
        dashboardPopup.setMessage(message);
        DialogUtils.show(dashboardPopup);
    }

    private void recordClose() {
        // Marks the pending type closed, then logs Data_Close with the key only when that key is
        // non-empty and tracked.
        DashboardData.markClosed(getApplicationContext(), pendingActionType);
        if (!TextUtils.isEmpty(pendingDataKey)
                && DashboardData.isTracked(getApplicationContext(), pendingDataKey)) {
            LauncherEventLogger.logWithValue("Dashboard", "Data_Close", "", pendingDataKey);
        }
    }

    private void disableNotificationCleaner() {
        // Turns the stored flag off, then has NotifyServiceHelper sync with it; the next method
        // does the same for the security flag.
        PrefUtils.putBoolean(getApplicationContext(), "sp_key_is_nc_enable", false);
        NotifyServiceHelper.sync(getApplicationContext());
    }

    private void disableNotifySecurity() {
        PrefUtils.putBoolean(getApplicationContext(), "sp_key_is_ns_enable", false);
        NotifyServiceHelper.sync(getApplicationContext());
    }

    private void disableAppLock() {
        // Turns app lock off, saves the change in FeatureStateStore and stops the lock service.
        AppLockEntryActivity.setEnabled(getApplicationContext(), false);
        FeatureStateStore.getInstance().save("applock_enable", true, false);
        AppLockService.stop(this);
    }

    private static void disableUnsupportedFeature() {}
}
