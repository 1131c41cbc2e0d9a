/*
 * Picks one promoted-app card at random from the entries numbered 0, 1, 2 and so on in
 * emergency_ads.prop. Entries are read in index order until the first index without a package
 * name. They are then filtered by scene bitmask, required fields and install state. One survivor
 * is chosen with probability proportional to its weight and turned into an item whose card and
 * button open the download link, or the app page when no link is set. Returns null when the scene
 * is negative, nothing qualifies or the weights sum to zero.
 */
package com.renrenor.tools.booster.widget.promo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.config.prop.file.PropConfig;
import com.renrenor.global.utils.PackageChecker;
import com.renrenor.launcher.stats.StatsReporter;
import com.android.commonlib.utils.DialogUtils;
import com.renrenor.tools.booster.widget.promo.card.EmergencyAdItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class EmergencyAdFactory {
    /**
     * Shared across calls; it supplies the uniform value for the weighted pick.
     */
    private static Random random = new Random();

    public static EmergencyAdItem pickEmergencyAd(final Context context, int scene) {

        List<EmergencyAdEntry> entries = new ArrayList<>();
        EmergencyAdEntry entry = null;
        int index = 0;

        // Each pass reads every key suffixed with the current index, e.g. ad.title0 then
        // ad.title1. The loop ends at the first index whose package name is empty, so entries
        // after a gap are never read.
        do {
            entry = new EmergencyAdEntry();
            entry.bannerUrl = PropConfig.getString(context, "emergency_ads.prop",
                    "ad.bannerurl" + String.valueOf(index), null);
            entry.packageName = PropConfig.getString(context, "emergency_ads.prop",
                    "ad.packagename" + String.valueOf(index), null);
            entry.title = PropConfig.getString(context, "emergency_ads.prop",
                    "ad.title" + String.valueOf(index), null);
            entry.downloadUrl = PropConfig.getString(context, "emergency_ads.prop",
                    "ad.downloadurl" + String.valueOf(index), null);
            entry.description = PropConfig.getString(context, "emergency_ads.prop",
                    "ad.description" + String.valueOf(index), null);
            entry.logoUrl = PropConfig.getString(context, "emergency_ads.prop",
                    "ad.logourl" + String.valueOf(index), null);
            entry.position = PropConfig.getInt(context, "emergency_ads.prop",
                    "ad.position" + String.valueOf(index), 0);
            entry.weight = PropConfig.getFloat(context, "emergency_ads.prop",
                    "ad.weight" + String.valueOf(index), 0.0f);
            entry.buttonText = PropConfig.getString(context, "emergency_ads.prop",
                    "ad.btntext" + String.valueOf(index), null);
            entry.channel = PropConfig.getString(context, "emergency_ads.prop",
                    "ad.channel" + String.valueOf(index), null);
            if (TextUtils.isEmpty(entry.packageName)) {
                // 不合法的入口
                entry = null;
            } else {
                // Install state is recorded at read time; it is checked again during filtering
                // below.
                if (PackageChecker.isInstalled(context, entry.packageName)) {
                    entry.installed = true;
                }
            }
            if (entry != null) {
                entries.add(entry);
                index++;
            }
        } while (entry != null);

        // This check runs only after all entries have been read.
        if (scene < 0) {
            return null;
        }

        float totalWeight = 0.0f;
        List<EmergencyAdEntry> validEntries = new ArrayList<>();
        for (EmergencyAdEntry e : entries) {
            // 不在当前广告界面显示
            if ((e.position & scene) == 0) {
                continue;
            }

            // 没有合法的包名
            if (TextUtils.isEmpty(e.packageName)) {
                continue;
            }

            // 没有合法的图片
            if (TextUtils.isEmpty(e.bannerUrl)) {
                continue;
            }

            // 没有合法的标题
            if (TextUtils.isEmpty(e.title)) {
                continue;
            }

            // 已经安装了应用
            if (PackageChecker.isInstalled(context, e.packageName)) {
                continue;
            }

            if (e.installed) {
                // 已经安装了
                continue;
            }

            validEntries.add(e);
            // Negative weights are clamped to zero. Such an entry stays in the list, but its slice
            // below is empty, so it is never picked.
            if (e.weight <= 0.0f) {
                e.weight = 0.0f;
            }
            totalWeight += e.weight;
        }

        if (totalWeight <= 0.0f || validEntries.isEmpty()) {
            return null;
        }

        float lowerWeight = 0.0f;

        float value = random.nextFloat();

        for (final EmergencyAdEntry e : validEntries) {
            // Each entry owns the slice (lower, upper] of [0, 1], and nextFloat gives a value in
            // [0, 1). Example: weights 1 and 3 give a total of 4 and slices (0, 0.25] and (0.25,
            // 1]; a value of 0.6 skips the first and hits the second.
            float upperWeight = lowerWeight + (e.weight / totalWeight);
            if (value > lowerWeight && value <= upperWeight) {
                // 命中
                EmergencyAdItem ad = new EmergencyAdItem();
                ad.bannerUrl = e.bannerUrl;
                ad.logoUrl = e.logoUrl;
                ad.title = e.title;
                ad.description = e.description;
                ad.buttonClickListener = ad.cardClickListener = new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        // 跳转到外链下载
                        if (!TextUtils.isEmpty(e.downloadUrl)) {
                            // The new-task flag lets the launch work from a non-activity context.
                            // A launch failure is swallowed, and the counter is bumped only on
                            // success.
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(e.downloadUrl));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                                StatsReporter.addEventCount(context, 10089, 1);
                            } catch (Exception ignored) {
                            }
                        } else {
                            // Without a download link, the app page for the package and channel is
                            // opened instead.
                            DialogUtils.openAppPage(context, e.packageName, e.channel);
                        }
                    }
                };
                ad.buttonText = e.buttonText;
                return ad;
            }
            lowerWeight = upperWeight;
        }

        // Reached only when no slice contains the random value.
        return null;
    }

    /**
     * 广告入口
     */
    static final class EmergencyAdEntry {
        // 广告Banner
        String bannerUrl = null;
        // 推广应用的包名
        String packageName = null;
        // 标题
        String title = null;
        // 下载链接
        String downloadUrl = null;
        // 描述
        String description = null;
        // 应用Logo的下载链接
        String logoUrl = null;
        // 位置信息（使用位掩码）
        int position = 0;
        // 权重
        float weight = 0.0f;
        // 按钮文本
        String buttonText = null;
        // 渠道信息
        String channel = null;
        /**
         * Set when the package was already installed at read time; such entries are filtered out.
         */
        boolean installed = false;
    }
}
