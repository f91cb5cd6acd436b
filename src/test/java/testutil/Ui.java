/*
 * Used by the screen and ML Kit tests to wait for results that arrive through the main looper.
 */
package testutil;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Waits for work the screens hand to background threads: runs the main looper until the
 * condition holds.
 */
public final class Ui {
    private Ui() {
    }

    public static void until(BooleanSupplier condition) {
        // At most 300 tries with 10 ms sleeps, about three seconds plus looper work, before the
        // test fails.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not reached");
    }
}
