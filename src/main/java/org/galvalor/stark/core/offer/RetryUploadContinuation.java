/*
 * When the previous task yielded TRUE, starts another background pending-upload pass followed by
 * UploadContinuation on the UI thread, so batches keep going; it always returns FALSE.
 */
package org.galvalor.stark.core.offer;

import bolts.Continuation;
import bolts.Task;

public final class RetryUploadContinuation implements Continuation<Object, Object> {
    @Override
    public Object then(Task task) {
        if (task != null && (Boolean) task.getResult()) {
            Task.call(new PendingUploadCallable(), Task.BACKGROUND_EXECUTOR)
                    .continueWith(new UploadContinuation(), Task.UI_THREAD_EXECUTOR)
                    .makeVoid();
        }
        return Boolean.FALSE;
    }
}
