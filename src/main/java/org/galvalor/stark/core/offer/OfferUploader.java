/*
 * Stores a native ad's content as an offer and triggers uploading. When the remote switch
 * "offer.c.e" is 1, which is the default, a background task builds an OfferItem from the ad and
 * inserts it unless the store already contains it. A UI-thread continuation then starts a pending
 * upload pass chained to UploadContinuation, but only when an item was newly inserted.
 */
package org.galvalor.stark.core.offer;

import bolts.Continuation;
import bolts.Task;

import java.util.concurrent.Callable;

import org.galvalor.stark.core.SdkContext;
import org.galvalor.stark.core.natives.BaseStaticNativeAd;
import org.galvalor.stark.core.offer.model.OfferItem;
import org.galvalor.stark.core.offer.store.OfferStore;
import org.galvalor.stark.openapi.AdType;
import org.galvalor.stark.utils.RemoteConfig;

public final class OfferUploader {

    public static void uploadOffer(final BaseStaticNativeAd nativeAd) {
        // Without an SDK context, nothing is stored or uploaded.
        if (SdkContext.context == null) {
            return;
        }

        final RemoteConfig config = RemoteConfig.getInstance(SdkContext.context);
        final boolean uploadSwitch = config.getInt("offer.c.e", 1) == 1;
        if (!uploadSwitch) {
            return;
        }

        Task.call(new Callable<Object>() {
            @Override
            public Object call() {
                return uploadItem();
            }

            private Boolean uploadItem() {
                try {
                    String unitId = nativeAd.baseAdParameter.unitId;
                    String title = nativeAd.title;
                    String desc = nativeAd.description;
                    String imgUrl = nativeAd.iconUrl;
                    String mainImageUrl = nativeAd.mainImageUrl;
                    String iconImageUrl = nativeAd.iconImageUrl;
                    String source = nativeAd.adSource;
                    // Reward ads are marked "1", and every other ad type "-1".
                    String isReward = nativeAd.baseAdParameter.adType == AdType.TYPE_REWARD ? "1" : "-1";

                    OfferItem item = new OfferItem(unitId, title, desc, imgUrl, mainImageUrl, iconImageUrl, isReward, source);

                    OfferStore store = OfferStore.Companion.getInstance(SdkContext.context);
                    // A duplicate, as judged by the store, returns FALSE and so triggers no
                    // upload; an exception while reading the ad or writing the store does the
                    // same.
                    if (!store.contains(item)) {
                        store.insert(item);
                        return Boolean.TRUE;
                    }
                } catch (Exception ignore) {
                }
                return Boolean.FALSE;
            }
        }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<Object, Object>() {
            @Override
            public Object then(Task task) {
                // Only a TRUE result, meaning a fresh insert, starts the upload pass.
                if (task != null && (Boolean) task.getResult()) {
                    Task.call(new PendingUploadCallable(), Task.BACKGROUND_EXECUTOR)
                            .continueWith(new UploadContinuation(), Task.UI_THREAD_EXECUTOR)
                            .makeVoid();
                }
                return Boolean.FALSE;
            }
        }, Task.UI_THREAD_EXECUTOR).makeVoid();
    }
}
