// Stand-in for the YouTube player library's player interface and its listeners (the player is not rebuilt here).
package com.google.android.youtube.player;

/** A player, as handed to an initialization listener. */
public interface YouTubePlayer {

    /** Told whether initialization gave a player or failed. */
    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    /** Playback events. */
    interface PlaybackEventListener {
    }

    /** Player state changes. */
    interface PlayerStateChangeListener {
    }

    /** Playlist events. */
    interface PlaylistEventListener {
    }

    /** What gives out players. */
    interface Provider {
    }
}
