// Stand-in for the YouTube player library's bridge of playlist events to the player service.
package com.google.android.youtube.player.internal;

import com.google.android.youtube.player.YouTubePlayer;

public final class PlaylistEventBridge {
    public final PlayerImpl player;
    public final YouTubePlayer.PlaylistEventListener listener;

    public PlaylistEventBridge(PlayerImpl player, YouTubePlayer.PlaylistEventListener listener) {
        this.player = player;
        this.listener = listener;
    }
}
