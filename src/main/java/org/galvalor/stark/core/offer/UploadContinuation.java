/*
 * Loops uploads: each TRUE pass schedules another background pass followed by a fresh
 * UploadContinuation, until a pass returns FALSE, for instance when no pending keys remain.
 */
package org.galvalor.stark.core.offer;

import bolts.Continuation;
import bolts.Task;

final class UploadContinuation implements Continuation<Object, Object> {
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
