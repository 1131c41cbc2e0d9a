package com.renrenor.tools.booster.app;

import android.content.Context;
import android.content.Intent;

import com.android.commonlib.recycler.RecyclerItem;
import com.lib.notification.NotificationAccessUtils;
import com.renrenor.tools.booster.R;
import com.sellelia.aar.applock.activity.AppLockEntryActivity;
import com.sellelia.aar.applock.activity.AppLockPasswordInitActivity;
import com.ui.lib.dashboard.DashboardData;
import com.ui.lib.gdpr.FeatureSwitch;
import com.ui.lib.item.ActionItem;
import com.ui.lib.item.ClearItem;
import com.ui.lib.item.SpacerItem;
import com.ui.lib.item.SwitchItem;
import com.ui.lib.item.TitleItem;
import com.zalrelin.core.FantasyUtils;
import com.zalrelin.manager.api.ExposedDataWrapper;
import com.zalrelin.manager.api.GdprModule;
import com.zalrelin.manager.utils.FeatureUtils;
import com.zalrelin.manager.utils.GdprConfigParser;

import java.util.ArrayList;
import java.util.List;

import crash.feedback.CrashFeedbackSettings;

/**
 * Builds the items of the privacy and feature dashboard, and reads the screen a launch intent
 * asks to open next.
 */
public final class DashboardItemFactory {
    /** Extra of a launch intent holding the Intent of the screen to open after it. */
    public static final String EXTRA_PENDING_INTENT = "extra_pending_intent";

    private DashboardItemFactory() {
    }

    public static Intent getPendingIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        try {
            return intent.getParcelableExtra(EXTRA_PENDING_INTENT);
        } catch (RuntimeException e) {
            // a foreign or malformed extra
            return null;
        }
    }

    /**
     * The dashboard rows: feature switches, privacy switches, the two actions and the data
     * management entry. Each switch's FeatureSwitch state is set from its feature before the rows
     * are built; the switch's position is the action type GBDashBoardActivity acts on.
     */
    public static List<RecyclerItem> createItems(Context context, ClearItem.ClearListener clearListener,
                                                 SwitchItem.SwitchListener switchListener,
                                                 ActionItem.ItemClickListener actionListener) {
        List<RecyclerItem> items = new ArrayList<>();
        items.add(title(context.getString(R.string.dashboard_section_features)));
        items.add(switchItem(context, 0, R.string.dashboard_item_nc, "nc",
                NotificationAccessUtils.isNcEnabled(context), switchListener));
        items.add(switchItem(context, 1, R.string.dashboard_item_ns, "ns",
                NotificationAccessUtils.isNsEnabled(context), switchListener));
        items.add(switchItem(context, 2, R.string.dashboard_item_applock, "applock",
                AppLockEntryActivity.isEnabled(context) && AppLockPasswordInitActivity.isLoggedIn(context),
                switchListener));
        items.add(switchItem(context, 4, R.string.dashboard_item_feedback, "feedback",
                !DashboardData.isClosed(context, 4), switchListener));
        items.add(switchItem(context, 5, R.string.dashboard_item_safe_browser, "safe_browser",
                !DashboardData.isClosed(context, 5), switchListener));
        items.add(new SpacerItem());
        items.add(title(context.getString(R.string.dashboard_section_privacy)));
        items.add(switchItem(context, 6, R.string.dashboard_item_user_plan, "user_plan",
                FantasyUtils.getAcceptState(context) == 1, switchListener));
        items.add(switchItem(context, 7, R.string.dashboard_item_crash_feedback, "crash_feedback",
                CrashFeedbackSettings.isEnabled(context), switchListener));
        items.add(switchItem(context, 8, R.string.dashboard_item_personalized_ad, "personalized_ad",
                FantasyUtils.isPersonalizedAdEnable(context), switchListener));
        items.add(switchItem(context, 9, R.string.dashboard_item_personalized_content, "personalized_content",
                FantasyUtils.isPersonalizedContentEnable(context), switchListener));
        items.add(switchItem(context, 15, R.string.dashboard_item_search, "g_search_c",
                isConsented(context, "g_search_c", "locker_search"), switchListener));
        items.add(new SpacerItem());
        items.add(action(context.getString(R.string.dashboard_item_delete_passwords), 10, actionListener));
        items.add(action(context.getString(R.string.dashboard_item_account_data), 11, actionListener));
        ClearItem clear = new ClearItem();
        clear.title = context.getString(R.string.dashboard_item_manage_data);
        clear.listener = clearListener;
        items.add(clear);
        return items;
    }

    private static TitleItem title(String text) {
        TitleItem item = new TitleItem();
        item.title = text;
        return item;
    }

    private static SwitchItem switchItem(Context context, int type, int titleRes, String key, boolean on,
                                         SwitchItem.SwitchListener listener) {
        FeatureSwitch.setOn(context, key, on);
        DashboardData.track(context, key);
        SwitchItem item = new SwitchItem();
        item.position = type;
        item.title = context.getString(titleRes);
        item.key = key;
        item.listener = listener;
        return item;
    }

    private static ActionItem action(String title, int type, ActionItem.ItemClickListener listener) {
        ActionItem item = new ActionItem();
        item.title = title;
        item.position = type;
        item.listener = listener;
        return item;
    }

    /** True when every data item of the feature's consent config is consented. */
    private static boolean isConsented(Context context, String category, String featureId) {
        ExposedDataWrapper wrapper = GdprConfigParser.loadFeature(context, category, featureId);
        if (wrapper == null) {
            return false;
        }
        for (GdprModule module : wrapper.modules) {
            if (!FeatureUtils.allEnabled(context, module.id, module.dataList)) {
                return false;
            }
        }
        return true;
    }
}
