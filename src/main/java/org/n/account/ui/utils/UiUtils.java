package org.n.account.ui.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;

import java.io.File;
import java.util.List;

/**
 * Small helpers of the profile screens.
 */
public final class UiUtils {
    public static float dp2px(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * 1 male, 2 female, anything else not told.
     */
    public static String genderText(int gender) {
        switch (gender) {
            case 1:
                return "Male";
            case 2:
                return "Female";
            default:
                return "Secret";
        }
    }

    public static String joinList(List<String> items) {
        return TextUtils.join(", ", items);
    }

    /**
     * Where photos taken or cropped for the profile are kept.
     */
    public static File getPhotoDir(Context context) {
        File dir = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(), "photo");
        dir.mkdirs();
        return dir;
    }
}
