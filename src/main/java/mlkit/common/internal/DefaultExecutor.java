/*
 * Enum singleton that forwards every command to one SerializingExecutor, so all callers share a
 * single instance created along with the enum.
 */
package mlkit.common.internal;

import java.util.concurrent.Executor;

/**
 * The shared background executor of TaskHandler: one SerializingExecutor for the process.
 */
enum DefaultExecutor implements Executor {
    INSTANCE;

    private final SerializingExecutor executor = new SerializingExecutor();

    @Override
    public void execute(Runnable command) {
        executor.execute(command);
    }
}
