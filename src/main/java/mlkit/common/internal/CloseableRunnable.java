package mlkit.common.internal;

import java.lang.reflect.Method;

/**
 * Runs task while holding the checker's thread lease and releases the lease on both normal and
 * failing paths.
 */
public final class CloseableRunnable implements Runnable {
    public final ThreadChecker threadChecker;
    public final Runnable task;

    public CloseableRunnable(ThreadChecker threadChecker, Runnable task) {
        this.threadChecker = threadChecker;
        this.task = task;
    }

    @Override
    public final void run() {
        ThreadChecker threadChecker = this.threadChecker;
        Runnable task = this.task;

        ThreadLease lease = new ThreadLease(threadChecker, null);

        try {
            task.run();
        }catch (Throwable thr){
            // A failure while closing is attached to the original throwable as suppressed, and the
            // original is then rethrown unchanged.
            try {
                lease.close();
            } catch (Throwable throwable2) {
                try {
                    Method method = Throwable.class.getDeclaredMethod(
                            "addSuppressed", Throwable.class);
                    method.invoke(thr, throwable2);
                }
                // Ignore failure in appending throwable2 to suppressed throwables.
                catch (Exception ignored){
                }
            }
            throw thr;
        }
        lease.close();
    }
}
