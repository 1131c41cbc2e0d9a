package com.selritec.cache.appclean;

import android.content.Context;
import android.view.View;

/**
 * The empty space at the top of the card list that the big header draws over.
 */
public final class FictitiousHeaderHolder extends CardHolderBase {

    public FictitiousHeaderHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    public void bind(Object item) {
    }
}
