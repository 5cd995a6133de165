// Stand-in for the YouTube player (a renderer, not rebuilt here): it plays nothing and remembers what it
// is told, so the screen that drives it can run.
package com.google.android.youtube.player.internal;

import android.os.RemoteException;

import com.google.android.youtube.player.YouTubePlayer;

public final class PlayerImpl implements YouTubePlayer {
    /** The player service that the calls go to. */
    public final Service service = new Service();
    public boolean released;

    /** Releases the player. */
    public void release(boolean finishing) {
        released = true;
    }

    public static final class Service {
        public String videoId;
        public int startMillis;
        public String style;
        public int fullscreenControlFlags;
        public boolean fullscreen;
        public PlaybackEventBridge playbackListener;
        public PlaylistEventBridge playlistListener;
        public PlayerStateChangeBridge stateListener;

        public void loadVideo(String videoId, int startMillis) throws RemoteException {
            this.videoId = videoId;
            this.startMillis = startMillis;
        }

        public void setPlayerStyle(String style) throws RemoteException {
            this.style = style;
        }

        public void setFullscreenControlFlags(int flags) throws RemoteException {
            fullscreenControlFlags = flags;
        }

        public void setFullscreen(boolean fullscreen) throws RemoteException {
            this.fullscreen = fullscreen;
        }

        public void setPlaybackEventListener(PlaybackEventBridge listener) throws RemoteException {
            playbackListener = listener;
        }

        public void setPlaylistEventListener(PlaylistEventBridge listener) throws RemoteException {
            playlistListener = listener;
        }

        public void setPlayerStateChangeListener(PlayerStateChangeBridge listener) throws RemoteException {
            stateListener = listener;
        }
    }
}
