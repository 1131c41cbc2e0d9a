package com.miralor.info;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.miralor.update.UpdateInfo;

import org.obvabex.common.utils.GPUtil;
import org.obvabex.common.utils.PermissionUtil;

/**
 * An update record joined with what is installed. The record's url is extraInfo; an http(s) url
 * is also the fallback url. The record's action picks how it is acted on: "gp" market link, "web"
 * direct link, "dp" plain link, "silent" silent install, "auto" automatic update. Flag bit 1 marks
 * a background record, bit 2 a first-time one. The texts shown: md5 holds the dialog title,
 * category its message, tagLabel its button, changelog its image url, bannerUrl and description the
 * notification's title and text.
 */
public final class AppInfo {
    public static final int FLAG_BACKGROUND = 1;
    public static final int FLAG_FIRST_TIME = 2;

    public final String packageName;
    public final int versionCode;
    public final int flags;
    public final int uid;
    public final int installedVersionCode;
    public final String action;
    public final String extraInfo;
    public final String fallbackUrl;
    public final String md5;
    public final String category;
    public final String tagLabel;
    public final String changelog;
    public final String bannerUrl;
    public final String description;

    /**
     * installed is null when the package is not installed.
     */
    public AppInfo(UpdateInfo record, PackageInfo installed) {
        packageName = record.packageName;
        versionCode = record.versionCode;
        flags = record.flags;
        uid = installed != null && installed.applicationInfo != null ? installed.applicationInfo.uid : 0;
        installedVersionCode = installed != null ? installed.versionCode : -1;
        action = record.action;
        extraInfo = record.url;
        fallbackUrl = record.url != null && (record.url.startsWith("http://") || record.url.startsWith("https://"))
                ? record.url : "";
        md5 = record.title;
        category = record.message;
        tagLabel = record.button;
        changelog = record.image;
        bannerUrl = record.notifyTitle;
        description = record.notifyText;
    }

    /**
     * A stored record whose version is newer than the installed one (or not installed at all).
     */
    public boolean hasUpdate() {
        return flags != -1 && versionCode > installedVersionCode;
    }

    public boolean isMarketLink() {
        return "gp".equals(action);
    }

    public boolean isDirectLink() {
        return "web".equals(action);
    }

    public boolean isPlain() {
        return "dp".equals(action);
    }

    public boolean isSilentInstall() {
        return "silent".equals(action);
    }

    public boolean isAutoUpdate() {
        return "auto".equals(action);
    }

    public boolean isBackground() {
        return flags != -1 && (flags & FLAG_BACKGROUND) != 0;
    }

    public boolean isFirstTime() {
        return flags != -1 && (flags & FLAG_FIRST_TIME) != 0;
    }

    public boolean isMarketUri() {
        return !TextUtils.isEmpty(extraInfo) && (extraInfo.startsWith("market://")
                || extraInfo.startsWith("https://play.google.com/store/apps/details"));
    }

    /**
     * The record's market url, or the Play page of the package.
     */
    public String getMarketUri() {
        return isMarketUri() ? extraInfo : "market://details?id=" + packageName;
    }

    public String getFallbackUrl() {
        return fallbackUrl;
    }

    /**
     * 1 when this app holds INSTALL_PACKAGES, 2 when it may install APKs from outside a market,
     * else 0.
     */
    public static int checkPermission(Context context) {
        if (PermissionUtil.checkSelfPermission(context, Manifest.permission.INSTALL_PACKAGES)
                == PackageManager.PERMISSION_GRANTED) {
            return 1;
        }
        return GPUtil.canInstallNonMarketApp(context) ? 2 : 0;
    }
}
