package com.eltefen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;

import app.dictionary.DictionaryDatabase;
import app.util.AppUtils;

import com.fsapps.english.arabic.dictionary.translator.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class LaunchActivity extends AppCompatActivity {
    private ExecutorService executor;
    private Thread loadingThread;
    // Set by whichever of the loading thread, a touch or leaving the splash comes first, so
    // MainActivity is started at most once.
    private final AtomicBoolean mainStarted = new AtomicBoolean();

    /**
     * Back is ignored while the splash is loading.
     */
    @Override
    public void onBackPressed() {
        // Do nothing
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.lockOrientation(LaunchActivity.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        executor = Executors.newSingleThreadExecutor();
        // Both databases are prepared in order off the main thread. Any failure is ignored so
        // launch still proceeds.
        executor.execute(new Runnable() {
            public void run() {
                try {
                    new DictionaryDatabase(LaunchActivity.this, "deaWRD.db");
                    new DictionaryDatabase(LaunchActivity.this, "deaMWD.db");
                } catch (Exception exception) {
                    // Ignored
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        loadingThread = new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                try {
                                    // Keeps the splash up 500 ms after the databases are ready.
                                    // The finally block starts MainActivity even if the sleep is
                                    // interrupted, unless a touch started it or the user left.
                                    sleep(500);
                                } catch (Exception ignored) {
                                } finally {
                                    if (mainStarted.compareAndSet(false, true))
                                        startActivity(new Intent(LaunchActivity.this, MainActivity.class));
                                    executor.shutdown();
                                }
                            }
                        };
                        loadingThread.start();
                    }
                });
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Once MainActivity covers the splash, this activity finishes and leaves the back stack.
        // When the user leaves first, the loading thread no longer starts MainActivity.
        mainStarted.set(true);
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // Before the main-thread post assigns loadingThread, this throws NullPointerException.
            // The catch finishes, and the lines below still run.
            if (loadingThread.isAlive()) {
                loadingThread.interrupt();
            }
            if (!executor.isShutdown()) {
                executor.shutdown();
            }
        } catch (Exception e) {
            finish();
        }
        finish();
        // Only the first of a touch's events starts MainActivity.
        if (mainStarted.compareAndSet(false, true))
            startActivity(new Intent(LaunchActivity.this, MainActivity.class));
        return super.onTouchEvent(event);
    }
}
