package com.android.commonlib.recycler.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A view holder that is bound from a data object.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public void initData(Object data) {
    }
}
