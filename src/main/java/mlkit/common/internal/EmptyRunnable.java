/*
 * Singleton Runnable whose run has no effect, for places that require some cleanup.
 */
package mlkit.common.internal;

/**
 * A cleanup that does nothing.
 */
enum EmptyRunnable implements Runnable {
    INSTANCE;

    @Override
    public void run() {
    }
}
