/*
 * Wraps another ThreadFactory so that each thread runs its work inside
 * SerializingExecutor.runWithNewQueue and gets a numbered name.
 */
package mlkit.common.internal;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the pool's threads and binds a SerializingExecutor queue on each before its work runs.
 */
final class NamedThreadFactory implements ThreadFactory {
    private final ThreadFactory delegate;
    /**
     * Starts at 1 and is shared across threads, so names run MlKitBgThread-1, -2 and so on with no
     * repeats.
     */
    private final AtomicInteger count = new AtomicInteger(1);

    NamedThreadFactory(ThreadFactory delegate) {
        this.delegate = delegate;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = delegate.newThread(() -> SerializingExecutor.runWithNewQueue(runnable));
        thread.setName("MlKitBgThread-" + count.getAndIncrement());
        return thread;
    }
}
