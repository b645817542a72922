/*
 * Since work runs inline, execute returns only after the task has finished, and the task's
 * exceptions propagate to the caller.
 */
package app.profile;

import java.util.concurrent.Executor;

/** Runs each task at once, on the calling thread. */
public final class WriteExecutor implements Executor {
    @Override
    public void execute(Runnable task) {
        task.run();
    }
}
