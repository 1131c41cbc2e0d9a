package com.renrenor.tools.booster.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;

import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.feedback.FeedbackActivity;

/**
 * "Rate us": five stars go to the app's store page, fewer open feedback.
 */
public class RateDialog extends Dialog {
    private final Activity activity;

    public RateDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rate);
        setTitle(R.string.rate_dialog_title);
        final RatingBar ratingBar = findViewById(R.id.rating_bar);
        findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (ratingBar.getRating() >= 5f) {
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName())));
                    } catch (ActivityNotFoundException e) {
                    }
                } else if (ratingBar.getRating() > 0f) {
                    FeedbackActivity.startFeedback(activity);
                }
            }
        });
        findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
