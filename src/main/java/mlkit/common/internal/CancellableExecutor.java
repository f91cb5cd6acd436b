/*
 * Wraps another executor so that a submission that throws still settles the task it belongs to
 * instead of leaving it pending. execute forwards to the delegate; on a RuntimeException it
 * cancels through tokenSource if the caller's token has already requested cancellation, and
 * otherwise fails taskSource with that exception.
 */
package mlkit.common.internal;

import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.Executor;

public final class CancellableExecutor implements Executor {
    public final Executor delegate;
    public final CancellationToken token;
    public final CancellationTokenSource tokenSource;
    public final TaskCompletionSource taskSource;

    public CancellableExecutor(
            Executor delegate,
            CancellationToken token,
            CancellationTokenSource tokenSource,
            TaskCompletionSource taskSource) {
        this.delegate = delegate;
        this.token = token;
        this.tokenSource = tokenSource;
        this.taskSource = taskSource;
    }


    @Override
    public final void execute(Runnable command) {
        try {
            delegate.execute(command);
        } catch (RuntimeException e) {
            if (token.isCancellationRequested()) {
                tokenSource.cancel();
            } else {
                taskSource.setException(e);
            }
            // The exception still reaches the caller after the task has been settled.
            throw e;
        }
    }
}
