package com.zalrelin.guide.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zalrelin.core.FantasyCore;
import com.zalrelin.core.FantasyUtils;
import com.zalrelin.core.R;
import com.zalrelin.guide.view.GuideViewState;

/**
 * Asks the user to allow personalised ads; the answer is stored with the guide's choices.
 */
public class PersonalizedAdDialog {
    private final Activity activity;

    public PersonalizedAdDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.fantasy_personalized_ad_title)
                .setMessage(R.string.fantasy_personalized_ad_message)
                .setPositiveButton(R.string.fantasy_guide_accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        FantasyUtils.enablePersonlizedAd(activity.getApplicationContext(), true);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                FantasyCore.dialogShown = false;
                GuideViewState.setShowing(false);
            }
        });
        FantasyCore.dialogShown = true;
        GuideViewState.setShowing(true);
        dialog.show();
    }
}
