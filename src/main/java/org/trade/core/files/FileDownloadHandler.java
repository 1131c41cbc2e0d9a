package org.trade.core.files;

import android.content.Context;

import org.trade.core.config.SkConfigManager;

/** Trade module: a new copy of one of its files reloads what it read from it. */
public final class FileDownloadHandler {

    private FileDownloadHandler() {
    }

    public static void onFileDownloaded(Context context, String name) {
        if ("sk_config.prop".equals(name)) {
            SkConfigManager.getInstance(context).reloadConfig();
        } else if ("sk_settings.prop".equals(name)) {
            SkConfigManager.getInstance(context).reloadSettings();
        }
    }
}
