package org.galvalor.stark.core;

import android.content.Context;

/**
 * An ad network adapter. AdSourceLoader hands it the requests whose source key is its
 * getSourceTag().
 */
public abstract class BaseCustomNetWork<T extends AdData, A extends BaseAd> {
    public abstract void init(Context context);

    public abstract void destroy();

    public abstract String getSourceParseTag();

    public abstract String getSourceTag();

    public abstract boolean isSupport();

    public abstract void loadAd(Context context, T adData, A callback);
}
