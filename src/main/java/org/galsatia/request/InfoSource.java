package org.galsatia.request;

import android.content.Context;

/**
 * Where client facts for a request body are read from.
 */
public abstract class InfoSource {
    public Context context;
}
