// Stand-in for the YouTube player (a renderer, not rebuilt here): it plays nothing and remembers what it
// is told, so the screen that drives it can run.
package l7;

import android.os.RemoteException;

import com.google.android.youtube.player.c_2;

public final class q_2 implements c_2 {
    /** The player service that the calls go to. */
    public final Service b = new Service();
    public boolean released;

    /** Releases the player. */
    public void a(boolean finishing) {
        released = true;
    }

    public static final class Service {
        public String videoId;
        public int startMillis;
        public String style;
        public int fullscreenControlFlags;
        public boolean fullscreen;
        public n_2 playbackListener;
        public o_2 playlistListener;
        public p_2 stateListener;

        /** Loads a video. */
        public void R(String videoId, int startMillis) throws RemoteException {
            this.videoId = videoId;
            this.startMillis = startMillis;
        }

        /** Sets the player style. */
        public void y(String style) throws RemoteException {
            this.style = style;
        }

        /** Sets the fullscreen control flags. */
        public void q(int flags) throws RemoteException {
            fullscreenControlFlags = flags;
        }

        /** Enters or leaves fullscreen. */
        public void H(boolean fullscreen) throws RemoteException {
            this.fullscreen = fullscreen;
        }

        public void A(n_2 listener) throws RemoteException {
            playbackListener = listener;
        }

        public void C(o_2 listener) throws RemoteException {
            playlistListener = listener;
        }

        public void e0(p_2 listener) throws RemoteException {
            stateListener = listener;
        }
    }
}
