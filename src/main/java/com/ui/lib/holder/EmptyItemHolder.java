/*
 * Wraps a row that has nothing to bind, so bind ignores its entity.
 */
package com.ui.lib.holder;

import android.view.View;

import com.android.commonlib.recycler.holder.BaseHolder;

public final class EmptyItemHolder extends BaseHolder {

    public EmptyItemHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(Object entity) {

    }
}
