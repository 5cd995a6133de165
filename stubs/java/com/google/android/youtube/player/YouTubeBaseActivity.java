// Stand-in for the YouTube player library's base activity (the player is a renderer, not rebuilt here).
package com.google.android.youtube.player;

import android.app.Activity;

/** The activity a player view lives in. */
public class YouTubeBaseActivity extends Activity {
}
