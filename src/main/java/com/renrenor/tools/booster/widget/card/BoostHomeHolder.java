/*
 * Drives the home dashboard header: RAM and disk usage gauges with percentage text, several
 * feature entry views, a notification-clean entry and an antivirus entry. The constructor looks up
 * all views once, picks the antivirus icon and ad badge from whether a security package is
 * installed, and colours both gauges. bind gives each entry the matching click listener from the
 * BoostHomeModel, refreshes the size texts and the red dot, and sets the gauge arcs. On a model's
 * first bind it starts an 800 ms count-up, and onAnimationUpdate raises the percentage texts from
 * 0 to the snapshotted values.
 */
package com.renrenor.tools.booster.widget.card;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.config.prop.file.PropConfig;
import com.lib.notification.NotificationAccessUtils;
import com.renrenor.global.utils.PackageChecker;
import com.renrenor.global.utils.PrefUtils;
import com.renrenor.tools.booster.AppConfig;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.ui.cpustom.DiskMeasureView;
import com.renrenor.tools.booster.widget.WidgetHelper;
import com.renrenor.tools.booster.widget.card.model.BoostHomeModel;
import com.renrenor.tools.booster.widget.card.model.CardModel;

import java.util.Locale;

public final class BoostHomeHolder extends CardViewHolder implements ValueAnimator.AnimatorUpdateListener, View.OnClickListener, CardBindable {

    private Context context = null;
    private View ramLayout = null;
    private View diskLayout = null;
    private View boostCloud;
    private View boostRocketParent;
    private View boostRocket = null;
    private View memoryBoostView = null;
    private View junkFilesView = null;
    private View antiVirusEntry;
    private View appLockView = null;
    private View valdeZaView = null;
    private View notificationCleanView = null;
    private View cpuCoolerView = null;
    private TextView ramOccupyText = null;
    private TextView diskOccupyText = null;
    private TextView ramInfoText = null;
    private TextView diskInfoText = null;

    private View homeRainbow;

    private View birdTextParent;
    private ImageView headerBubble;
    private View headerFlashingBubble;

    /**
     * Snapshot of the model's figures from its first bind; the count-up reads these fields, not
     * the model.
     */
    private long ramUsed = 0L;
    private long ramTotal = 0L;
    private long diskUsed = 0L;
    private long diskTotal = 0L;

    private final Interpolator accelerateInterpolator = new AccelerateInterpolator();
    private final Interpolator decelerateInterpolator = new DecelerateInterpolator();

    private DiskMeasureView ramMeasureView;
    private DiskMeasureView diskMeasureView;

    private AnimatorSet pulseAnimatorSet;
    private BoostHomeModel boostModel;
    private ImageView notificationRedDot;
    private ImageView notificationCleanIcon;
    private TextView notificationCleanText;

    /**
     * Resolved once in the constructor from the prop config and used there for the installed
     * check.
     */
    final String securityPackageName;

    private ImageView adImage;

