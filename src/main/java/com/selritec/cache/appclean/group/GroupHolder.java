package com.selritec.cache.appclean.group;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selritec.cache.R;
import com.selritec.cache.appclean.CardHolderBase;

/**
 * A group title row of the card list.
 */
public class GroupHolder extends CardHolderBase {

    private final TextView titleView;

    public GroupHolder(Context context, View itemView, final GroupListener listener) {
        super(context, itemView);
        titleView = itemView.findViewById(R.id.app_clean_group_title);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGroupClick(GroupHolder.this);
                }
            }
        });
    }

    @Override
    public void bind(Object item) {
        titleView.setText(item == null ? "" : String.valueOf(item));
    }
}
