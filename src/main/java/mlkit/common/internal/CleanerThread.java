/*
 * Drains the reference queue in a loop, turning each enqueued CleanableReference into a clean()
 * call.
 */
package mlkit.common.internal;

import java.lang.ref.ReferenceQueue;
import java.util.Set;

/**
 * Waits on the queue and cleans each registered reference the collector enqueues, until the
 * set of cleanables is empty.
 */
final class CleanerThread implements Runnable {
    private final ReferenceQueue<Object> queue;
    private final Set<CleanableReference> cleanables;

    CleanerThread(ReferenceQueue<Object> queue, Set<CleanableReference> cleanables) {
        this.queue = queue;
        this.cleanables = cleanables;
    }

    @Override
    public void run() {
        // The set is checked only between items, so the loop ends after a clean() removes the last
        // entry; queue.remove() blocks until something is enqueued, and an interrupt is swallowed
        // without stopping the loop.
        while (!cleanables.isEmpty()) {
            try {
                ((CleanableReference) queue.remove()).clean();
            } catch (InterruptedException ignored) {
            }
        }
    }
}
