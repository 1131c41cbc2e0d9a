package com.sellelia.aar.applock.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.commonlib.data.GroupInfo;
import com.android.commonlib.widget.expandable.StickyHeaderExpandableListView;
import com.android.commonlib.widget.expandable.model.ExpandableChild;
import com.android.commonlib.widget.expandable.model.ExpandableGroup;
import com.sellelia.aar.applock.data.model.AppInfo;
import com.sellelia.aar.applock.widget.adapter.recovery.RecoveryOption;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's list: groups (recovery options, recommended, others) of app rows with a lock
 * switch each, and recovery option rows.
 */
public class AppGroupAdapter extends BaseExpandableListAdapter
        implements StickyHeaderExpandableListView.HeaderAdapter, ExpandableListView.OnGroupClickListener {
    private final Context context;
    private List<ExpandableGroup> groups;
    public boolean usageAccessGranted;

    public AppGroupAdapter(Context context, List<ExpandableGroup> groups) {
        this.context = context;
        this.groups = new ArrayList<ExpandableGroup>(groups);
    }

    public void setGroups(List<ExpandableGroup> groups) {
        this.groups = groups == null ? new ArrayList<ExpandableGroup>() : new ArrayList<ExpandableGroup>(groups);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getChildren().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getChildren().get(childPosition);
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView title = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        title.setPadding(24, 16, 24, 16);
        ExpandableGroup group = groups.get(groupPosition);
        title.setText(group instanceof GroupInfo ? ((GroupInfo) group).title : "");
        return title;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ExpandableChild child = groups.get(groupPosition).getChildren().get(childPosition);
        LinearLayout row = new LinearLayout(context);
        row.setPadding(24, 12, 24, 12);
        TextView label = new TextView(context);
        row.addView(label, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (child instanceof AppInfo) {
            final AppInfo app = (AppInfo) child;
            label.setText(app.label);
            CheckBox toggle = new CheckBox(context);
            toggle.setChecked(app.locked);
            toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    app.locked = isChecked;
                    if (app.toggleListener != null) {
                        app.toggleListener.onToggle(app);
                    }
                }
            });
            row.addView(toggle);
        } else if (child instanceof RecoveryOption) {
            final RecoveryOption option = (RecoveryOption) child;
            label.setText(option.title + "\n" + option.description);
            row.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (option.listener == null) {
                        return;
                    }
                    if (option.type == 2) {
                        option.listener.onEmailReset();
                    } else {
                        option.listener.onQuestionReset();
                    }
                }
            });
        }
        return row;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getHeaderView(int groupPosition, View convertView, ExpandableListView parent) {
        return getGroupView(groupPosition, true, convertView, parent);
    }

    /** Groups stay open: a click on a group header does nothing. */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return true;
    }
}