    /**
     * Message 100 removes any queued copy of itself and reposts after 2000 ms, so once posted it
     * repeats every two seconds with only one copy in the queue.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    removeMessages(100);
                    sendEmptyMessageDelayed(100, 2000L);
                    break;
            }
        }
    };

    private ImageView antiVirusIcon;
    private ValueAnimator progressAnimator;

    public BoostHomeHolder(Context context, View view) {
        super(view);
        this.context = context;
        securityPackageName = PropConfig.getString(context, "ever_package_name.prop", "name", "com.guardian.security.pri");
        ramLayout = view.findViewById(R.id.ram_layout);
        diskLayout = view.findViewById(R.id.disk_layout);
        boostRocket = view.findViewById(R.id.boost_rocket);

        boostCloud = view.findViewById(R.id.boost_cloud);
        boostRocketParent = view.findViewById(R.id.boost_rocket_parent);

        memoryBoostView = view.findViewById(R.id.new_home_memory_boost);
        junkFilesView = view.findViewById(R.id.new_home_junk_files);
        antiVirusEntry = view.findViewById(R.id.new_home_anti_virus_home_entry);

        antiVirusIcon = view.findViewById(R.id.boost_home_header_antivirus_icon);
        adImage = view.findViewById(R.id.im_ad);

        // When the package is missing, the ad badge shows and the red icon is used. When it is
        // installed, the badge is INVISIBLE, which keeps its layout space, and the plain icon is
        // used. This runs only at construction, so installing or removing the package later is not
        // reflected until a new holder is built.
        if (!PackageChecker.isInstalled(context, securityPackageName)) {
            adImage.setVisibility(View.VISIBLE);
            antiVirusIcon.setImageResource(R.drawable.icon_av_home_red);
        } else {
            adImage.setVisibility(View.INVISIBLE);
            antiVirusIcon.setImageResource(R.drawable.icon_av_home);

        }

        appLockView = view.findViewById(R.id.new_home_app_lock);
        valdeZaView = view.findViewById(R.id.new_home_battey_save);
        notificationCleanView = view.findViewById(R.id.new_home_notification_clean);
        cpuCoolerView = view.findViewById(R.id.new_home_cpu_cooler);

        notificationRedDot = view.findViewById(R.id.iv_notification_red_dot);
        notificationCleanIcon = view.findViewById(R.id.iv_notification_clean);
        notificationCleanText = view.findViewById(R.id.tv_notification_clean);

        ramOccupyText = view.findViewById(R.id.ram_occupy_portion);
        diskOccupyText = view.findViewById(R.id.disk_occupy_portion);
        ramInfoText = view.findViewById(R.id.ram_info);
        diskInfoText = view.findViewById(R.id.disk_info);

        homeRainbow = view.findViewById(R.id.home_rainbow);
        // The rainbow is only ever hidden here, never shown again, so the flag counts only as it
        // stands when the holder is built.
        if (!AppConfig.showRainbow) {
            homeRainbow.setVisibility(View.GONE);
        }

        birdTextParent = view.findViewById(R.id.boost_home_header_bird_text_parent);
        headerBubble = view.findViewById(R.id.home_header_bubble);
        headerFlashingBubble = view.findViewById(R.id.home_header_flashing_bubble);

        if (headerBubble != null) {
            headerBubble.setOnClickListener(this);
        }


        // setup disk measure view
        ramMeasureView = view.findViewById(R.id.ram_disk);
        // Four sweep-gradient stops whose first and last colours match, so the colour is the same
        // on both sides of the point where the sweep starts and ends; the disk gauge below follows
        // the same pattern.
        int gradientColor[] = new int[4];
        gradientColor[0] = Color.parseColor("#fff1a8");
        gradientColor[1] = Color.parseColor("#ffc411");
        gradientColor[2] = Color.parseColor("#ffc411");
        gradientColor[3] = Color.parseColor("#fff1a8");
        ramMeasureView.setSweepGradientColor(gradientColor);

        diskMeasureView = view.findViewById(R.id.disk_disk);
        // update color attrs appropriately
        gradientColor = new int[4];
        gradientColor[0] = Color.parseColor("#BFF2FB");
        gradientColor[1] = Color.parseColor("#339bfe");
        gradientColor[2] = Color.parseColor("#339bfe");
        gradientColor[3] = Color.parseColor("#BFF2FB");
        diskMeasureView.setSweepGradientColor(gradientColor);
    }

    @Override
    public final void bind(CardModel model) {
        if (model == null) {
            return;
        }
        // Cast without a type check, so a CardModel of any other type throws ClassCastException.
        boostModel = (BoostHomeModel) model;
        cpuCoolerView.setOnClickListener(this);

        WidgetHelper.applyTouchEffect(ramLayout);
        WidgetHelper.applyTouchEffect(diskLayout);

        // The RAM gauge opens the same action as the memory-boost entry, and the disk gauge the
        // same action as the junk-files entry.
        ramLayout.setOnClickListener(boostModel.boostClickListener);
        // Calls cleanClickListener only when the model supplies one.
        View.OnClickListener junkAction = new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (boostModel.cleanClickListener != null) {
                    boostModel.cleanClickListener.onAction();
                }
            }
        };

        diskLayout.setOnClickListener(boostModel.junkClickListener);

        memoryBoostView.setOnClickListener(boostModel.boostClickListener);
        junkFilesView.setOnClickListener(boostModel.junkClickListener);
        antiVirusEntry.setOnClickListener(boostModel.antiVirusClickListener);
        appLockView.setOnClickListener(boostModel.appLockClickListener);
        valdeZaView.setOnClickListener(boostModel.batteryClickListener);
        notificationCleanView.setOnClickListener(boostModel.notificationCleanClickListener);
        // This replaces the holder itself, set as the listener at the start of bind, so cpu cooler
        // clicks go to the model's listener.
        cpuCoolerView.setOnClickListener(boostModel.cpuCoolerClickListener);

        boostRocket.setVisibility(View.VISIBLE);

        // cancelAnimation is a one-shot request: the bind that reads it clears it, so a later bind
        // does not cancel again.
        if (boostModel.cancelAnimation) { // 取消动画
            boostModel.cancelAnimation = false;
            if (pulseAnimatorSet != null && pulseAnimatorSet.isRunning()) {
                pulseAnimatorSet.cancel();
            }
        }

        // The count-up runs once per model. animationShown survives rebinds of the same model, so
        // recycling does not replay it. The used/total fields are snapshotted only here, so later
        // binds keep these values for the arcs.
        if (!boostModel.animationShown) {
            ramUsed = boostModel.ramUsed;
            ramTotal = boostModel.ramTotal;
            diskUsed = boostModel.diskUsed;
            diskTotal = boostModel.diskTotal;
            // animation if never show
            progressAnimator = ValueAnimator.ofInt(0, 100).setDuration(800L);
            progressAnimator.addUpdateListener(this);
            progressAnimator.start();
            boostModel.animationShown = true;
        }

        // Used and total come from the model on every bind.
        ramInfoText.setText(formatStorageInfo(context, boostModel.ramUsed, boostModel.ramTotal));
        diskInfoText.setText(formatStorageInfo(context, boostModel.diskUsed, boostModel.diskTotal));

        // When notification cleaning is supported, the red dot shows only while notification
        // access is off and the stored flag, read with a default of false, is not set. Otherwise
        // the entry is relabelled as advanced cleaning with its own icon, and the dot is hidden.
        if (com.android.commonlib.utils.DeviceUtils.isNotificationCleanSupported()) {
            boolean isNotificationRedDotChecked = PrefUtils.getBoolean(context, "sp_key_checked_notification_clean", false);
            boolean isRedDotVisible = com.android.commonlib.utils.DeviceUtils.isNotificationCleanSupported() && !NotificationAccessUtils.isNotificationAccessEnabled(context.getApplicationContext()) && !isNotificationRedDotChecked;
            notificationRedDot.setVisibility(isRedDotVisible ? View.VISIBLE : View.INVISIBLE);
        } else {
            notificationCleanIcon.setImageResource(R.drawable.ic_home_deep_clean);
            notificationRedDot.setVisibility(View.INVISIBLE);
            notificationCleanText.setText(R.string.string_advanced_cleaning);
        }

        if (diskMeasureView != null) {
            // The arc angle is the used share of a full circle, truncated: 32 GB used of 64 GB
            // gives 360 × 0.5 = 180. A zero total with zero used is 0/0, which is NaN and casts to
            // 0. A positive used over a zero total is infinity, which casts to Integer.MAX_VALUE.
            diskMeasureView.setSweepAngle((int) (360F * ((float) diskUsed / (float) diskTotal)));
        }

        if (ramMeasureView != null) {
            ramMeasureView.setSweepAngle((int) (360F * ((float) ramUsed / (float) ramTotal)));
        }
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // progress runs from 0 to 100. Each gauge shows that percent of its used amount as a
        // percentage of its total. For example, 3 GB used of 4 GB at progress 50 gives 1.5 GB, and
        // 1.5 × 100 / 4 truncates to 37; at progress 100 it reaches 75.
        int progress = (int) animation.getAnimatedValue();
        long ramPieceUsed = progress * (long) ramUsed / 100L;
        long diskPieceUsed = progress * (long) diskUsed / 100L;
        int ramPercent = percentOf(ramPieceUsed, ramTotal);
        int diskPercent = percentOf(diskPieceUsed, diskTotal);
        ramOccupyText.setText(String.valueOf(ramPercent));
        diskOccupyText.setText(String.valueOf(diskPercent));
    }

    /**
     * Both sizes pass through FormatUtils.formatSize and fill the two placeholders of the
     * common_storage_info string. Locale.US keeps the formatting the same whatever the device
     * locale is.
     */
    private static String formatStorageInfo(Context context, long used, long total) {
        String usedString = com.android.commonlib.utils.FormatUtils.formatSize(used);
        String totalString = com.android.commonlib.utils.FormatUtils.formatSize(total);
        return String.format(Locale.US, context.getResources().getString(R.string.common_storage_info), usedString, totalString);
    }

    /**
     * Returns 0 when either value is zero or negative, which also keeps a zero total from dividing
     * by zero. Otherwise the share is truncated toward zero, so 999 of 1000 gives 99.
     */
    private static int percentOf(long used, long total) {
        int percent = 0;
        if (used > 0 && total > 0) {
            percent = (int) (used * 100L / total);
        }
        return percent;
    }


    /**
     * A single callback, which the junk action wrapper in bind invokes.
     */
    public interface CleanClickListener {
        void onAction();
    }

    @Override
    public final void onClick(View v) {
        v.getId();
    }
}
