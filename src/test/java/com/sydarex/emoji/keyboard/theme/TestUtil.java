package com.sydarex.emoji.keyboard.theme;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

public final class TestUtil {

    /**
     * The promotion button wobbles for ever; with frames paused, frames run only as the test's
     * clock moves on, so idling ends.
     */
    public static void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /** Moves the main looper's clock on until a condition holds, for work from other threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds, each moving the looper clock 10 ms and sleeping 10 ms so other
        // threads can finish, so about 5 s before timing out.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** A listener of the given type that adds the name of each call it takes to calls. */
    public static <T> T recorder(Class<T> type, List<String> calls) {
        // Every call returns null, so a listener method with a primitive return type would throw.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                }));
    }
}
