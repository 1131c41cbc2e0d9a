package com.selritec.cache.appclean;

import android.content.Context;
import android.view.View;

import com.selritec.cache.R;

/**
 * The voice notes card of the apps that keep them as files (opens the file list).
 */
public final class FileCleanHolder extends CleanCardBase {

    public FileCleanHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    public void bind(Object item) {
        super.bind(item);
        showPreview(false);
        extraView.setVisibility(View.GONE);
        setIcon(R.drawable.ic_voice);
    }

    @Override
    public String getTitle() {
        return getString(R.string.string_app_clean_title_voice_note);
    }

    @Override
    public String getDescription() {
        return getString(R.string.string_app_clean_description_voice_note);
    }

    @Override
    public String getButtonText() {
        return getString(R.string.app_clean_handle);
    }
}
