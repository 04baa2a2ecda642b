/*
 * Polls a condition while draining the Robolectric main looper, so posted callbacks can run, and
 * fails an assertion if it is still false after about five seconds.
 */
package com.mm.android.easy4ip.devices.setting.view;

import static org.junit.Assert.assertTrue;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** Waiting in the settings screens' tests for work done off the main thread. */
public class Waits {

    /** Runs the main looper until the condition holds, for at most 5 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            // The short sleep lets background threads post their results.
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
