package com.data.file.update;

import android.content.Context;
import android.os.Bundle;

import org.obvabex.common.XalContext;

/** Notes each downloaded config file in the analytics log ("data_file_update"). */
public final class DataFileUpdater {

    private DataFileUpdater() {
    }

    public static void onFileDownloaded(Context context, String name) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "data_file_update");
        bundle.putString("text_s", name);
        XalContext.logEvent("data_file", 67292789, bundle);
    }
}
