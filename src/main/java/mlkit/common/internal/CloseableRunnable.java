/*
 * Runs a task while holding a ThreadLease on the given ThreadChecker, and closes the lease whether
 * the task returns or throws.
 */
package mlkit.common.internal;

public final class CloseableRunnable implements Runnable {
    public final ThreadChecker threadChecker;
    public final Runnable task;

    public CloseableRunnable(ThreadChecker threadChecker, Runnable task) {
        this.threadChecker = threadChecker;
        this.task = task;
    }

    @Override
    public final void run() {
        ThreadLease lease = new ThreadLease(threadChecker);

        try {
            task.run();
        }catch (Throwable thr){
            try {
                lease.close();
            } catch (Throwable closeFailure) {
                // A failure in close is attached to the task's exception, so the original error is
                // the one rethrown.
                thr.addSuppressed(closeFailure);
            }
            throw thr;
        }
        lease.close();
    }
}
