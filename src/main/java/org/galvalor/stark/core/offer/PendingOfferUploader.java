/*
 * Runs one upload pass over stored offers. It reads up to the batch size of pending offers and
 * asks the server, through a check request, which of their keys it wants. It deletes the rest
 * locally, uploads the wanted items, and deletes those once a response arrives. The class lock
 * keeps concurrent passes, such as the UploadContinuation loop and the conditional check, from
 * handling the same rows at once. A true result means a batch was sent and tells the continuation
 * loop to try the next batch.
 */
package org.galvalor.stark.core.offer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.homeplanet.prefs.SharedPref;
import org.galvalor.stark.core.SdkContext;
import org.galvalor.stark.core.offer.model.CheckResult;
import org.galvalor.stark.core.offer.model.OfferItem;
import org.galvalor.stark.core.offer.model.PendingOffers;
import org.galvalor.stark.core.offer.request.OfferCheckParser;
import org.galvalor.stark.core.offer.request.OfferCheckRequest;
import org.galvalor.stark.core.offer.request.OfferUploadParser;
import org.galvalor.stark.core.offer.request.OfferUploadRequest;
import org.galvalor.stark.core.offer.store.OfferStore;
import org.galvalor.stark.util.NetworkUtils;
import org.galsatia.ApiCall;
import org.galsatia.Result;

public class PendingOfferUploader {

    public static boolean uploadPendingOffers() {
        if (SdkContext.context == null) {
            return false;
        }
        try {
            synchronized (PendingOfferUploader.class) {
                int iUploadCount = NetworkUtils.getUploadCount();

                PendingOffers pendingOffers = OfferStore.Companion.getInstance(SdkContext.context).queryPending(iUploadCount);
                if (pendingOffers.keys == null || pendingOffers.keys.isEmpty()) {
                    return false;
                }

                OfferCheckRequest checkRequest = new OfferCheckRequest(pendingOffers.keys);
                Result checkResult = new ApiCall<>(SdkContext.context, checkRequest, new OfferCheckParser()).execute();
                if (checkResult == null) {
                    return false;
                }

                CheckResult checkData = (CheckResult) checkResult.data;
                // The check counts only when the server reports code 0 and success; otherwise the
                // batch stays stored for a later pass.
                boolean checkSuccess = checkData.code == 0 && checkData.success;
                if (!checkSuccess) {
                    return false;
                }

                List<String> uploadedKeys = checkData.offerIds;
                if (uploadedKeys == null || uploadedKeys.size() == 0) {
                    // 都是已存在的，清除数据
                    for (String key : pendingOffers.keys) {
                        OfferStore.Companion.getInstance(SdkContext.context).delete(key);
                    }
                    return false;
                }

                // 从pendingOffers中清除已存在的
                HashMap<String, OfferItem> originMap = pendingOffers.offerMap;
                ArrayList<OfferItem> uploadingOffers = new ArrayList<>();
                for (String key : uploadedKeys) {
                    if (originMap.get(key) == null) {
                        continue;
                    }
                    uploadingOffers.add(originMap.get(key));
                    pendingOffers.keys.remove(key);
                }
                // 清除本地
                for (String key : pendingOffers.keys) {
                    OfferStore.Companion.getInstance(SdkContext.context).delete(key);
                }

                // If every returned ID was unknown, the list is empty, so the result is false
                // after the batch has already been deleted.
                return uploadOfferList(uploadingOffers);
            }
        } catch (Exception ignore) {
        }
        return false;
    }

    /**
     * 上传offer列表
     *
     * @param offers offer列表
     * @return 是否上传成功
     */
    private static boolean uploadOfferList(ArrayList<OfferItem> offers) {
        if (SdkContext.context == null || offers.isEmpty()) {
            return false;
        }
        try {
            long nowTime = System.currentTimeMillis();
            // The time is saved before sending, so even a failed request restarts the interval
            // that ConditionalUploadCallable checks.
            SharedPref.putLong(SdkContext.context, "stark_common_sp", "sp_last_upload_t", nowTime);

            OfferUploadRequest request = new OfferUploadRequest(offers);
            Result response = new ApiCall<>(SdkContext.context, request, new OfferUploadParser()).execute();
            // A null response leaves the items stored for a later pass; any other response counts
            // as success without its data being inspected.
            if (response == null) {
                return false;
            }
            // 上传成功，清除本地缓存项
            for (OfferItem offerItem : offers) {
                OfferStore.Companion.getInstance(SdkContext.context).delete(offerItem.key);
            }
            return true;
        } catch (Exception ignore) {
        }

        return false;
    }
}
