package com.pelvenex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The server stand-in as the tests see it, and waiting for what the app does in the background. */
public final class Backend {
    public static final String BANNED = "banned@example.com";

    private Backend() {
    }

    /** Starts the server stand-in (once) and returns how many requests it has had so far. */
    public static int start() {
        try {
            StubServer.start(BANNED);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return StubServer.received.size();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits for the first request after the mark whose path ends with the suffix and whose body holds the text. */
    public static StubServer.Call await(int mark, String pathSuffix, String bodyPart) {
        StubServer.Call[] found = new StubServer.Call[1];
        idleUntil(() -> (found[0] = find(mark, pathSuffix, bodyPart)) != null);
        return found[0];
    }

    public static StubServer.Call await(int mark, String pathSuffix) {
        return await(mark, pathSuffix, "");
    }

    /** The first request after the mark whose path ends with the suffix and whose body holds the text, or null. */
    public static StubServer.Call find(int mark, String pathSuffix, String bodyPart) {
        for (StubServer.Call call : StubServer.received.subList(mark, StubServer.received.size())) {
            if (call.path().endsWith(pathSuffix) && call.body().contains(bodyPart)) {
                return call;
            }
        }
        return null;
    }
}
