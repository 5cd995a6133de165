// Stand-in for the YouTube player library's player interface and its listeners (the player is not rebuilt here).
package com.google.android.youtube.player;

/** A player, as handed to an initialization listener. */
public interface c_2 {

    /** Told whether initialization gave a player (b) or failed (a). */
    interface c_3 {
        void b(f_2 provider, c_2 player, boolean wasRestored);

        void a(f_2 provider, com.google.android.youtube.player.b_2 result);
    }

    /** Playback events. */
    interface b_2 {
    }

    /** Player state changes. */
    interface d_2 {
    }

    /** Playlist events. */
    interface e_2 {
    }

    /** What gives out players. */
    interface f_2 {
    }
}
