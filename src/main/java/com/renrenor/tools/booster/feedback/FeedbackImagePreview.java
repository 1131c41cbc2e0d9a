package com.renrenor.tools.booster.feedback;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Shows one picked image full size; a tap closes it.
 */
public class FeedbackImagePreview extends Dialog {
    public final ImageView imageView;

    public FeedbackImagePreview(Activity activity) {
        super(activity);
        imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
