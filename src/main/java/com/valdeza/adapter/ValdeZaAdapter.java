package com.valdeza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.android.commonlib.glidemodel.AppIconModel;
import com.android.commonlib.widget.expandable.StickyHeaderExpandableListView;
import com.android.commonlib.widget.expandable.holder.ExpandableChildHolder;
import com.android.commonlib.widget.expandable.holder.ExpandableGroupHolder;
import com.android.commonlib.widget.expandable.model.ExpandableChild;
import com.hermes.superb.oem.R;
import com.valdeza.holder.BatteryChildIconsHolder;
import com.valdeza.holder.BatteryChildTextHolder;
import com.valdeza.holder.BatteryGroupViewHolder;
import com.valdeza.model.item.BatteryGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The battery saver list: group headers (BatteryGroupViewHolder) with rows of app icons
 * (BatteryChildIconsHolder) or text (BatteryChildTextHolder); a tapped header folds its group.
 */
public class ValdeZaAdapter extends BaseExpandableListAdapter
        implements ExpandableListView.OnGroupClickListener, StickyHeaderExpandableListView.HeaderAdapter {
    private final Context context;
    private final LayoutInflater inflater;
    private List<BatteryGroup> groups = new ArrayList<>();

    public ValdeZaAdapter(Context context, List<BatteryGroup> groups) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        AppIconModel.register(context);
        setGroups(groups);
    }

    public void setGroups(List<BatteryGroup> groups) {
        this.groups = new ArrayList<>(groups);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        BatteryGroup group = groups.get(groupPosition);
        return group.children == null ? 0 : group.children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).children.get(childPosition);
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
    public int getChildTypeCount() {
        return 2;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        return ((ExpandableChild) getChild(groupPosition, childPosition)).getType() == 2 ? 1 : 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.g8_battery_group_item, parent, false);
            new BatteryGroupViewHolder(context, convertView);
        }
        groups.get(groupPosition).expanded = isExpanded;
        ((ExpandableGroupHolder) convertView.getTag()).bind(groups.get(groupPosition), groupPosition);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            if (getChildType(groupPosition, childPosition) == 1) {
                convertView = inflater.inflate(R.layout.g8_battery_child_text, parent, false);
                new BatteryChildTextHolder(context, convertView);
            } else {
                convertView = inflater.inflate(R.layout.g8_battery_child_icons, parent, false);
                new BatteryChildIconsHolder(context, convertView);
            }
        }
        ((ExpandableChildHolder) convertView.getTag()).bind(groups.get(groupPosition),
                getChild(groupPosition, childPosition), groupPosition, childPosition);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        BatteryGroup group = groups.get(groupPosition);
        group.expanded = !parent.isGroupExpanded(groupPosition);
        return false;
    }

    @Override
    public View getHeaderView(int groupPosition, View convertView, ExpandableListView parent) {
        return getGroupView(groupPosition, true, convertView, parent);
    }
}
