package nox.task;

import android.content.Context;

/**
 * A job run later with the context it was made with.
 */
public abstract class ContextJob {
    final Context context;

    public ContextJob(Context context) {
        this.context = context;
    }

    public abstract void execute(Context context);
}
