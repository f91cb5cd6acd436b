/*
 * Picks the executor to use: the caller's own when it is non-null, otherwise the one the injected
 * provider returns, asked for on each such call.
 */
package mlkit.common.internal;

import com.google.android.gms.common.annotation.KeepForSdk;

import java.util.concurrent.Executor;

import com.google.firebase.inject.Provider;

@KeepForSdk
public class ExecutorProvider {
    private final Provider<Executor> executorProvider;

    public ExecutorProvider(Provider<Executor> executorProvider) {
        this.executorProvider = executorProvider;
    }

    @KeepForSdk
    public Executor getExecutor(Executor executor) {
        return executor != null ? executor : executorProvider.get();
    }
}
