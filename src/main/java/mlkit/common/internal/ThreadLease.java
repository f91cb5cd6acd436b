package mlkit.common.internal;

import com.google.android.gms.common.internal.Preconditions;

import java.io.Closeable;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Claims the checker's owner slot for the current thread. The condition checked is that no thread
 * held it already.
 */
final class ThreadLease implements Closeable {
    final ThreadChecker threadChecker;

    ThreadLease(ThreadChecker checker, ThreadLeaseMarker marker) {
        this.threadChecker = checker;
        AtomicReference ref = ThreadChecker.owner(checker);
        Thread old = (Thread) ref.getAndSet(Thread.currentThread());

        Preconditions.checkState(old == null);
    }

    @Override
    public final void close() {
        AtomicReference owner = ThreadChecker.owner(threadChecker);
        // The slot is freed before the reset call.
        owner.set(null);

        ThreadChecker.reset(threadChecker);
    }
}
