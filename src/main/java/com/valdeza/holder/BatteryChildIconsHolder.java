/*
 * Binds one expandable-list child row that shows up to three app icons for a battery group. bind()
 * records the group and child and gives the group's last child a bottom margin. It then fills each
 * of the three item views from the child's app list. A shown slot gets a check state derived from
 * the group's selection, a label loaded by package name and an icon loaded by Glide; slots past
 * the end of the list are hidden. A click on a slot becomes an icon index, which is passed with
 * the group position to the child's own listener.
 */
package com.valdeza.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.commonlib.glidemodel.AppIconModel;
import com.android.commonlib.glidemodel.GlideUtils;
import com.android.commonlib.util.AppInfoLoader;
import com.android.commonlib.widget.expandable.holder.ExpandableChildHolder;
import com.valdeza.model.item.BatteryChildItem;
import com.valdeza.model.item.BatteryGroup;
import com.valdeza.view.BatteryAppItemView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hermes.superb.oem.R;
import com.pexa.taskmanager.processclear.ProcessRunningInfo;

import java.util.ArrayList;
import java.util.List;

public final class BatteryChildIconsHolder extends ExpandableChildHolder implements View.OnClickListener {
    /**
     * The constructor always adds exactly three entries, in slot order 1, 2, 3. bind indexes 0-2
     * match this order.
     */
    private final List<BatteryAppItemView> iconViews = new ArrayList();
    private Context context;
    private AppInfoLoader imageLoader;
    private View iconsParent;
    private BatteryChildItem child;
    private BatteryGroup group;
    private int groupPosition;
    private int childPosition;

    /**
     * Read from the top-margin dimension but applied as the bottom margin of the group's last
     * child.
     */
    private int topMargin;

    public BatteryChildIconsHolder(Context context, View view) {
        super(context, view);
        this.context = context;
        this.iconsParent = view.findViewById(R.id.bs_child_icons_parent);
        this.iconViews.add((BatteryAppItemView) view.findViewById(R.id.bs_child_icons_1));
        this.iconViews.add((BatteryAppItemView) view.findViewById(R.id.bs_child_icons_2));
        this.iconViews.add((BatteryAppItemView) view.findViewById(R.id.bs_child_icons_3));
        this.imageLoader = AppInfoLoader.getInstance(context);

        this.topMargin = (int) context.getResources().getDimension(R.dimen.dimen_battery_icons_layout_top_margin);
    }

    @Override
    public final void bind(
            Object parentItem,
            Object childItem,
            int groupPosition,
            int childPosition) {
        // A missing item or a child of another type leaves the holder's earlier state and views as
        // they were.
        if (parentItem != null && childItem != null && childItem instanceof BatteryChildItem) {
            this.group = (BatteryGroup) parentItem;
            this.child = (BatteryChildItem) childItem;
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;

            int bottomMargin = 0;
            // Only the last child gets the extra margin. For example, with four children,
            // childPosition 3 gets topMargin and positions 0-2 get 0, which also clears a margin
            // set by an earlier bind.
            if (this.group != null && this.group.children != null && childPosition == this.group.children.size() - 1) {
                bottomMargin = this.topMargin;
            }

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.iconsParent.getLayoutParams();
            lp.bottomMargin = bottomMargin;
            this.iconsParent.setLayoutParams(lp);

            if (this.child.apps != null) {
                for (int i = 0; i < 3; ++i) {
                    BatteryAppItemView iconView = iconViews.get(i);
                    if (iconView != null) {
                        ProcessRunningInfo appInfo;
                        // A slot is shown only when the app list reaches it and the entry is
                        // non-null; with two apps, slot 3 is hidden.
                        if (i < this.child.apps.size() && (appInfo = this.child.apps.get(i)) != null) {
                            iconView.setVisibility(View.VISIBLE);
                            iconView.setOnClickListener(this);

                            // Group-level selection overrides the item flag: none selected clears
                            // it, all selected sets it, and only a partial selection shows the
                            // app's own checked value. The first two cases also write the flag
                            // back to the model.
                            if (this.group.selectedApps.size() == 0) {
                                appInfo.checked = false;
                                iconView.setChecked(false);
                            } else if (this.group.selectedApps.size() == this.group.allApps.size()) {
                                appInfo.checked = true;
                                iconView.setChecked(true);
                            } else {
                                iconView.setChecked(appInfo.checked);
                            }

                            if (this.imageLoader != null) {
                                this.imageLoader.loadName(iconView.getName(), appInfo.packageName);
                            }

                            if (this.context != null) {
                                // The icon is loaded only while GlideUtils reports the context as
                                // valid, the item view has an image and the package name is
                                // non-empty. DiskCacheStrategy.ALL caches both the source and the
                                // transformed result on disk.
                                if (GlideUtils.isContextValid(this.context) && iconView.getImage() != null && !TextUtils.isEmpty(appInfo.packageName)) {
                                    Glide.with(this.context).from(AppIconModel.class)
                                            .load(new AppIconModel(appInfo.packageName))
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .into(iconView.getImage());
                                }
                            }
                        } else {
                            // INVISIBLE rather than GONE keeps the slot's space, so the shown
                            // icons keep their positions; the listener is cleared as well.
                            iconView.setVisibility(View.INVISIBLE);
                            iconView.setOnClickListener(null);
                        }
                    }
                }
            }
        }
    }

    /**
     * The three view ids map to indexes 0, 1 and 2; any other id is ignored.
     */
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bs_child_icons_1) {
            this.onIconClicked(0);
            return;
        }

        if (id == R.id.bs_child_icons_2) {
            this.onIconClicked(1);
            return;
        }

        if (id == R.id.bs_child_icons_3) {
            this.onIconClicked(2);
        }
    }

    private void onIconClicked(int iconIndex) {
        if (this.child != null && this.child.clickListener != null) {
            // The listener receives groupPosition and the slot index; the stored childPosition is
            // not passed on.
            this.child.clickListener.onItemClick(this.child, this.groupPosition, iconIndex);
        }
    }

    public interface ChildClickListener {
        void onItemClick(BatteryChildItem child, int groupPosition, int iconIndex);
    }
}
