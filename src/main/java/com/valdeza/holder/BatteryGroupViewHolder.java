/*
 * Binds the header row of one battery group in the expandable list and turns checkbox taps into
 * group-wide selection changes. bind() picks a title template and description from the group type
 * and fills the title with the group's count. It places the arrow just past the measured end of
 * the title text and sets its direction from the expanded flag. It shows the checkbox as
 * unchecked, checked or partly checked from the selection sizes. toggleAll() reports the new state
 * to the group's listener.
 */
package com.valdeza.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.commonlib.util.DisplayUtils;
import com.android.commonlib.widget.expandable.holder.ExpandableGroupHolder;
import com.valdeza.model.item.BatteryGroup;
import com.hermes.superb.oem.R;
import com.ui.lib.customview.ArrowView;
import com.ui.lib.customview.CommonCheckBox;

import java.util.Locale;

public final class BatteryGroupViewHolder extends ExpandableGroupHolder {
    /**
     * Stays -1 until the first bind with a BatteryGroup.
     */
    private int groupPosition = -1;
    private BatteryGroup group;
    private TextView titleView;
    private TextView descView;
    private ArrowView arrowView;

    public CommonCheckBox checkBox;
    private int arrowSpacing = 0;
    private Context context;

    public BatteryGroupViewHolder(Context context, View view) {
        super(context, view);
        this.context = context;
        this.titleView = view.findViewById(R.id.battery_item_group_title);
        this.descView = view.findViewById(R.id.battery_item_group_desc);
        this.arrowView = view.findViewById(R.id.battery_item_group_arrow);
        this.checkBox = view.findViewById(R.id.battery_item_group_checkbox);
        // 34dp converted to pixels: the gap left between the end of the title text and the arrow.
        this.arrowSpacing = DisplayUtils.dip2px(context, 34F);
    }

    @Override
    public final void bind(Object item, int position) {
        if (item != null && item instanceof BatteryGroup) {
            this.group = (BatteryGroup) item;
            this.groupPosition = position;
            String universeText = this.context.getResources().getString(R.string
                    .memory_boost_app_suggestion);
            String template;
            String desc;

            int type = this.group.type;
            // Types 1 and 2 each have their own title and suffix. Any other value uses the
            // recommended title and the same save-power suffix as type 2.
            if (type == 1) {
                template = this.context.getResources().getString(R.string
                        .string_battery_item_group_title_unrecommend);
                desc = universeText + this.context.getResources().getString(R.string
                        .memory_boost_app_suggestion_keep);
            } else if (type == 2) {
                template = this.context.getResources().getString(R.string
                        .string_battery_item_group_unstop_apps);
                desc = universeText + this.context.getResources().getString(R.string.string_save_power);
            } else {
                template = this.context.getResources().getString(R.string
                        .string_battery_item_group_title_recommend);
                desc = (universeText + this.context.getResources().getString(R.string
                        .string_save_power));
            }

            if (this.titleView != null) {
                // The count is passed as a string, so the template's placeholder must accept a
                // string argument. Locale.US makes the formatting independent of the device
                // locale.
                this.titleView.setText(String.format(Locale.US, template, String.valueOf(this
                        .group.count)));
            }

            if (this.descView != null) {
                this.descView.setText(desc);
            }

            if (this.group != null && this.titleView != null && this.arrowView != null) {
                String groupTitle = String.format(Locale.US, template, String.valueOf(this
                        .group.count));

                float textWidth = 0;
                if (this.titleView != null) {
                    // The title is measured with the TextView's own paint, so the width matches
                    // the drawn text. Example: a 200px title with an arrowSpacing of 102px moves
                    // the arrow 302px.
                    textWidth = this.titleView.getPaint().measureText(groupTitle);
                }
                float x = textWidth;

                if (this.arrowView != null) {
                    this.arrowView.setTranslationX(this.arrowSpacing + x);
                    // Direction 0 is used when the group is expanded, 3 when it is collapsed.
                    if (this.group.expanded) {
                        this.arrowView.setDirection(0);
                    } else {
                        this.arrowView.setDirection(3);
                    }
                }
            }

            if (this.checkBox != null) {
                // Three states come from the selection sizes: none selected shows unchecked, all
                // selected shows a full check, and anything in between shows a partial check while
                // still counting as checked.
                if (this.group.selectedApps.size() == 0) {
                    this.checkBox.setChecked(false);
                } else if (this.group.selectedApps.size() == this.group.allApps.size()) {
                    this.checkBox.setChecked(true);
                    this.checkBox.setType(CommonCheckBox.CheckType.CHECK);
                } else {
                    this.checkBox.setChecked(true);
                    this.checkBox.setType(CommonCheckBox.CheckType.PARTLY_CHECK);
                }
            }

            // The listener reads this.group when clicked, so it acts on whichever group was bound
            // last.
            this.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    BatteryGroupViewHolder.this.toggleAll();
                }
            });

        }
    }

    /**
     * Any selection, partial or full, is cleared by a tap; only an empty selection is filled.
     * Example: with 2 of 5 selected, the listener gets false and the box is unchecked. Without a
     * group or listener nothing happens.
     */
    public final void toggleAll() {
        if (this.group != null && this.group.checkListener != null) {
            if (this.group.selectedApps.size() == 0) {
                this.group.checkListener.onCheckChanged(true, this.groupPosition, this.group.type);
                if (this.checkBox != null) {
                    this.checkBox.setChecked(true);
                }
            } else {
                this.group.checkListener.onCheckChanged(false, this.groupPosition, this.group.type);
                if (this.checkBox != null) {
                    this.checkBox.setChecked(false);
                }
            }
        }
    }

    public interface GroupCheckListener {
        void onCheckChanged(boolean isSelect, int groupPos, int type);
    }
}
