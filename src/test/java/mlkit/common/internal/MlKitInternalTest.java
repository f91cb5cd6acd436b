/*
 * Robolectric tests for the ML Kit internals kept in this package. They cover ModelTask's
 * reference counting, initialization and error mapping, the ordering of SerializingExecutor, and
 * TaskHandler's submit and delayed posts. They also cover the MlKitContext singleton, CloseGuard's
 * close and leak paths, and the smaller helpers. DIRECT runs work on the calling thread, so task
 * results can be asserted right after the call. The close-guard test first initializes ML Kit's
 * own context so that its leak message has a logger.
 */
package mlkit.common.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.google.android.gms.common.Feature;
import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.Task;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.components.Dependency;
import com.google.mlkit.common.MlKitException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import testutil.Ui;

@RunWith(RobolectricTestRunner.class)
public class MlKitInternalTest {

    /**
     * Runs each runnable inline, so a Task handed to it is complete as soon as runTask returns.
     */
    private static final Executor DIRECT = Runnable::run;

    /**
     * Smallest ModelTask. It counts initialize and cleanup calls, upper-cases its text, and
     * rejects empty text with INVALID_ARGUMENT.
     */
    static class Upper extends ModelTask<String, Upper.Input> {
        static class Input implements ModelInput {
            final String text;

            Input(String text) {
                this.text = text;
            }
        }

        int initialized;
        int cleaned;

        Upper() {
            super(new ThreadChecker());
        }

        @Override
        public void initialize() {
            initialized++;
        }

        @Override
        protected void cleanup() {
            cleaned++;
        }

        @Override
        public String run(Input input) throws MlKitException {
            // The failure path: an MlKitException with a chosen code, which the test expects to
            // pass through unchanged.
            if (input.text.isEmpty()) throw new MlKitException("empty", MlKitException.INVALID_ARGUMENT);
            return input.text.toUpperCase(Locale.ROOT);
        }
    }

    @Test
    public void modelTaskRunsFailsCancelsAndCleansUpOnTheLastRelease() {
        Upper model = new Upper();
        // Acquired twice, so the first release below must not clean up.
        model.acquire();
        model.acquire();
        CancellationTokenSource live = new CancellationTokenSource();
        Task<String> ok = model.runTask(DIRECT, () -> model.run(new Upper.Input("abc")), live.getToken());
        assertEquals("ABC", ok.getResult());
        // The first run has initialized the model.
        assertTrue(model.isInitialized());

        Task<String> failed = model.runTask(DIRECT, () -> model.run(new Upper.Input("")), live.getToken());
        assertEquals(MlKitException.INVALID_ARGUMENT, ((MlKitException) failed.getException()).getErrorCode());
        // Any other exception comes back wrapped as an MlKitException with code INTERNAL.
        Task<String> crashed = model.runTask(DIRECT, () -> { throw new IllegalStateException("boom"); }, live.getToken());
        assertEquals(MlKitException.INTERNAL, ((MlKitException) crashed.getException()).getErrorCode());

        CancellationTokenSource cancelled = new CancellationTokenSource();
        cancelled.cancel();
        // A token cancelled beforehand gives a canceled task.
        assertTrue(model.runTask(DIRECT, () -> "x", cancelled.getToken()).isCanceled());

        model.release(DIRECT);
        assertEquals(0, model.cleaned);
        model.release(DIRECT);
        // Cleanup runs exactly once, on the release that brings the count from 1 to 0.
        assertEquals(1, model.cleaned);
        assertFalse(model.isInitialized());
        // Initialization ran once across all the runs above.
        assertEquals(1, model.initialized);
        // After the last release, runTask throws instead of returning a failed task.
        assertThrows(IllegalStateException.class, () -> model.runTask(DIRECT, () -> "x", live.getToken()));
    }

