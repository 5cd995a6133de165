// Stand-in for the YouTube player library's bridge of state events to the player service.
package com.google.android.youtube.player.internal;

import com.google.android.youtube.player.YouTubePlayer;

public final class PlayerStateChangeBridge {
    public final PlayerImpl player;
    public final YouTubePlayer.PlayerStateChangeListener listener;

    public PlayerStateChangeBridge(PlayerImpl player, YouTubePlayer.PlayerStateChangeListener listener) {
        this.player = player;
        this.listener = listener;
    }
}
