/*
 * Writes debug lines under the "Multivariate" log tag, with an optional prefix or throwable, and
 * only when the SDK's log flag is on.
 */
package com.privitro.multivariate_core;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

@SuppressWarnings("unused")
public final class Logger {

    /**
     * Read once, when Logger is first loaded. If that happens before a build sets IS_LOG, the
     * default true stays for the life of the process.
     */
    private static final boolean LOG = MultivariateAPI.Companion.getIS_LOG();
    public static final Logger INSTANCE = new Logger();

    private Logger() {
    }

    public static void d(String message) {
        // Null arguments are rejected even when logging is off.
        Intrinsics.checkNotNullParameter(message, "message");

        if (LOG) {
            Log.d("Multivariate", message);
        }
    }

    public static void d(String suffix, String message) {
        Intrinsics.checkNotNullParameter(suffix, "suffix");
        Intrinsics.checkNotNullParameter(message, "message");

        if (LOG) {
            Log.d("Multivariate", suffix + " -> " + message);
        }
    }

    public static void d(String message, Throwable t) {
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(t, "t");

        if (LOG) {
            Log.d("Multivariate", message, t);
        }
    }
}
