package com.ui.widget.listview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.commonlib.utils.FormatUtils;
import com.renrenor.media.model.MediaFile;
import com.renrenor.media.model.MediaGroup;
import com.ui.lib.customview.CommonCheckBox;

import java.util.ArrayList;
import java.util.List;

/**
 * Media groups with their files. Ticking a file or a whole group reports the change in ticked
 * bytes (positive when ticked, negative when unticked) to the selection listener; tapping a file
 * asks the open listener to play it.
 */
public class CleanListAdapter extends BaseExpandableListAdapter {

    public interface OnAudioOpenListener {
        void openAudio(String path);
    }

    public interface OnSelectionChangeListener {
        void onSizeChanged(long changedBytes);
    }

    public OnSelectionChangeListener selectionListener;
    /** False for lists that tick nothing (the uninstall list): the rows show no check box. */
    public boolean checkable = true;

    private final Context context;
    private final PinnedHeaderExpListView listView;
    private final OnAudioOpenListener openListener;
    private List<MediaGroup> groups = new ArrayList<MediaGroup>();

    public CleanListAdapter(Context context, PinnedHeaderExpListView listView, OnAudioOpenListener openListener) {
        this.context = context;
        this.listView = listView;
        this.openListener = openListener;
    }

    /** Starts with an empty list. */
    public void init() {
        groups = new ArrayList<MediaGroup>();
        notifyDataSetChanged();
    }

    public void setData(List<MediaGroup> groups) {
        this.groups = groups == null ? new ArrayList<MediaGroup>() : groups;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (listView != null) {
            listView.updateHeader();
        }
    }

    private void select(MediaFile file, boolean selected) {
        if (file.isSelected() == selected) {
            return;
        }
        file.setSelected(selected);
        if (selectionListener != null) {
            selectionListener.onSizeChanged(selected ? file.size : -file.size);
        }
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<MediaFile> items = groups.get(groupPosition).items;
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).items.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private int dp(int v) {
        return (int) (v * context.getResources().getDisplayMetrics().density);
    }

    private LinearLayout row(boolean group) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(dp(16), dp(10), dp(16), dp(10));
        if (group) {
            row.setBackgroundColor(Color.rgb(0xF2, 0xF3, 0xF5));
        }
        ImageView icon = new ImageView(context);
        row.addView(icon, new LinearLayout.LayoutParams(dp(group ? 32 : 0), dp(32)));
        TextView title = new TextView(context);
        title.setTextColor(Color.BLACK);
        title.setPadding(dp(8), 0, dp(8), 0);
        row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView size = new TextView(context);
        size.setTextColor(Color.DKGRAY);
        row.addView(size);
        CommonCheckBox box = new CommonCheckBox(context);
        box.setVisibility(checkable ? View.VISIBLE : View.GONE);
        row.addView(box, new LinearLayout.LayoutParams(dp(32), dp(32)));
        return row;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        LinearLayout row = convertView == null ? row(true) : (LinearLayout) convertView;
        final MediaGroup group = groups.get(groupPosition);
        ((ImageView) row.getChildAt(0)).setImageDrawable(group.icon);
        ((TextView) row.getChildAt(1)).setText(group.title);
        ((TextView) row.getChildAt(2)).setText(FormatUtils.formatSize(group.size));
        CommonCheckBox box = (CommonCheckBox) row.getChildAt(3);
        box.setChecked(group.state != MediaGroup.STATE_NONE);
        box.setType(group.state == MediaGroup.STATE_SOME ? CommonCheckBox.CheckType.PARTLY_CHECK
                : CommonCheckBox.CheckType.CHECK);
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean select = group.state != MediaGroup.STATE_ALL;
                if (group.items != null) {
                    for (MediaFile file : group.items) {
                        select(file, select);
                    }
                }
                group.refresh();
                notifyDataSetChanged();
            }
        });
        return row;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        LinearLayout row = convertView == null ? row(false) : (LinearLayout) convertView;
        final MediaGroup group = groups.get(groupPosition);
        final MediaFile file = group.items.get(childPosition);
        ((TextView) row.getChildAt(1)).setText(file.name);
        ((TextView) row.getChildAt(2)).setText(FormatUtils.formatSize(file.size));
        CommonCheckBox box = (CommonCheckBox) row.getChildAt(3);
        box.setChecked(file.isSelected());
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(file, !file.isSelected());
                group.refresh();
                notifyDataSetChanged();
            }
        });
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (openListener != null) {
                    openListener.openAudio(file.path);
                }
            }
        });
        return row;
    }
}
