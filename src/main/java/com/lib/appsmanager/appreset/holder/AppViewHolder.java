package com.lib.appsmanager.appreset.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.commonlib.recycler.holder.BaseHolder;
import com.android.commonlib.utils.FormatUtils;
import com.lib.appsmanager.R;
import com.lib.appsmanager.appreset.model.AppResetItem;

/**
 * An app row: icon, name and the size of its data; a tap asks to reset it.
 */
public class AppViewHolder extends BaseHolder {

    public interface AppClickListener {
        void onAppClick(AppResetItem item);
    }

    private final Context context;
    private final ImageView icon;
    private final TextView name;
    private final TextView size;
    private AppResetItem item;

    public AppViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        icon = itemView.findViewById(R.id.app_reset_item_icon);
        name = itemView.findViewById(R.id.app_reset_item_name);
        size = itemView.findViewById(R.id.app_reset_item_size);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item != null && item.clickListener != null) {
                    item.clickListener.onAppClick(item);
                }
            }
        });
    }

    @Override
    public void bind(Object entity) {
        if (!(entity instanceof AppResetItem)) {
            return;
        }
        item = (AppResetItem) entity;
        name.setText(item.label);
        size.setText(FormatUtils.formatSize(item.size));
        try {
            icon.setImageDrawable(context.getPackageManager().getApplicationIcon(item.packageName));
        } catch (Exception e) {
            icon.setImageDrawable(null);
        }
    }
}
