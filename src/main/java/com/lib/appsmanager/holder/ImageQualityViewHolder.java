package com.lib.appsmanager.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.commonlib.recycler.holder.BaseHolder;
import com.android.commonlib.utils.FormatUtils;
import com.lib.appsmanager.R;
import com.lib.appsmanager.item.CleanItem;
import com.lib.appsmanager.item.ImageQualityItem;

import java.util.Locale;

/**
 * The similar images card: the size the extra copies take, and a button to review them.
 */
public class ImageQualityViewHolder extends BaseHolder {

    public interface ImageQualityListener {
        void onItemClick(ImageQualityItem item);

        void onButtonClick(ImageQualityItem item);

        void onItemUpdate(int customType);

        void onItemRemove(boolean remove, CleanItem item);
    }

    private final Context context;
    private final TextView titleView;
    private final TextView contentTitleView;
    private final TextView actionButton;
    private ImageQualityItem item;

    public ImageQualityViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        titleView = itemView.findViewById(R.id.dc_item_title);
        contentTitleView = itemView.findViewById(R.id.dc_item_content_title);
        actionButton = itemView.findViewById(R.id.dc_item_action);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item != null && item.imageQualityListener != null) {
                    item.imageQualityListener.onItemClick(item);
                }
            }
        });
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item != null && item.imageQualityListener != null) {
                    item.imageQualityListener.onButtonClick(item);
                }
            }
        });
    }

    @Override
    public void bind(Object entity) {
        if (!(entity instanceof ImageQualityItem)) {
            return;
        }
        item = (ImageQualityItem) entity;
        titleView.setText(item.title);
        if (item.scanning) {
            contentTitleView.setText(R.string.g6_scanning);
        } else if (item.deleted && item.deleteSize > 0) {
            contentTitleView.setText(context.getString(com.selritec.cache.R.string.app_clean_h_c_d_d,
                    FormatUtils.formatSize(item.deleteSize)));
        } else {
            contentTitleView.setText(String.format(Locale.US, item.contentTitle == null ? "%s" : item.contentTitle,
                    FormatUtils.formatSize(item.size)));
        }
        actionButton.setText(item.actionText);
    }
}
