package com.renrenor.tools.booster.model.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.commonlib.utils.FormatUtils;
import com.android.commonlib.widget.expandable.StickyHeaderExpandableListView;
import com.android.commonlib.widget.expandable.model.ExpandableChild;
import com.android.commonlib.widget.expandable.model.ExpandableGroup;
import com.pexa.taskmanager.processclear.ProcessRunningInfo;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.model.ItemCheckListener;
import com.renrenor.tools.booster.model.ItemClickListener;
import com.renrenor.tools.booster.model.ProcessGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The boost list: a header row per group (type 0 stoppable, type 2 background) with a group tick,
 * and a row per app (icon, name, memory, tick). Taps go to the listeners; a tap on an app's icon
 * reports the package through listCallback. selectedInfos / selectedSize are the ticked apps.
 */
public class BoostListAdapter extends BaseExpandableListAdapter
        implements StickyHeaderExpandableListView.HeaderAdapter, ExpandableListView.OnGroupClickListener {

    public interface IAppListCallBack {
        void onListChanged();

        void onPackageClicked(String pkg);
    }

    public final Context context;
    public Handler handler = new Handler(Looper.getMainLooper());
    private List<ProcessGroup> groups;
    public IAppListCallBack listCallback;
    public ItemCheckListener itemCheckListener;
    public ItemClickListener itemClickListener;
    /** Ticked apps' memory in KB. */
    public long selectedSize;
    public final List<ProcessRunningInfo> selectedInfos = new ArrayList<>();

    public BoostListAdapter(Context context, List<ProcessGroup> groups) {
        this.context = context;
        this.groups = groups;
    }

    public void setGroups(List<ProcessGroup> groups) {
        this.groups = groups;
    }

    public int getSelectedCount() {
        return selectedInfos.size();
    }

    public boolean hasSelection() {
        return !selectedInfos.isEmpty();
    }

    public ArrayList<ProcessRunningInfo> getSelectedInfos() {
        return new ArrayList<>(selectedInfos);
    }

    public int getGroupType(int groupPosition) {
        return groupPosition < groups.size() ? groups.get(groupPosition).type : -1;
    }

    /**
     * getGroupType (the process type, 0 or 2) is also the list's group view type, so the list
     * must know three group view types (0..2).
     */
    @Override
    public int getGroupTypeCount() {
        return 3;
    }

    public ExpandableGroup getGroupItem(int groupPosition) {
        return groupPosition < groups.size() ? groups.get(groupPosition) : null;
    }

    public ExpandableChild getChildItem(int groupPosition, int childPosition) {
        if (groupPosition >= groups.size()) {
            return null;
        }
        List<ProcessRunningInfo> infos = groups.get(groupPosition).infos;
        return childPosition < infos.size() ? infos.get(childPosition) : null;
    }

    private boolean isGroupChecked(ProcessGroup group) {
        for (ProcessRunningInfo info : group.infos) {
            if (!info.checked) {
                return false;
            }
        }
        return !group.infos.isEmpty();
    }

    /** Ticks or unticks every app of the group. */
    public void setGroupChecked(int groupPosition, boolean checked) {
        if (groupPosition >= groups.size()) {
            return;
        }
        for (ProcessRunningInfo info : groups.get(groupPosition).infos) {
            if (info.checked != checked) {
                updateChildChecked(groups.get(groupPosition), info, checked);
                if (checked) {
                    selectedInfos.add(info);
                } else {
                    selectedInfos.remove(info);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void updateChildChecked(ProcessGroup group, ProcessRunningInfo info, boolean checked) {
        if (info.checked != checked) {
            info.checked = checked;
            selectedSize += checked ? info.memory : -info.memory;
        }
        changed();
    }

    /** Takes an app out of the selection (it was stopped or removed). */
    public void removeInfo(ProcessRunningInfo info) {
        if (selectedInfos.remove(info)) {
            selectedSize -= info.memory;
        }
        for (ProcessGroup group : groups) {
            group.infos.remove(info);
        }
        changed();
    }

    private void changed() {
        notifyDataSetChanged();
        if (listCallback != null) {
            listCallback.onListChanged();
        }
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).infos.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).infos.get(childPosition);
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

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.boost_list_group, parent, false);
        final ProcessGroup group = groups.get(groupPosition);
        ((TextView) view.findViewById(R.id.title)).setText(context.getString(
                group.type == ProcessGroup.TYPE_BACKGROUND ? R.string.boost_group_background : R.string.boost_group_stoppable,
                group.infos.size()));
        final CheckBox checkBox = view.findViewById(R.id.action);
        final boolean checked = isGroupChecked(group);
        checkBox.setChecked(checked);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.setChecked(checked);
                if (itemCheckListener != null) {
                    itemCheckListener.onGroupCheckClicked(groupPosition, checked);
                }
            }
        });
        return view;
    }

    @Override
    public View getHeaderView(int groupPosition, View convertView, ExpandableListView parent) {
        return getGroupView(groupPosition, true, convertView, parent);
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.boost_list_child, parent, false);
        final ProcessRunningInfo info = groups.get(groupPosition).infos.get(childPosition);
        ImageView icon = view.findViewById(R.id.logo);
        try {
            icon.setImageDrawable(context.getPackageManager().getApplicationIcon(info.packageName));
        } catch (PackageManager.NameNotFoundException e) {
            icon.setImageResource(R.drawable.default_apk_icon);
        }
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listCallback != null) {
                    listCallback.onPackageClicked(info.packageName);
                }
            }
        });
        ((TextView) view.findViewById(R.id.title)).setText(info.getLabel(context));
        ((TextView) view.findViewById(R.id.summary)).setText(FormatUtils.formatSize(info.memory * 1024));
        final CheckBox checkBox = view.findViewById(R.id.action);
        checkBox.setChecked(info.checked);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.setChecked(info.checked);
                if (itemClickListener != null) {
                    itemClickListener.onChildCheckClicked(groupPosition, childPosition, info.checked);
                }
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onChildClicked(groupPosition, childPosition);
                }
            }
        });
        return view;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return false;
    }
}
