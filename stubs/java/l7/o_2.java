// Stand-in for the YouTube player library's bridge of playlist events to the player service.
package l7;

import com.google.android.youtube.player.c_2;

public final class o_2 {
    public final q_2 player;
    public final c_2.e_2 listener;

    public o_2(q_2 player, c_2.e_2 listener) {
        this.player = player;
        this.listener = listener;
    }
}
