package com.renrenor.tools.booster.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.config.prop.file.PropConfig;
import com.lib.notification.NotificationCleanHelper;
import com.renrenor.global.utils.PackageChecker;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.cpu.ui.CpuTempDetectorActivity;
import com.renrenor.tools.booster.widget.card.BoostHomeHolder;
import com.renrenor.tools.booster.widget.card.CardViewHolder;
import com.renrenor.tools.booster.widget.card.model.AppCleanCard;
import com.renrenor.tools.booster.widget.card.model.BoostHomeModel;
import com.renrenor.tools.booster.widget.card.model.CardModel;
import com.sellelia.aar.applock.activity.AppLockPasswordActivity;
import com.selritec.cache.AppCleanActivity;
import com.selritec.cache.scanner.base.RubbishScanningActivity;
import com.valdeza.activity.BatterySaverActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's card list: the boost header card (RAM and disk gauges, feature entries) and
 * one app-clean card per supported app that is installed.
 */
public class HomeCardAdapter {
    /** Apps that get an app-clean card on home when installed. */
    private static final String[] APP_CLEAN_PACKAGES = {"com.whatsapp", "com.facebook.katana"};

    private final Activity activity;
    private final Context appContext;
    public final List<CardModel> cards = new ArrayList<>();
    public final CardAdapter adapter = new CardAdapter();
    public BoostHomeModel boostModel;
    public boolean appCleanFinished;

    public HomeCardAdapter(Activity activity, RecyclerView recyclerView) {
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
    }

    /** Builds the card list afresh. */
    public void initCardModels() {
        cards.clear();
        boostModel = createBoostModel();
        cards.add(boostModel);
        if (!appCleanFinished) {
            for (String pkg : APP_CLEAN_PACKAGES) {
                if (PackageChecker.isInstalled(appContext, pkg)) {
                    AppCleanCard card = new AppCleanCard();
                    card.packageName = pkg;
                    cards.add(card);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /** Reads the RAM and disk figures again into the boost card. */
    public void refreshBoostModel() {
        if (boostModel == null) {
            return;
        }
        fillMemory(boostModel);
        adapter.notifyDataSetChanged();
    }

    private void fillMemory(BoostHomeModel model) {
        ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        model.ramTotal = info.totalMem;
        model.ramUsed = info.totalMem - info.availMem;
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        model.diskTotal = stat.getBlockCountLong() * stat.getBlockSizeLong();
        model.diskUsed = model.diskTotal - stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    private BoostHomeModel createBoostModel() {
        BoostHomeModel model = new BoostHomeModel();
        fillMemory(model);
        model.boostClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (boostModel != null) {
                    boostModel.inProgress = true;
                }
                Intent intent = new Intent(activity, BoostHomeRouter.boostActivity);
                intent.putExtra("isFromHomePage", true);
                activity.startActivity(intent);
            }
        };
        model.junkClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, RubbishScanningActivity.class));
            }
        };
        model.antiVirusClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the security app named by the same prop the header card reads, or its
                // store page when it is not installed.
                String pkg = PropConfig.getString(appContext, "ever_package_name.prop", "name", "com.guardian.security.pri");
                Intent intent = appContext.getPackageManager().getLaunchIntentForPackage(pkg);
                if (intent == null) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
                }
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
            }
        };
        model.appLockClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLockPasswordActivity.launchLockScreen(activity);
            }
        };
        model.batteryClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BatterySaverActivity.launch(activity);
            }
        };
        model.notificationCleanClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationCleanHelper.startNotificationClean(appContext);
            }
        };
        model.cpuCoolerClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, CpuTempDetectorActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("temp", -1f);
                intent.putExtra("from", 1);
                activity.startActivity(intent);
            }
        };
        return model;
    }

    /** Shows one app-clean card: the app's name and its junk; a tap opens the app cleaner. */
    static final class AppCleanHolder extends CardViewHolder implements View.OnClickListener {
        private final Activity activity;
        private final TextView titleText;
        private final TextView summaryText;
        private AppCleanCard card;

        AppCleanHolder(Activity activity, View itemView) {
            super(itemView);
            this.activity = activity;
            titleText = itemView.findViewById(R.id.title);
            summaryText = itemView.findViewById(R.id.summary);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(CardModel model) {
            card = (AppCleanCard) model;
            titleText.setText(com.selritec.utils.app.AppLabels.getAppName(activity, card.packageName));
            summaryText.setText(Formatter.formatFileSize(activity, card.junkSize));
        }

        @Override
        public void onClick(View v) {
            if (card != null) {
                AppCleanActivity.startForResult(activity, 100, card.packageName);
            }
        }
    }

    final class CardAdapter extends RecyclerView.Adapter<CardViewHolder> {
        @Override
        public int getItemViewType(int position) {
            return cards.get(position).getType();
        }

        @Override
        public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == BoostHomeModel.TYPE) {
                return new BoostHomeHolder(activity, inflater.inflate(R.layout.card_boost_home, parent, false));
            }
            return new AppCleanHolder(activity, inflater.inflate(R.layout.card_home_app_clean, parent, false));
        }

        @Override
        public void onBindViewHolder(CardViewHolder holder, int position) {
            holder.bind(cards.get(position));
        }

        @Override
        public int getItemCount() {
            return cards.size();
        }
    }
}
