/*
 * Shows the video card. bind runs the base binding, hides the preview and extra views and sets the
 * video icon. The title, description and button text come from fixed string resources.
 */
package com.selritec.cache.appclean;

import android.content.Context;
import android.view.View;

import com.selritec.cache.R;

public final class VideoCleanHolder extends CleanCardBase {

    public VideoCleanHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    public void bind(Object item) {
        // There is no null check here; the item is passed to the base class as is.
        super.bind(item);
        showPreview(false);
        extraView.setVisibility(View.GONE);
        setIcon(R.drawable.ic_video_);
    }

    @Override
    public String getTitle() {
        return getString(R.string.string_app_clean_title_video);
    }

    @Override
    public String getDescription() {
        return getString(R.string.string_app_clean_description_video);
    }

    @Override
    public String getButtonText() {
        return getString(R.string.app_clean_handle);
    }
}
