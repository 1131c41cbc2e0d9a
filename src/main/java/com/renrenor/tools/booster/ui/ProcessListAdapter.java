package com.renrenor.tools.booster.ui;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pexa.taskmanager.processclear.ProcessRunningInfo;
import com.renrenor.tools.booster.R;

import java.util.List;

/**
 * The running apps as a row of items: the app's name, and its icon when showIcon is on.
 */
public class ProcessListAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<ProcessRunningInfo> processes;
    public boolean showIcon = true;

    public ProcessListAdapter(Activity activity, List<ProcessRunningInfo> processes) {
        this.activity = activity;
        this.processes = processes;
    }

    @Override
    public int getCount() {
        return processes == null ? 0 : processes.size();
    }

    @Override
    public ProcessRunningInfo getItem(int position) {
        return processes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.process_list_item, parent, false);
        ProcessRunningInfo info = getItem(position);
        ((TextView) view.findViewById(R.id.title)).setText(info.getLabel(activity));
        ImageView icon = view.findViewById(R.id.logo);
        if (showIcon) {
            icon.setVisibility(View.VISIBLE);
            try {
                icon.setImageDrawable(activity.getPackageManager().getApplicationIcon(info.packageName));
            } catch (PackageManager.NameNotFoundException e) {
                icon.setImageResource(R.drawable.default_apk_icon);
            }
        } else {
            icon.setVisibility(View.GONE);
        }
        return view;
    }
}
