/*
 * Bridges a Callable to a Task: when run on some executor, it calls the callable once and
 * completes the TaskCompletionSource with the returned value or with the Exception it throws.
 */
package mlkit.common.internal;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.Callable;

/**
 * Runs the callable and settles the task with its result or its exception.
 */
final class CallableRunnable<T> implements Runnable {
    private final Callable<T> callable;
    private final TaskCompletionSource<T> task;

    CallableRunnable(Callable<T> callable, TaskCompletionSource<T> task) {
        this.callable = callable;
        this.task = task;
    }

    @Override
    public void run() {
        try {
            task.setResult(callable.call());
        } catch (Exception e) {
            task.setException(e);
        }
    }
}
