package ru.valvonex.utils;

import android.util.Log;

/**
 * Soft assertions: a failed check is logged with its stack and the caller goes on.
 */
public final class Assert {
    private static final String TAG = "Assert";

    /** A task that may throw. */
    public interface ThrowingRunnable {
        void run() throws Throwable;
    }

    private Assert() { }

    public static void fail(final String message) {
        Log.e(TAG, message, new AssertionError(message));
    }

    public static void assertTrue(final boolean condition) {
        if (!condition) fail("expected true");
    }

    public static void assertFalse(final boolean condition) {
        if (condition) fail("expected false");
    }

    public static void assertNull(final Object object) {
        if (object != null) fail("expected null, was " + object);
    }

    public static void assertNotNull(final Object object) {
        if (object == null) fail("expected not null");
    }

    public static void assertEquals(final int expected, final int actual) {
        if (expected != actual) fail("expected " + expected + ", was " + actual);
    }

    /** Runs the task; what it throws is logged, not passed on. */
    public static void safelyRunTaskChecked(final ThrowingRunnable task) {
        try {
            task.run();
        } catch (final Throwable e) {
            Log.e(TAG, "task failed", e);
        }
    }
}
