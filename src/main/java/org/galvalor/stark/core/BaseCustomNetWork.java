package org.galvalor.stark.core;

import android.content.Context;

import org.galvalor.stark.common.SdkInitializer;
import org.json.JSONException;

/**
 * An ad network adapter. AdSourceLoader hands it the requests whose source key is its
 * getSourceTag().
 */
public abstract class BaseCustomNetWork<T extends AdData, A extends BaseAd> {
    /**
     * Keeps the application context for the SDK.
     */
    public void init(Context context) {
        SdkInitializer.init(context);
    }

    public abstract void destroy();

    public abstract String getSourceParseTag();

    public abstract String getSourceTag();

    public abstract boolean isSupport();

    public abstract void loadAd(Context context, T adData, A callback) throws JSONException;
}
