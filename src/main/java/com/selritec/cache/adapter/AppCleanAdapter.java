package com.selritec.cache.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.commonlib.utils.FormatUtils;
import com.android.commonlib.widget.expandable.StickyHeaderExpandableListView;
import com.android.commonlib.widget.expandable.model.ExpandableChild;
import com.renrenor.clean.model.CleanResult;
import com.selritec.cache.AppCleanDetailListActivity;
import com.selritec.cache.appclean.model.AppCleanGroup;
import com.selritec.cache.appclean.model.ChildClickListener;
import com.selritec.cache.appclean.model.ChildItemGroup;
import com.ui.lib.customview.CommonCheckBox;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The detail list: age groups with a tick for the whole group, and under them file rows or rows
 * of picture thumbnails, each with its own tick. Ticks change through stateHandler (what 1 all,
 * 2 a group, 3 a row, 4 a picture in a grid row) so they apply on the main thread in order.
 */
public class AppCleanAdapter extends BaseExpandableListAdapter
        implements ExpandableListView.OnGroupClickListener, StickyHeaderExpandableListView.HeaderAdapter {

    public interface CheckBoxCallback {
        void onCheckChanged(long selectedSize, int selectedCount);
    }

    public interface SelectionCallback {
        void onSelectionChanged(int size, boolean checked);
    }

    public CheckBoxCallback checkBoxCallback;
    public SelectionCallback selectionCallback;
    public ChildClickListener childClickListener;

    /** The ticked files, in the order they were ticked. */
    public final Set<CleanResult.CleanItem> selectedItems = new LinkedHashSet<CleanResult.CleanItem>();
    public long selectedSize;

    public Handler stateHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            android.os.Bundle data = msg.getData();
            boolean checked = data.getBoolean("extra_checked");
            int g = data.getInt("extra_group_position", -1);
            int c = data.getInt("extra_child_position", -1);
            switch (msg.what) {
                case 1:
                    for (AppCleanGroup group : groups) {
                        setGroupChecked(group, checked);
                    }
                    notifyDataSetChanged();
                    if (selectionCallback != null) {
                        selectionCallback.onSelectionChanged(selectedItems.size(), checked);
                    }
                    return;
                case 2:
                    if (g >= 0 && g < groups.size()) {
                        setGroupChecked(groups.get(g), checked);
                    }
                    break;
                case 3: {
                    ExpandableChild child = childAt(g, c);
                    if (child instanceof CleanResult.CleanItem) {
                        setItemChecked((CleanResult.CleanItem) child, checked);
                    } else if (child instanceof ChildItemGroup) {
                        for (CleanResult.CleanItem item : ((ChildItemGroup) child).items) {
                            setItemChecked(item, checked);
                        }
                    }
                    break;
                }
                case 4: {
                    ExpandableChild child = childAt(g, c);
                    int i = data.getInt("extra_child_item_position", -1);
                    if (child instanceof ChildItemGroup && i >= 0 && i < ((ChildItemGroup) child).items.size()) {
                        setItemChecked(((ChildItemGroup) child).items.get(i), checked);
                    }
                    break;
                }
                default:
                    return;
            }
            if (g >= 0 && g < groups.size()) {
                refreshGroupTick(groups.get(g));
            }
            notifyDataSetChanged();
            if (checkBoxCallback != null) {
                checkBoxCallback.onCheckChanged(selectedSize, selectedItems.size());
            }
        }
    };

    private final Context context;
    private List<AppCleanGroup> groups;

    public AppCleanAdapter(Context context, List<AppCleanGroup> groups) {
        this.context = context;
        setGroups(groups);
    }

    public void setGroups(List<AppCleanGroup> groups) {
        this.groups = groups == null ? new ArrayList<AppCleanGroup>() : groups;
        // ticks of files that are gone no longer count
        selectedItems.clear();
        selectedSize = 0;
        for (AppCleanGroup group : this.groups) {
            for (CleanResult.CleanItem item : items(group)) {
                if (item.checkState == AppCleanGroup.CHECKED) {
                    selectedItems.add(item);
                    selectedSize += item.size;
                }
            }
        }
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    private static List<CleanResult.CleanItem> items(AppCleanGroup group) {
        List<CleanResult.CleanItem> out = new ArrayList<CleanResult.CleanItem>();
        if (group.children != null) {
            for (ExpandableChild child : group.children) {
                if (child instanceof CleanResult.CleanItem) {
                    out.add((CleanResult.CleanItem) child);
                } else if (child instanceof ChildItemGroup && ((ChildItemGroup) child).items != null) {
                    out.addAll(((ChildItemGroup) child).items);
                }
            }
        }
        return out;
    }

    private ExpandableChild childAt(int g, int c) {
        if (g < 0 || g >= groups.size()) {
            return null;
        }
        List<ExpandableChild> children = groups.get(g).children;
        return children == null || c < 0 || c >= children.size() ? null : children.get(c);
    }

    private void setItemChecked(CleanResult.CleanItem item, boolean checked) {
        boolean was = item.checkState == AppCleanGroup.CHECKED;
        item.checkState = checked ? AppCleanGroup.CHECKED : AppCleanGroup.UNCHECKED;
        if (checked && !was) {
            selectedItems.add(item);
            selectedSize += item.size;
        } else if (!checked && was) {
            selectedItems.remove(item);
            selectedSize -= item.size;
        }
    }

    private void setGroupChecked(AppCleanGroup group, boolean checked) {
        for (CleanResult.CleanItem item : items(group)) {
            setItemChecked(item, checked);
        }
        group.checked = checked;
    }

    private void refreshGroupTick(AppCleanGroup group) {
        List<CleanResult.CleanItem> all = items(group);
        boolean checked = !all.isEmpty();
        for (CleanResult.CleanItem item : all) {
            if (item.checkState != AppCleanGroup.CHECKED) {
                checked = false;
            }
        }
        group.checked = checked;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<ExpandableChild> children = groups.get(groupPosition).children;
        return children == null ? 0 : children.size();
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
        return groups.get(groupPosition).id;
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
    public int getChildTypeCount() {
        return 2;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        return getChild(groupPosition, childPosition) instanceof ChildItemGroup ? 1 : 0;
    }

    private int dp(int v) {
        return (int) (v * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dp(16), dp(8), dp(16), dp(8));
            row.setBackgroundColor(Color.rgb(0xF2, 0xF3, 0xF5));
            TextView title = new TextView(context);
            title.setTextColor(Color.BLACK);
            row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView size = new TextView(context);
            size.setTextColor(Color.DKGRAY);
            row.addView(size);
            CommonCheckBox box = new CommonCheckBox(context);
            row.addView(box, new LinearLayout.LayoutParams(dp(32), dp(32)));
        }
        final AppCleanGroup group = groups.get(groupPosition);
        ((TextView) row.getChildAt(0)).setText(group.title);
        ((TextView) row.getChildAt(1)).setText(FormatUtils.formatSize(group.totalSize));
        CommonCheckBox box = (CommonCheckBox) row.getChildAt(2);
        box.setChecked(group.checked);
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = Message.obtain();
                message.what = 2;
                message.getData().putInt("extra_group_position", groupPosition);
                message.getData().putBoolean("extra_checked", !group.checked);
                stateHandler.sendMessage(message);
            }
        });
        return row;
    }

    @Override
    public View getHeaderView(int groupPosition, View convertView, ExpandableListView parent) {
        return getGroupView(groupPosition, true, convertView, parent);
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        Object child = getChild(groupPosition, childPosition);
        if (child instanceof ChildItemGroup) {
            return gridRow(groupPosition, childPosition, (ChildItemGroup) child, (LinearLayout) convertView);
        }
        final CleanResult.CleanItem item = (CleanResult.CleanItem) child;
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dp(16), dp(10), dp(16), dp(10));
            TextView name = new TextView(context);
            name.setTextColor(Color.BLACK);
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView size = new TextView(context);
            size.setTextColor(Color.DKGRAY);
            row.addView(size);
            row.addView(new CommonCheckBox(context), new LinearLayout.LayoutParams(dp(32), dp(32)));
        }
        ((TextView) row.getChildAt(0)).setText(new File(item.path).getName());
        ((TextView) row.getChildAt(1)).setText(FormatUtils.formatSize(item.size));
        CommonCheckBox box = (CommonCheckBox) row.getChildAt(2);
        box.setChecked(item.checkState == AppCleanGroup.CHECKED);
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (childClickListener != null) {
                    childClickListener.onChildCheck(groupPosition, childPosition,
                            item.checkState == AppCleanGroup.CHECKED);
                }
            }
        });
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (childClickListener != null) {
                    childClickListener.onChildClick(groupPosition, childPosition);
                }
            }
        });
        return row;
    }

    private View gridRow(final int groupPosition, final int childPosition, ChildItemGroup rowItems, LinearLayout row) {
        int columns = AppCleanDetailListActivity.columnCount;
        if (row == null || row.getChildCount() != columns) {
            row = new LinearLayout(context);
            row.setPadding(dp(4), dp(2), dp(4), dp(2));
            for (int i = 0; i < columns; i++) {
                FrameLayout cell = new FrameLayout(context);
                ImageView image = new ImageView(context);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(110)));
                cell.addView(new CommonCheckBox(context),
                        new FrameLayout.LayoutParams(dp(32), dp(32), Gravity.TOP | Gravity.END));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, dp(110), 1);
                lp.setMargins(dp(2), 0, dp(2), 0);
                row.addView(cell, lp);
            }
        }
        for (int i = 0; i < columns; i++) {
            FrameLayout cell = (FrameLayout) row.getChildAt(i);
            if (i >= rowItems.items.size()) {
                cell.setVisibility(View.INVISIBLE);
                continue;
            }
            cell.setVisibility(View.VISIBLE);
            final int index = i;
            final CleanResult.CleanItem item = rowItems.items.get(i);
            ImageView image = (ImageView) cell.getChildAt(0);
            ThumbnailLoader.load(image, item.path, dp(110));
            CommonCheckBox box = (CommonCheckBox) cell.getChildAt(1);
            box.setChecked(item.checkState == AppCleanGroup.CHECKED);
            box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (childClickListener != null) {
                        childClickListener.onChildItemCheck(groupPosition, childPosition, index,
                                item.checkState == AppCleanGroup.CHECKED);
                    }
                }
            });
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (childClickListener != null) {
                        childClickListener.onChildItemClick(groupPosition, childPosition, index);
                    }
                }
            });
        }
        return row;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // a tap on a group folds or unfolds it
        if (parent.isGroupExpanded(groupPosition)) {
            parent.collapseGroup(groupPosition);
        } else {
            parent.expandGroup(groupPosition);
        }
        return true;
    }
}
