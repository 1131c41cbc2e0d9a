package com.lib.appsmanager.holder;

import android.content.Context;
import android.view.View;

/**
 * The large files card, which fades out once nothing is left in it.
 */
public class LargeFilesViewHolder extends AppDeeplyCleanItemHolder {

    public LargeFilesViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    public void startHideAnimation(long duration) {
        itemView.animate().alpha(0f).setDuration(duration).start();
    }
}
