package com.renrenor.tools.booster.feedback;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrenor.tools.booster.R;

/**
 * A picked image in the feedback form, with a remove mark in its corner.
 */
public class FeedBackImageLayout extends FrameLayout {

    public interface RemoveCallback {
        void onRemove(View view);
    }

    private final ImageView imageView;
    private RemoveCallback callback;

    public FeedBackImageLayout(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView remove = new TextView(context);
        remove.setId(R.id.close);
        remove.setText("×");
        remove.setBackgroundColor(0x99000000);
        remove.setTextColor(0xFFFFFFFF);
        remove.setGravity(Gravity.CENTER);
        remove.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onRemove(FeedBackImageLayout.this);
                }
            }
        });
        addView(remove, new LayoutParams(48, 48, Gravity.TOP | Gravity.END));
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void setCallback(RemoveCallback callback) {
        this.callback = callback;
    }
}
