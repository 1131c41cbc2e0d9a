package org.ellalor.credit.net;

import android.content.Context;

import net.Params;

import org.ellalor.account.net.request.NetRequest;
import org.obvabex.common.utils.PackageInfoUtil;

/**
 * Request parameters naming the app: package and version code.
 */
public class AppParams implements NetRequest.ParamSource {
    private final Context context;

    public AppParams(Context context) {
        this.context = context;
    }

    @Override
    public void addTo(Params.ParamsBuilder builder) {
        builder.add("pkg", context.getPackageName());
        builder.add("version_code", String.valueOf(PackageInfoUtil.getSelfVersionCode(context)));
    }
}
