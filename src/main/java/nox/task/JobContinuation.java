package nox.task;

import bolts.Continuation;
import bolts.Task;

/**
 * Runs a ContextJob when the task before it ends, unless that task was cancelled.
 */
public final class JobContinuation implements Continuation<Void, Object> {
    private final ContextJob job;

    public JobContinuation(ContextJob job) {
        this.job = job;
    }

    @Override
    public Object then(Task<Void> task) throws Exception {
        if (!task.isCancelled()) {
            job.execute(job.context);
        }
        return null;
    }
}
