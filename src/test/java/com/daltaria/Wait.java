package com.daltaria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Waits for what the app does on real threads (AsyncTasks, Volley, the SDK, the stand-ins),
 * idling the main looper 100 ms at a time; bounded by a generous 60 s of wall time, so a slow
 * machine is no failure.
 */
public final class Wait {

    private Wait() {
    }

    public static void until(String what, Callable<Boolean> done) throws Exception {
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(60);
        while (!done.call()) {
            if (System.nanoTime() > deadline) throw new AssertionError("timed out: " + what);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The screen the activity opens next. */
    public static Intent nextScreen(Activity activity) throws Exception {
        Intent[] next = new Intent[1];
        until("a screen opened by " + activity.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
