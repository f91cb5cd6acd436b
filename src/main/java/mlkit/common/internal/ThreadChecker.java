/*
 * Serializes runnables across executors. runOn queues a step that submits a CloseableRunnable, and
 * only the caller that sets running to true starts the chain. startNext submits one queued step at
 * a time, and the static reset hook calls it again to move to the next item.
 */
package mlkit.common.internal;

import com.google.android.gms.common.annotation.KeepForSdk;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs the tasks given to runOn one at a time, in order, each on its own executor. The thread that
 * runs the current task holds the owner slot through a ThreadLease; releasing it starts the next.
 */
@KeepForSdk
public class ThreadChecker {
    private final AtomicReference<Thread> owner = new AtomicReference<>();
    /**
     * Also the lock for running, so queueing an item and finding the queue empty cannot
     * interleave.
     */
    private final Deque<Runnable> pending = new ArrayDeque<>();
    private boolean running;

    static AtomicReference<Thread> owner(ThreadChecker checker) {
        return checker.owner;
    }

    static void reset(ThreadChecker checker) {
        checker.startNext();
    }

    @KeepForSdk
    public void runOn(Executor executor, Runnable runnable) {
        synchronized (pending) {
            pending.add(() -> executor.execute(new CloseableRunnable(this, runnable)));
            // An active chain reaches this item on a later reset; starting here as well would put
            // two items in flight at once.
            if (running) return;
            running = true;
        }
        startNext();
    }

    private void startNext() {
        Runnable next;
        synchronized (pending) {
            next = pending.poll();
            if (next == null) {
                running = false;
                return;
            }
        }
        try {
            next.run();
        } catch (RuntimeException e) {
            // The executor refused the task, so nothing will release the lease for it.
            startNext();
            throw e;
        }
    }
}
