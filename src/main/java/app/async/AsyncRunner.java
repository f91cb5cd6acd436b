/*
 * One shared runner runs every submitted task on its single worker thread, in turn. It posts each
 * result back through a main-looper Handler, so onPostExecute may touch views.
 */
package app.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs BackgroundTasks one after another on a single background thread, in the order given, and
 * delivers each result on the main thread.
 */
public class AsyncRunner {

    private static final AsyncRunner INSTANCE = new AsyncRunner();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static AsyncRunner instance() {
        return INSTANCE;
    }

    public <T> void execute(BackgroundTask<T> task) {
        executor.execute(() -> {
            // If this throws, nothing is posted and that task's onPostExecute never runs.
            T result = task.doInBackground();
            mainHandler.post(() -> task.onPostExecute(result));
        });
    }
}
