package com.selritec.cache.appclean;

import android.content.Context;
import android.view.View;

import com.selritec.cache.R;

/**
 * The files card: the app's documents and downloads (kind 130; opens the file list).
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
        setIcon(R.drawable.lite_download_icon_file);
    }

    @Override
    public String getTitle() {
        return getString(R.string.string_app_clean_title_file);
    }

    @Override
    public String getDescription() {
        return getString(R.string.string_app_clean_description_file);
    }

    @Override
    public String getButtonText() {
        return getString(R.string.app_clean_handle);
    }
}
