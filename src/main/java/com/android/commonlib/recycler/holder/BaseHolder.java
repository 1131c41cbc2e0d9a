package com.android.commonlib.recycler.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of a CommonRecyclerView, filled from its item (which may be null).
 */
public abstract class BaseHolder extends RecyclerView.ViewHolder {

    public BaseHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(Object item);
}
