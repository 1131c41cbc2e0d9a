package com.zalrelin.guide.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zalrelin.core.FantasyCore;
import com.zalrelin.core.R;

/**
 * Presents the guide as a dialog asking the user to accept the agreement.
 */
public class DialogGuide extends Guide {

    public DialogGuide(Activity activity) {
        super(activity);
    }

    @Override
    public void show() {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.fantasy_guide_title)
                .setMessage(R.string.fantasy_guide_message)
                .setPositiveButton(R.string.fantasy_guide_accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        FantasyCore.getInstance().agreementStore.setAccepted(true);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                GuideViewState.setShowing(false);
            }
        });
        GuideViewState.setShowing(true);
        dialog.show();
    }
}
