/*
 * Builds an ampersand-joined key=value string for install reporting. It holds the install and
 * update times, any entries of the push extras Bundle, the common parameters from ParamUtils, and
 * the client id when one is set.
 */
package app.net;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.peltevio.sdk.push.PushExtras;
import com.peltevio.sdk.push.PushSdk;

import org.obvabex.common.XalContext;
import org.obvabex.common.utils.PackageInfoUtil;
import org.obvabex.common.utils.ParamUtils;

/**
 * 公共参数构建.
 */

public final class StatsParams {

    /**
     * Creates the single private instance on its first get().
     */
    private static final LazyHolder<StatsParams> holder = new LazyHolder<StatsParams>() {
        @Override
        protected StatsParams create() {
            return new StatsParams();
        }
    };

    /**
     * 构造安装参数
     *
     * @param context 上下文
     * @return 安装参数
     */
    public static String buildInstallParams(Context context) {
        long firstInstallTime = PackageInfoUtil.getPackageFirstInstallTime(context, context.getPackageName());
        long updateTime = PackageInfoUtil.getPackageUpdateTime(context, context.getPackageName());
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("firstInstallTime=");
        stringBuilder.append(firstInstallTime);
        // With times 1000 and 2000, the string so far is firstInstallTime=1000&updateTime=2000.
        stringBuilder.append("&updateTime=");
        stringBuilder.append(updateTime);
        Bundle mExtraBundle = PushExtras.getInstance().extraBundle;
        if (mExtraBundle != null && mExtraBundle.size() > 0) {
            // Extras appear in the Bundle's key iteration order, which is not guaranteed; a null
            // value is appended as the text null.
            for (String key : mExtraBundle.keySet()) {
                stringBuilder.append("&");
                stringBuilder.append(key);
                stringBuilder.append("=");
                stringBuilder.append(mExtraBundle.get(key));
            }
        }

        // initParms gets the push config type as a string and runs before getCommonParams, which
        // supplies the next segment after an ampersand.
        ParamUtils.initParms(String.valueOf(PushSdk.getConfig().getType()));
        stringBuilder.append("&");
        stringBuilder.append(ParamUtils.getInstance().getCommonParams(context, null, XalContext.getChannelId()));
        if (!TextUtils.isEmpty(XalContext.getClientId())) {
            stringBuilder.append("&newClientId=");
            stringBuilder.append(XalContext.getClientId());
        }

        return stringBuilder.toString();
    }

    private StatsParams() {

    }
}
