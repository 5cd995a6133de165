// Stand-in for the YouTube player library's bridge of playback events to the player service.
package l7;

import com.google.android.youtube.player.c_2;

public final class n_2 {
    public final q_2 player;
    public final c_2.b_2 listener;

    public n_2(q_2 player, c_2.b_2 listener) {
        this.player = player;
        this.listener = listener;
    }
}
