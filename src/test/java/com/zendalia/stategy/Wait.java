/*
 * Polling loop for tests. Each round checks done, then moves the main looper's clock on and sleeps
 * 20 ms of real time so the app's background threads progress. It fails with "timed out" once 20 s
 * of wall time have passed, so a stepMs of 0 still ends.
 */
package com.zendalia.stategy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The tests' one wait: lets the app's threads and the main looper run until done holds, or fails the test after 20 s. */
public final class Wait {

    private Wait() {
    }

    /** Moves the looper's clock on by 20 ms a round. */
    public static void until(BooleanSupplier done) {
        until(20, done);
    }

    /** Moves the looper's clock on by stepMs a round (0: it stays). */
    public static void until(long stepMs, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // A last idle runs the tasks already due once done holds, so posts made alongside the
        // change are run before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