    @Test
    public void serializingExecutorRunsNestedSubmissionsInOrderOnOneThread() throws Exception {
        SerializingExecutor executor = new SerializingExecutor();
        List<String> order = Collections.synchronizedList(new ArrayList<>());
        List<Thread> threads = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch done = new CountDownLatch(3);
        // Task b is submitted from inside task a but runs only after a finishes, so the order is a
        // then b, on the same worker thread.
        executor.execute(() -> {
            executor.execute(() -> {
                order.add("b");
                threads.add(Thread.currentThread());
                done.countDown();
            });
            order.add("a");
            threads.add(Thread.currentThread());
            done.countDown();
        });
        // The third count, so the await covers everything queued.
        executor.execute(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(List.of("a", "b"), order);
        assertSame(threads.get(0), threads.get(1));
    }

    @Test
    public void taskHandlerSubmitsPostsAndPostsDelayed() {
        TaskHandler handler = TaskHandler.getInstance();
        // getInstance always returns the same handler.
        assertSame(handler, TaskHandler.getInstance());
        Task<Integer> sum = handler.submit(() -> 2 + 3);
        Ui.until(sum::isComplete);
        assertEquals(Integer.valueOf(5), sum.getResult());

        AtomicInteger ran = new AtomicInteger();
        handler.post(ran::incrementAndGet);
        Ui.until(() -> ran.get() == 1);
        handler.postDelayed(ran::incrementAndGet, 1000);
        // Advances the handler's looper by 500 ms, short of the 1000 ms delay, so the count stays
        // at 1. Another 600 ms brings the total to 1100 ms and runs it.
        shadowOf(handler.getHandler().getLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, ran.get());
        shadowOf(handler.getHandler().getLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(2, ran.get());
    }

    @Test
    public void mlKitContextInitializesOnceAndServesTheApplicationContext() {
        Context app = RuntimeEnvironment.getApplication();
        MlKitContext context = MlKitContext.initialize(app);
        assertSame(context, MlKitContext.getInstance());
        assertSame(app, context.getContext());
        assertSame(context, context.get(MlKitContext.class));
        // A second initialize throws, because the instance already exists.
        assertThrows(IllegalStateException.class, () -> MlKitContext.initialize(app));
    }

    @Test
    public void closeGuardCleansUpOnCloseAndReportsALeakWhenCollected() throws Exception {
        // The leak report goes through ML Kit's own logger, served by ML Kit's context, which its
        // library's init provider sets up in an app.
        com.google.mlkit.common.sdkinternal.MlKitContext.initialize(RuntimeEnvironment.getApplication(),
                List.of(new com.google.mlkit.common.internal.CommonComponentRegistrar()));
        CloseGuard.CloseGuardFactory factory = new CloseGuard.CloseGuardFactory(ReferenceCleaner.create());
        AtomicInteger cleaned = new AtomicInteger();
        CloseGuard closed = factory.create(new Object(), 1, cleaned::incrementAndGet);
        closed.close();
        // A second close does not run the cleanup again.
        closed.close();
        assertEquals(1, cleaned.get());

        // No reference to this guard is kept, so it can be collected. Up to 100 collections 20 ms
        // apart give it about two seconds.
        factory.create(new Object(), 1, cleaned::incrementAndGet);
        for (int i = 0; i < 100 && cleaned.get() < 2; i++) {
            System.gc();
            Thread.sleep(20);
        }
        assertEquals(2, cleaned.get());
        // A guard collected without close runs its cleanup and logs under MlKitCloseGuard.
        assertTrue(ShadowLog.getLogsForTag("MlKitCloseGuard").get(0).msg.endsWith("has not been closed"));
    }

    @Test
    public void memoizerComputesOncePerKey() {
        AtomicInteger computed = new AtomicInteger();
        Memoizer<String, Integer> lengths = new Memoizer<String, Integer>() {
            @Override
            protected Integer compute(String key) {
                computed.incrementAndGet();
                return key.length();
            }
        };
        assertEquals(Integer.valueOf(3), lengths.getOrCompute("abc"));
        assertEquals(Integer.valueOf(3), lengths.getOrCompute("abc"));
        assertEquals(Integer.valueOf(1), lengths.getOrCompute("x"));
        // Two keys give two computations; the repeated key is served from the cache.
        assertEquals(2, computed.get());
    }

    @Test
    public void localeTagAndExecutorProvider() {
        // With a region the tag is language-region joined by a hyphen; without one it is the
        // language alone.
        assertEquals("en-US", CommonUtils.getLocaleTag(new Locale("en", "US")));
        assertEquals("ar", CommonUtils.getLocaleTag(new Locale("ar")));
        Executor fallback = r -> { };
        ExecutorProvider provider = new ExecutorProvider(() -> fallback);
        // A null executor falls back to the supplier's; any other executor is returned as given.
        assertSame(fallback, provider.getExecutor(null));
        assertSame(DIRECT, provider.getExecutor(DIRECT));
    }

    @Test
    public void componentFactoryFeaturesAndInstallFailureLogger() {
        Context app = RuntimeEnvironment.getApplication();
        // Context is registered as a ready value, and ContextComponent is built by
        // CommonComponentFactory from that required Context.
        ComponentRuntime runtime = ComponentRuntime.builder(DIRECT)
                .addComponent(Component.of(app, Context.class))
                .addComponent(Component.builder(ContextComponent.class)
                        .add(Dependency.required(Context.class))
                        .factory(CommonComponentFactory.INSTANCE).build())
                .build();
        assertSame(app, runtime.get(ContextComponent.class).getContext());

        Feature[] features = {new Feature("ocr", 1)};
        // The same array comes back, not a copy.
        assertSame(features, new ModuleFeaturesApi(features).getOptionalFeatures());

        InstallFailureLogger.INSTANCE.onFailure(new IllegalStateException("no module"));
        // Any failure is logged with this fixed message under the OptionalModuleUtils tag.
        assertEquals("Failed to request modules install request",
                ShadowLog.getLogsForTag("OptionalModuleUtils").get(0).msg);
    }
}
