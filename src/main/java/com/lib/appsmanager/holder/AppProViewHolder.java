package com.lib.appsmanager.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.commonlib.recycler.holder.BaseHolder;
import com.android.commonlib.utils.FormatUtils;
import com.lib.appsmanager.R;
import com.lib.appsmanager.item.AppCleanItem;
import com.lib.appsmanager.item.AppCleanSubItem;
import com.lib.appsmanager.item.CleanItem;
import com.lib.appsmanager.widget.ScanAnimView;
import com.selritec.utils.app.AppLabels;

import java.util.ArrayList;
import java.util.List;

/**
 * The app cleaning card: one row per installed messaging app with the size of its files; a tap
 * on a row opens that app's cleaning.
 */
public class AppProViewHolder extends BaseHolder {

    public interface AppProListener {
        void onAppClick(String packageName);

        /** state: 0 nothing found, 1 scanning, 2 no app to scan, 3 done. */
        void onScanStateChanged(CleanItem item, int state);
    }

    public ScanAnimView animView;
    public View loadingView;
    public List<AppCleanSubItem> subItems = new ArrayList<AppCleanSubItem>();

    private final Context context;
    private final TextView titleView;
    private final LinearLayout appList;
    private AppCleanItem item;

    public AppProViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        animView = itemView.findViewById(R.id.dc_app_pro_anim);
        loadingView = itemView.findViewById(R.id.dc_app_pro_loading);
        titleView = itemView.findViewById(R.id.dc_item_title);
        appList = itemView.findViewById(R.id.dc_app_pro_list);
    }

    @Override
    public void bind(Object entity) {
        if (!(entity instanceof AppCleanItem)) {
            return;
        }
        item = (AppCleanItem) entity;
        subItems = item.subItems;
        titleView.setText(R.string.g6_app_clean_title);
        loadingView.setVisibility(item.scanning ? View.VISIBLE : View.GONE);
        appList.removeAllViews();
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        for (final AppCleanSubItem sub : subItems) {
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(0, pad / 2, 0, pad / 2);
            TextView name = new TextView(context);
            name.setText(AppLabels.getAppName(context, sub.packageName));
            name.setTextColor(Color.BLACK);
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView size = new TextView(context);
            size.setText(sub.scanning ? context.getString(R.string.g6_scanning) : FormatUtils.formatSize(sub.size));
            size.setTextColor(Color.DKGRAY);
            row.addView(size);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item != null && item.appProListener != null) {
                        item.appProListener.onAppClick(sub.packageName);
                    }
                }
            });
            appList.addView(row);
        }
    }

    /** After everything was cleaned: the app rows fade to show the card is done. */
    public void playCleanAnimation(long delay) {
        appList.animate().alpha(0.4f).setStartDelay(delay).setDuration(300).start();
    }
}
