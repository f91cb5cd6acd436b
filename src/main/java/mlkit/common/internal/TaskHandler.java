/*
 * Lazily created singleton that owns a Handler on a background HandlerThread named MLHandler.
 * submit pairs the Callable with a TaskCompletionSource in a CallableRunnable and returns that
 * source's task. post hands runnables to DefaultExecutor.INSTANCE, while postDelayed schedules
 * them on the handler's own looper.
 */
package mlkit.common.internal;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.internal.mlkit_common.zza;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

@KeepForSdk
public class TaskHandler {
    private static final Object lock = new Object();

    private static TaskHandler instance;

    private Handler handler;

    private TaskHandler(Looper looper) {
        handler = new zza(looper);
    }

    @KeepForSdk
    public static TaskHandler getInstance() {
        synchronized (lock) {
            if (instance == null) {
                // The second argument is the thread priority; the thread must start before
                // getLooper, which waits until the looper is ready.
                HandlerThread handlerThread = new HandlerThread("MLHandler", 9);

                handlerThread.start();
                Looper looper = handlerThread.getLooper();

                return instance = new TaskHandler(looper);
            } else
                return instance;
        }
    }

    @KeepForSdk
    public static Executor getExecutor() {
        return DefaultExecutor.INSTANCE;
    }

    static Handler handlerOf(TaskHandler handler){
        return handler.handler;
    }

    @KeepForSdk
    public Handler getHandler() {
        return handler;
    }

    @KeepForSdk
    public <ResultT> Task<ResultT> submit(Callable<ResultT> callable) {
        TaskCompletionSource<ResultT> t = new TaskCompletionSource<>();
        Runnable runnable = new CallableRunnable(callable, t);

        post(runnable);

        return t.getTask();
    }

    @KeepForSdk
    public void post(Runnable runnable) {
        getExecutor().execute(runnable);
    }

    @KeepForSdk
    public void postDelayed(Runnable runnable, long delay) {
        // delay is in milliseconds, as Handler.postDelayed expects.
        handler.postDelayed(runnable, delay);
    }
}
