// Stand-in for the YouTube player library's argument checks (the player is not rebuilt here).
package com.google.android.youtube.player.internal;

public final class Preconditions {
    private Preconditions() {
    }

    /** Returns the text, or throws when it is null or empty. */
    public static String checkNotEmpty(String text, Object message) {
        if (text == null || text.isEmpty()) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
        return text;
    }
}
