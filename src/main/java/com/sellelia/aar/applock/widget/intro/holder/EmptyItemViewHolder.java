package com.sellelia.aar.applock.widget.intro.holder;

import android.content.Context;
import android.view.View;

import com.android.commonlib.recycler.holder.BaseHolder;

/**
 * A cell of the intro list that shows no data of its own.
 */
public class EmptyItemViewHolder extends BaseHolder {
    public EmptyItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(Object item) {
    }
}
