/*
 * Runs one pending-offer upload pass as a Bolts task body and turns any exception into FALSE, so
 * continuations read a Boolean result.
 */
package org.galvalor.stark.core.offer;

import java.util.concurrent.Callable;

final class PendingUploadCallable implements Callable<Object> {
    @Override
    public Object call() {
        return uploadPending();
    }

    private static Boolean uploadPending() {
        try {
            return PendingOfferUploader.uploadPendingOffers();
        } catch (Exception e) {
            return Boolean.FALSE;
        }
    }
}
