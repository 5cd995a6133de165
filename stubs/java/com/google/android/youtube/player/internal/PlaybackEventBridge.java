// Stand-in for the YouTube player library's bridge of playback events to the player service.
package com.google.android.youtube.player.internal;

import com.google.android.youtube.player.YouTubePlayer;

public final class PlaybackEventBridge {
    public final PlayerImpl player;
    public final YouTubePlayer.PlaybackEventListener listener;

    public PlaybackEventBridge(PlayerImpl player, YouTubePlayer.PlaybackEventListener listener) {
        this.player = player;
        this.listener = listener;
    }
}
