/*
 * Executor backed by a pool with one thread per available processor, whose idle threads, core ones
 * included, exit after 60 seconds. Each thread may hold its own task deque in currentQueue. A task
 * submitted from a thread whose deque holds at most one entry is appended there; if it is the only
 * entry it runs at once, followed by anything queued behind it. Otherwise the task is handed to
 * the pool, where it runs against that pool thread's deque.
 */
package mlkit.common.internal;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.mlkit_common.zzbe;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@KeepForSdk
public class SerializingExecutor extends zzbe {
    private final ThreadPoolExecutor threadPool;
    static final ThreadLocal<Deque<Runnable>> currentQueue = new ThreadLocal<>();

    public SerializingExecutor() {
        ThreadFactory defaultFactory = Executors.defaultThreadFactory();

        int runtimeCpuCount = Runtime.getRuntime().availableProcessors();
        threadPool = new ThreadPoolExecutor(runtimeCpuCount, runtimeCpuCount, 60L,
                TimeUnit.SECONDS, new LinkedBlockingQueue<>(),
                new NamedThreadFactory(defaultFactory));

        // Allow core threads to time out when idle
        threadPool.allowCoreThreadTimeOut(true);
    }

    // Binds a fresh task queue to the current thread, then runs the runnable.
    static void runWithNewQueue(Runnable runnable) {
        currentQueue.set(new ArrayDeque<>());
        runnable.run();
    }

    private static void runQueue(Deque<Runnable> queue, Runnable task){
        Preconditions.checkNotNull(queue);
        queue.add(task);

        // Another task from this deque is already running on this thread, so the loop below picks
        // this one up when that task finishes.
        if (queue.size() > 1)
            return;

        Runnable curRunnable = task;
        do{
            curRunnable.run();
            // The finished task is removed only after it runs, so a nested execute still sees it
            // present and queues behind it rather than running inline.
            queue.removeFirst();
            curRunnable = queue.peekFirst();
        } while (curRunnable != null);
    }

    @Override
    protected final Object zza() {
        return threadPool;
    }

    @Override
    protected final ExecutorService zzb() {
        return threadPool;
    }

    @Override
    public final void execute(Runnable task) {
        Deque<Runnable> queue = currentQueue.get();

        if (queue != null && queue.size() <= 1) {
            runQueue(queue, task);
        } else {
            threadPool.execute(() ->
                    runQueue(currentQueue.get(), task));
        }
    }
}
