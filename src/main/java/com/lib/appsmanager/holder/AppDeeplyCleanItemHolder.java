package com.lib.appsmanager.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.commonlib.recycler.holder.BaseHolder;
import com.lib.appsmanager.R;
import com.lib.appsmanager.item.CleanItem;

/**
 * A feature card of the advanced cleaning list: icon, title, a headline and a line of text, and
 * an action button. Taps go to the card's listener.
 */
public class AppDeeplyCleanItemHolder extends BaseHolder {

    public interface ItemListener {
        void onItemClick(CleanItem item);

        void onButtonClick(CleanItem item);

        void onItemOpen(CleanItem item);

        void onItemUpdate(int customType);

        void onItemRemove(boolean remove, CleanItem item);
    }

    protected final Context context;
    protected final ImageView iconView;
    protected final TextView titleView;
    protected final TextView contentTitleView;
    protected final TextView contentDescView;
    protected final TextView actionButton;
    protected CleanItem item;

    public AppDeeplyCleanItemHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        iconView = itemView.findViewById(R.id.dc_item_icon);
        titleView = itemView.findViewById(R.id.dc_item_title);
        contentTitleView = itemView.findViewById(R.id.dc_item_content_title);
        contentDescView = itemView.findViewById(R.id.dc_item_content_desc);
        actionButton = itemView.findViewById(R.id.dc_item_action);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item != null && item.listener != null) {
                    item.listener.onItemClick(item);
                }
            }
        });
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item != null && item.listener != null) {
                    item.listener.onButtonClick(item);
                }
            }
        });
    }

    @Override
    public void bind(Object entity) {
        if (!(entity instanceof CleanItem)) {
            return;
        }
        item = (CleanItem) entity;
        if (item.iconRes != 0) {
            iconView.setImageResource(item.iconRes);
        }
        titleView.setText(item.title);
        contentTitleView.setText(contentTitle());
        contentDescView.setText(item.contentDesc);
        actionButton.setText(item.actionText);
    }

    protected CharSequence contentTitle() {
        return item.contentTitle;
    }
}
