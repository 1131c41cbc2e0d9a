package com.lib.appsmanager.holder;

import android.content.Context;
import android.view.View;

import com.android.commonlib.utils.FormatUtils;
import com.lib.appsmanager.R;

import java.util.Locale;

/**
 * The audio and video cards: their headline carries the size the scan found.
 */
public class MediaCleanViewHolder extends AppDeeplyCleanItemHolder {

    public MediaCleanViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected CharSequence contentTitle() {
        if (item.scanning) {
            return context.getString(R.string.g6_scanning);
        }
        if (item.deleted && item.deleteSize > 0) {
            return context.getString(com.selritec.cache.R.string.app_clean_h_c_d_d, FormatUtils.formatSize(item.deleteSize));
        }
        return String.format(Locale.US, item.contentTitle == null ? "%s" : item.contentTitle, FormatUtils.formatSize(item.size));
    }
}
