// Stand-in for the YouTube player library's initialization result (the player is not rebuilt here).
package com.google.android.youtube.player;

/** Why a player could not be initialized. */
public final class YouTubeInitializationResult {
}
