/*
 * Builds the rate-us card, or returns null when it should not show. The card requires the
 * show_rate_us_card prop to be 1, the key_show_rate_us preference to be unset and the Play Store
 * package to be installed. Clicking the card or button sets that preference, so every later call
 * returns null. The click then either shows a toast or opens the rating page, and logs a click
 * event for the calling result page.
 */
package com.renrenor.tools.booster.widget.promo;

import android.content.Context;
import android.os.Build;
import android.view.View;

import com.config.prop.file.PropConfig;
import com.renrenor.global.utils.PrefUtils;
import com.renrenor.launcher.stats.StatsReporter;
import com.renrenor.launcher.stats.event.LauncherEventLogger;
import com.renrenor.tools.booster.R;
import com.android.commonlib.utils.DialogUtils;
import com.renrenor.tools.booster.widget.promo.card.RateUsCardItem;
import com.ui.lib.customview.CustomToast;

import org.obvabex.common.utils.PackageUtil;

public final class RateUsCardFactory {
    public static RateUsCardItem buildRateUsCard(final Context context, final int scene) {
        int showRateUsFlag = PropConfig.getInt(context, "common_prop.prop", "show_rate_us_card", 0);
        if (showRateUsFlag != 1) {
            return null;
        }

        // Defaults to false, so the card is offered until the first click stores true.
        boolean checked = PrefUtils.getBoolean(context, "key_show_rate_us", false);
        if (!checked) {
            if (PackageUtil.isInstalled(context, "com.android.vending")) {
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        StatsReporter.logEvent(context, 10304);
                        PrefUtils.putBoolean(context, "key_show_rate_us", true);

                        // A stored count above 3 counts as reviewed. For example, a count of 4
                        // opens the rating page on any API level, while 3 shows the toast on Jelly
                        // Bean and later.
                        boolean reviewed = PrefUtils.getInt(context, "sp_key_show_rate_star_count", 0) > 3;
                        // Below Jelly Bean the rating page is opened whatever the count.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !reviewed) {
                            new CustomToast(context).show(context.getString(R.string.string_gdpr_form_toast));
                        } else {
                            // 直接跳转
                            DialogUtils.openRatePage(context);
                        }

                        // Each known scene code maps to its page name for the launcher event log
                        // and to its own counter. Other codes, such as 304, log nothing beyond the
                        // event above.
                        switch (scene) {
                            case 301: {
                                LauncherEventLogger.logEvent("MemoryBoostResultPage", "Rate Us", "Card");
                                StatsReporter.addEventCount(context, 10380, 1);
                                break;
                            }
                            case 302:
                                LauncherEventLogger.logEvent("CpuCoolerResultPage", "Rate Us", "Card");
                                StatsReporter.addEventCount(context, 10381, 1);
                                break;
                            case 303:
                                LauncherEventLogger.logEvent("JunkFilesResultPage", "Rate Us", "Card");
                                StatsReporter.addEventCount(context, 10382, 1);
                                break;
                            case 305: {
                                LauncherEventLogger.logEvent("AntivirusSettingPage", "Rate Us", "Card");
                                StatsReporter.addEventCount(context, 10384, 1);
                                break;
                            }
                            case 306: {
                                LauncherEventLogger.logEvent("WhatsappCleanResultPage", "Rate Us", "Card");
                                StatsReporter.addEventCount(context, 10383, 1);
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                    }
                };
                RateUsCardItem item = new RateUsCardItem();
                // The same listener serves both the card and the button, so either tap behaves the
                // same.
                item.cardClickListener = listener;
                item.buttonClickListener = listener;
                return item;
            }
        }

        return null;
    }
}
