package com.lib.appsmanager.appreset.holder;

import android.view.View;

import com.android.commonlib.recycler.holder.BaseHolder;
import com.lib.appsmanager.R;
import com.lib.appsmanager.appreset.model.UsageAccessItem;

/**
 * The usage access header: its button asks for the access.
 */
public class HeaderViewHolder extends BaseHolder {

    public interface UsageAccessListener {
        void onRequestAccess();
    }

    private UsageAccessItem item;

    public HeaderViewHolder(View itemView) {
        super(itemView);
        itemView.findViewById(R.id.app_reset_header_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item != null && item.callback != null) {
                    item.callback.onRequestAccess();
                }
            }
        });
    }

    @Override
    public void bind(Object entity) {
        if (entity instanceof UsageAccessItem) {
            item = (UsageAccessItem) entity;
        }
    }
}
