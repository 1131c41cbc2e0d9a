package com.lanvavik.booster.gm.launchpad.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.commonlib.utils.ThreadHelper;
import com.lanvavik.booster.gm.GameInfoManager;
import com.lanvavik.booster.gm.GameMasterOpenPermissionActivity;
import com.lanvavik.booster.gm.R;
import com.lanvavik.booster.gm.appselect.model.AppEntry;
import com.lanvavik.booster.gm.appselect.scan.AppSelectManager;
import com.lanvavik.booster.gm.launchpad.model.LaunchpadController;
import com.lanvavik.booster.gm.launchpad.model.LaunchpadItem;
import com.lanvavik.booster.gm.launchpad.panel.GameLaunchpadPanel;
import com.lanvavik.booster.gm.launchpad.view.LaunchAppView;
import com.lanvavik.booster.gm.permission.UsageAccessUtils;
import com.lib.notification.NotificationAccessUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The launchpad page of GameMasterActivity: the game grid, launching a game, and the add cell's
 * game picker. Sends the user to the permission guide while a permission is missing.
 */
public class LaunchpadFragment extends Fragment implements GameLaunchpadPanel.PanelListener {
    public View overlayView;
    public GameLaunchpadPanel gameListView;
    public boolean returnedToList;
    public View launchLayout;
    public LaunchAppView launchAppView;
    public View launchCover;
    private final LaunchpadController controller = new LaunchpadController();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_fragment_launchpad, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        overlayView = view.findViewById(R.id.launch_overlay);
        launchLayout = view.findViewById(R.id.launch_layout);
        launchAppView = view.findViewById(R.id.launch_app_view);
        launchCover = view.findViewById(R.id.launch_cover);
        gameListView = new GameLaunchpadPanel(getActivity(), view);
        controller.listener = this;
        gameListView.initData(controller);
        Context context = getContext();
        if (!UsageAccessUtils.hasUsageAccess(context) || !NotificationAccessUtils.isNotificationAccessEnabled(context)) {
            GameMasterOpenPermissionActivity.startForResult(this);
        }
    }

    @Override
    public void onDragStart(RecyclerView.ViewHolder holder) {
        gameListView.uiHandler.obtainMessage(4097, holder).sendToTarget();
    }

    @Override
    public void onItemSelected(String packageName) {
        Context context = getContext();
        Intent launch = context == null ? null : context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch != null) {
            startActivity(launch);
        }
    }

    /** The add cell: pick the games to show from the installed apps. */
    @Override
    public void onItemsReordered(List<LaunchpadItem> items) {
        final Context context = getContext();
        if (context == null) {
            return;
        }
        final List<AppEntry> apps = new ArrayList<>(AppSelectManager.getInstance(context).apps);
        CharSequence[] labels = new CharSequence[apps.size()];
        final boolean[] checked = new boolean[apps.size()];
        for (int i = 0; i < apps.size(); i++) {
            labels[i] = apps.get(i).label;
            for (LaunchpadItem item : items) {
                if (apps.get(i).packageName.equals(item.packageName)) {
                    checked[i] = true;
                }
            }
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.game_master_select_games)
                .setMultiChoiceItems(labels, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveSelection(context.getApplicationContext(), apps, checked);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void saveSelection(final Context context, final List<AppEntry> apps, final boolean[] checked) {
        final Handler main = new Handler();
        new Handler(ThreadHelper.getWorkLooper()).post(new Runnable() {
            @Override
            public void run() {
                GameInfoManager manager = new GameInfoManager(context);
                for (int i = 0; i < apps.size(); i++) {
                    if (checked[i]) {
                        manager.saveGame(1, apps.get(i));
                    } else {
                        manager.removeGame(apps.get(i).packageName);
                    }
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (gameListView != null) {
                            gameListView.refresh();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onRefresh() {
    }
}
