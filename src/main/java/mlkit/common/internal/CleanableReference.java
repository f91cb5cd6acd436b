/*
 * Pairs a phantom reference with a cleanup action and the shared set that registers it.
 */
package mlkit.common.internal;

import java.lang.ref.PhantomReference;
import java.lang.ref.ReferenceQueue;
import java.util.Set;

/**
 * Enqueued on the queue once its object is unreachable. clean() runs the cleanup the first time,
 * whether it comes from the cleaner thread or from the owner.
 */
final class CleanableReference extends PhantomReference<Object> implements ReferenceCleaner.Cleanable {
    private final Set<CleanableReference> cleanables;
    private final Runnable cleanup;

    CleanableReference(Object object, ReferenceQueue<Object> queue, Set<CleanableReference> cleanables,
                       Runnable cleanup) {
        super(object, queue);
        this.cleanables = cleanables;
        this.cleanup = cleanup;
    }

    @Override
    public void clean() {
        // Removal from the shared set succeeds only once, so racing calls from the cleaner thread
        // and the owner run the cleanup at most once; clear() drops the referent before the action
        // runs.
        if (cleanables.remove(this)) {
            clear();
            cleanup.run();
        }
    }
}
