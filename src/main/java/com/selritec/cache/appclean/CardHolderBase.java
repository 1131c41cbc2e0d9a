package com.selritec.cache.appclean;

import android.content.Context;
import android.view.View;

import com.android.commonlib.recycler.holder.BaseHolder;

/**
 * A card of the app cleaning screen.
 */
public abstract class CardHolderBase extends BaseHolder implements CardBinder {

    protected final Context context;

    public CardHolderBase(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    protected String getString(int resId, Object... args) {
        return context.getString(resId, args);
    }
}
