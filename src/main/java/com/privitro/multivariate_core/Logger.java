package com.privitro.multivariate_core;

import android.util.Log;

import w2.b_2;

@SuppressWarnings("unused")
public final class Logger {

    /**
     * Read once when Logger is loaded. If that happens before the builder runs, the default true
     * is kept, and later changes never reach this logger.
     */
    private static final boolean LOG = MultivariateAPI.Companion.getIS_LOG$multivariate_core_release();
    public static final Logger INSTANCE = new Logger();

    private Logger() {
    }

    public final void d(String message) {
        b_2.g(message, "message");

        if (LOG) {
            Log.d("Multivariate", message);
        }
    }

    public final void d(String suffix, String message) {
        b_2.g(suffix, "suffix");
        b_2.g(message, "message");

        if (LOG) {
            // Output looks like "suffix -> message".
            Log.d("Multivariate", suffix + " -> " + message);
        }
    }

    public final void d(String message, Throwable t) {
        b_2.g(message, "message");
        b_2.g(t, "t");

        if (LOG) {
            Log.d("Multivariate", message, t);
        }
    }
}
