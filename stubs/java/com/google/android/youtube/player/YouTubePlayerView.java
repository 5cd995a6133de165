// Stand-in for the YouTube player view: a renderer, not rebuilt here. It draws nothing and hands out a
// player (l7.q_2) that remembers what it is told.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements c_2.f_2 {
    /** Initializes the player shown in this view. */
    public final Initializer q = new Initializer();

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static final class Initializer {
        /** Checks the developer key, then reports a new player to the listener. */
        public void b(YouTubePlayerView view, String developerKey, c_2.c_3 listener) {
            d.e_2.b(developerKey, "Developer key cannot be null or empty");
            listener.b(view, new l7.q_2(), false);
        }
    }
}
