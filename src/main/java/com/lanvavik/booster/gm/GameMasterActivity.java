/*
 * Hosts the launchpad fragment and manages its back stack, the back key and the launch animation.
 * onCreate adds the fragment under the back-stack name "GameMasterFragment". returnToGameList pops
 * back to that entry, hides the fragment's overlay and refreshes its list. onBackPressed uses the
 * static isFragmentShown flag to choose between returning to the list and finishing. onStop
 * cancels any running launch animation and hides the launch views.
 */
package com.lanvavik.booster.gm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvavik.booster.gm.launchpad.ui.LaunchpadFragment;
import com.lanvavik.booster.gm.launchpad.ui.LaunchpadState;
import com.lanvavik.booster.gm.launchpad.view.LaunchAppView;
import com.renrenor.launcher.stats.StatsReporter;
import com.renrenor.launcher.stats.event.LauncherEventLogger;
import com.renrenor.plus.process.ProcessBaseFragmentActivity;

/**
 * Container for the game launchpad.
 */
public class GameMasterActivity extends ProcessBaseFragmentActivity implements View.OnClickListener {
    private LaunchpadFragment launchpadFragment;
    public FragmentTransaction transaction;
    /**
     * Static, so it is shared by every instance of this activity; while true, back returns to the
     * game list instead of closing.
     */
    public static boolean isFragmentShown;
    public LaunchpadState launchpadState;
    public boolean pendingFinish = false;

    public static void start(Context context) {
        if (context == null) {
            return;
        }

        Intent i = new Intent(context, GameMasterActivity.class);
        // Starting an activity from a non-Activity context needs a new task; CLEAR_TOP clears the
        // activities above an existing instance in the task.
        if (!(context instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_gamemaster);
        setStatusBarColor(getResources().getColor(com.selritec.cache.R.color.color_common_status_bar));
        //从桌面快捷方式进入
        if (getIntent().hasExtra("isFromShortCut")) {
            StatsReporter.report(this, 10788, 1);
            LauncherEventLogger.logEvent("Desktop Shotcuts", "GameBooster", null);
        }
        // On recreation from saved state the fragment manager restores the fragment itself, so
        // adding it again would duplicate it; in that case launchpadFragment stays null.
        if (null == savedInstanceState) {
            launchpadFragment = new LaunchpadFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment, launchpadFragment).addToBackStack("GameMasterFragment").commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public final void returnToGameList() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Flag 0 pops every entry above the named one but keeps the launchpad entry itself.
        fragmentManager.popBackStack("GameMasterFragment", 0);

        LaunchpadFragment fragment = this.launchpadFragment;
        if (fragment != null) {
            // Hides a visible overlay, refreshes the game list and sets returnedToList on the
            // fragment before the flag is cleared.
            if (fragment.overlayView != null && fragment.overlayView.getVisibility() == View.VISIBLE) {
                fragment.overlayView.setVisibility(View.GONE);
            }
            fragment.gameListView.refresh();
            fragment.returnedToList = true;
        }

        isFragmentShown = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the launch animation when the activity leaves the screen. The view's listener is
        // removed and its animating flag cleared, each of its seven animators is cancelled only if
        // running, pending handler work is dropped, and the launch layout, view and cover are
        // hidden.
        LaunchpadFragment fragment = this.launchpadFragment;
        if (fragment != null && fragment.launchLayout != null) {
            fragment.launchAppView.setAnimiListneer(null);
            LaunchAppView launchAppView = fragment.launchAppView;
            launchAppView.animating = false;
            if (launchAppView.firstAnimator != null && launchAppView.firstAnimator.isRunning()) {
                launchAppView.firstAnimator.cancel();
            }
            if (launchAppView.secondAnimator != null && launchAppView.secondAnimator.isRunning()) {
                launchAppView.secondAnimator.cancel();
            }
            if (launchAppView.thirdAnimator != null && launchAppView.thirdAnimator.isRunning()) {
                launchAppView.thirdAnimator.cancel();
            }
            if (launchAppView.fourthAnimator != null && launchAppView.fourthAnimator.isRunning()) {
                launchAppView.fourthAnimator.cancel();
            }
            if (launchAppView.fifthAnimator != null && launchAppView.fifthAnimator.isRunning()) {
                launchAppView.fifthAnimator.cancel();
            }
            if (launchAppView.sixthAnimator != null && launchAppView.sixthAnimator.isRunning()) {
                launchAppView.sixthAnimator.cancel();
            }
            if (launchAppView.seventhAnimator != null && launchAppView.seventhAnimator.isRunning()) {
                launchAppView.seventhAnimator.cancel();
            }
            // Passing null removes every posted runnable and message on that handler.
            launchAppView.handler.removeCallbacksAndMessages(null);
            fragment.launchLayout.setVisibility(View.GONE);
            fragment.launchAppView.setVisibility(View.GONE);
            fragment.launchCover.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // When launchpadFragment is null the default back handling runs; when it is set but
        // detached, getActivity returns null and the press does nothing.
        if (null != launchpadFragment) {
            FragmentActivity activity = launchpadFragment.getActivity();
            if (activity instanceof GameMasterActivity) {
                GameMasterActivity masterActivity = (GameMasterActivity) activity;
                if (isFragmentShown) {
                    masterActivity.returnToGameList();
                } else {
                    masterActivity.finish();
                }
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }

}
