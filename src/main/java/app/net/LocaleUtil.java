/*
 * Returns the default locale, preferring the display category where it is used.
 */
package app.net;

import android.os.Build;

import java.util.Locale;

/**
 * 地区工具类
 */
public final class LocaleUtil {

    /**
     * 获取默认地区
     *
     * @return 地区信息
     */
    public static Locale getLocale() {
        Locale locale;
        // The display category is used only above API 24 (N), so on API 24 and below the plain
        // default locale is returned.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            locale = Locale.getDefault(Locale.Category.DISPLAY);
        } else {
            locale = Locale.getDefault();
        }
        return locale;
    }
}
