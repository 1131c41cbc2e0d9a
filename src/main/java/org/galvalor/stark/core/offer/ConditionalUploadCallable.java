/*
 * Decides whether to run a pending-offer upload pass. The pass runs when the stored offer count
 * reaches the upload batch size or when the configured interval has passed since the last recorded
 * upload; otherwise, or on any exception, the result is FALSE.
 */
package org.galvalor.stark.core.offer;

import java.util.concurrent.Callable;

import org.homeplanet.prefs.SharedPref;
import org.galvalor.stark.core.SdkContext;
import org.galvalor.stark.core.offer.store.OfferStore;
import org.galvalor.stark.util.NetworkUtils;
import org.galvalor.stark.utils.RemoteConfig;

public final class ConditionalUploadCallable implements Callable<Object> {
    @Override
    public Object call() {
        return checkAndUpload();
    }

    private static Boolean checkAndUpload() {
        try {
            int iUploadCount = NetworkUtils.getUploadCount();

            OfferStore store = OfferStore.Companion.getInstance(SdkContext.context);
            int iPendingCount = store.count();

            // 上次上传到当前的时长
            long timeDiff = System.currentTimeMillis() - SharedPref.getLong(SdkContext.context, "stark_common_sp", "sp_last_upload_t", 0L);
            // The interval is in minutes from remote config, default 60, so 60 gives 3,600,000 ms;
            // with no stored time the default of 0 makes the first check pass.
            boolean timeCheck = timeDiff >= RemoteConfig.getInstance(SdkContext.context).getInt("offer.c.u.interval.m", 60) * 60000L;

            if (iPendingCount >= iUploadCount || timeCheck) {
                // 开始构建上传实体并上传
                return PendingOfferUploader.uploadPendingOffers();
            }
        } catch (Exception ignore) {
        }
        return Boolean.FALSE;
    }
}
