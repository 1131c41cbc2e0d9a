package org.obvabex.common.env;

import android.content.Context;

/**
 * A named prop file (cloud copy first, then the asset of the same name), read through PropFileImpl.
 */
public class BasicProp extends PropFileImpl {

    public BasicProp(Context context, String propFileName) {
        super(context, propFileName, "utf-8", false);
    }
}
