/*
 * Shows a GdprCheckItem's text in a description view, looking up the same view ids as
 * GdprItemHolder. It applies no styling from the highlighted flag and handles no taps.
 */
package com.ui.lib.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.commonlib.recycler.holder.BaseHolder;
import com.ui.lib.R;
import com.ui.lib.item.GdprCheckItem;

public final class DescItemHolder extends BaseHolder {

    private Context context;

    private TextView descView;

    private ImageView iconView;

    public DescItemHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        descView = itemView.findViewById(R.id.gdpr_item_des);
        iconView = itemView.findViewById(R.id.gdpr_item_iv);
    }

    @Override
    public void bind(Object entity) {
        if (entity == null) {
            return;
        }
        // Only the text is read from the item. A non-GdprCheckItem entity throws
        // ClassCastException.
        GdprCheckItem item = (GdprCheckItem) entity;
        descView.setText(item.text);
    }
}
