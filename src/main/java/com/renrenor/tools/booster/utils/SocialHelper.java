package com.renrenor.tools.booster.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.android.commonlib.utils.ToastUtils;
import com.config.prop.file.PropConfig;
import com.renrenor.tools.booster.R;

/**
 * "Like us": opens the app's social page, whose address comes from config.prop (like_us_url).
 */
public final class SocialHelper {

    private SocialHelper() {
    }

    public static void openLikeUs(Context context) {
        String url = PropConfig.getString(context, "config.prop", "like_us_url", "");
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(Toast.makeText(context, context.getString(R.string.no_browser_installed), Toast.LENGTH_SHORT));
        }
    }
}
