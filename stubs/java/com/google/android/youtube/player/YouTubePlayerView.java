// Stand-in for the YouTube player view: a renderer, not rebuilt here. It draws nothing and hands out a
// player (PlayerImpl) that remembers what it is told.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.youtube.player.internal.PlayerImpl;
import com.google.android.youtube.player.internal.Preconditions;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    /** Initializes the player shown in this view. */
    public final Initializer initializer = new Initializer();

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static final class Initializer {
        /** Checks the developer key, then reports a new player to the listener. */
        public void initialize(YouTubePlayerView view, String developerKey, YouTubePlayer.OnInitializedListener listener) {
            Preconditions.checkNotEmpty(developerKey, "Developer key cannot be null or empty");
            listener.onInitializationSuccess(view, new PlayerImpl(), false);
        }
    }
}
