/*
 * Reference-counted base for work that needs lazy initialization and teardown. Callers must
 * acquire before runTask. runTask checks the count and runs the callable through runner on the
 * given executor, calling initialize first if needed. It settles the returned Task with a result,
 * an exception or a cancellation. releaseAsync decrements the count on the runner; when the count
 * reaches zero, cleanup runs and the initialized flag is cleared, so the next task initializes
 * again.
 */
package mlkit.common.internal;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.mlkit_common.zzma;
import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import com.google.mlkit.common.MlKitException;

@KeepForSdk
public abstract class TaskManager {
    @KeepForSdk
    protected final ThreadChecker runner;
    private final AtomicInteger refCount = new AtomicInteger(0);
    private final AtomicBoolean initialized = new AtomicBoolean(false);

    public TaskManager() {
        this.runner = new ThreadChecker();
    }

    @KeepForSdk
    protected TaskManager(ThreadChecker runner) {
        this.runner = runner;
    }

    @KeepForSdk
    public boolean isInitialized() {
        return initialized.get();
    }

    @KeepForSdk
    public abstract void initialize() throws MlKitException;

    @KeepForSdk
    public <T> Task<T> runTask(Executor executor, Callable<T> callable,
                               CancellationToken cancellationToken) {
        // Running without an acquired reference fails this check with IllegalStateException.
        Preconditions.checkState(refCount.get() > 0);
        if (cancellationToken.isCancellationRequested())
            return Tasks.forCanceled();

        // The returned Task is tied to a private token source, so cancellation is reported by
        // cancelling that source rather than through the caller's token.
        CancellationTokenSource cancellationTokenSource = new CancellationTokenSource();
        TaskCompletionSource<T> task = new TaskCompletionSource<>(cancellationTokenSource.getToken());

        CancellableExecutor cancellableExecutor = new CancellableExecutor(executor,
                cancellationToken, cancellationTokenSource, task);

        runner.runOn(cancellableExecutor, () -> {
            // Cancellation is checked before starting, after initialization, after the callable
            // and on failure, so a request made at any of those points ends the task as cancelled
            // and drops any result.
            if (cancellationToken.isCancellationRequested()) {
                cancellationTokenSource.cancel();
                return;
            }

            try {
                T result;
                try {
                    if (!initialized.get()) {
                        initialize();
                        // The flag is set only after initialize returns, so a failed initialize is
                        // tried again by the next task.
                        initialized.set(true);
                    }

                    if (cancellationToken.isCancellationRequested()) {
                        cancellationTokenSource.cancel();
                        return;
                    }

                    result = callable.call();
                } catch (RuntimeException e) {
                    // Runtime failures from initialize or call are wrapped as an internal
                    // MlKitException; checked exceptions reach the outer catch unwrapped.
                    throw new MlKitException("Internal error has occurred when executing "
                            + "ML Kit tasks", MlKitException.INTERNAL, e);
                }

                if (cancellationToken.isCancellationRequested()) {
                    cancellationTokenSource.cancel();
                    return;
                }

                task.setResult(result);

            } catch (Exception ex) {
                // A failure that comes after cancellation was requested is reported as a
                // cancellation, not as an exception.
                if (cancellationToken.isCancellationRequested()) {
                    cancellationTokenSource.cancel();
                } else {
                    task.setException(ex);
                }
            }

        });

        return task.getTask();
    }

    @KeepForSdk
    public void acquire() {
        refCount.incrementAndGet();
    }

    @KeepForSdk
    protected abstract void cleanup();

    @KeepForSdk
    public void release(Executor executor) {
        // Same as releaseAsync, with the returned Task discarded.
        releaseAsync(executor);
    }

    @KeepForSdk
    public Task<Void> releaseAsync(Executor executor) {
        Preconditions.checkState(refCount.get() > 0);
        TaskCompletionSource<Void> task = new TaskCompletionSource<>();
        runner.runOn(executor, () -> {
            int refCount = this.refCount.decrementAndGet();

            Preconditions.checkState(refCount >= 0);

            // Zero means the last holder has released; for example, two acquires followed by two
            // releases run cleanup once, on the second release.
            if (refCount == 0) {
                cleanup();
                initialized.set(false);
            }

            zzma.zza();

            task.setResult(null);
        });

        return task.getTask();
    }
}
