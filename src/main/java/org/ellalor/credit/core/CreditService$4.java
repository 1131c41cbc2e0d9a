/*
 * Logout cleanup that clearAccountData runs on a background thread. It deletes three tables
 * through CreditDBProvider, then broadcasts a zero score and removes the share data and the credit
 * storage directory. Finally it sets CreditSync.loggedIn to false and notifies account event 3.
 */
package org.ellalor.credit.core;

import android.content.ContentResolver;

import java.util.concurrent.Callable;

import org.obvabex.common.utils.FileUtil;
import org.ellalor.credit.dao.CreditDBProvider;
import org.ellalor.credit.utils.CreditStorage;

final class CreditService$4 implements Callable {

    CreditService$4(final CreditService service) {
        this.service = service;
    }
    @Override
    public final Object call() throws java.lang.Exception {
        ContentResolver resolver = service.getContentResolver();
        resolver.delete(
                CreditDBProvider.getUri(service.getApplication(), 101), null, null
        );
        resolver.delete(
                CreditDBProvider.getUri(service.getApplication(), 105), null, null
        );
        resolver.delete(
                CreditDBProvider.getUri(service.getApplication(), 100), null, null
        );
        // A failure in the deletes above escapes, makes the task fail and skips everything here. A
        // failure in this block is swallowed, the later steps are skipped, and the call still
        // returns true.
        try {
            CreditDynamicReceiver.sendCreditScoreUpdate(
                    service.getApplicationContext(),
                    0L
            );
            CreditService.deleteShareData(service);
            FileUtil.deleteDirectory(CreditStorage.get(service.getApplicationContext()).getDir());
            CreditSync.loggedIn.set(false);
            CreditSync.notifyAccountEvent(service.getApplicationContext(), 3);
        } catch (Exception e) {
            //ignore
        }
        return Boolean.valueOf(true);
    }

    private final CreditService service;
}
