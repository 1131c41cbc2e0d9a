/*
 * Loader for calls whose response content is not needed. load ignores the response and always
 * returns null.
 */
package org.n.account.core.loader;

import android.content.Context;

import org.n.account.net.BaseLoader;
import org.n.account.net.NetException;

public final class EmptyLoader extends BaseLoader {

    public EmptyLoader(Context context) {
        super(context);
    }

    @Override
    public Object load() throws NetException {
        return null;
    }
}
