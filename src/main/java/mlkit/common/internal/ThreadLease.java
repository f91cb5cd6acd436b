/*
 * Claims a ThreadChecker's owner slot for the current thread for as long as the lease is open. The
 * constructor fails if another lease already holds the slot, and close clears the slot before
 * calling ThreadChecker.reset.
 */
package mlkit.common.internal;

import com.google.android.gms.common.internal.Preconditions;

import java.io.Closeable;
import java.util.concurrent.atomic.AtomicReference;

final class ThreadLease implements Closeable {
    final ThreadChecker threadChecker;

    ThreadLease(ThreadChecker checker) {
        this.threadChecker = checker;
        AtomicReference<Thread> ref = ThreadChecker.owner(checker);
        Thread old = ref.getAndSet(Thread.currentThread());

        Preconditions.checkState(old == null);
    }

    @Override
    public final void close() {
        AtomicReference<Thread> owner = ThreadChecker.owner(threadChecker);
        owner.set(null);

        ThreadChecker.reset(threadChecker);
    }
}
