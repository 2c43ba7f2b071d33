/*
 * Stand-in for the YouTube Android Player API, which can't be had here: only the members that
 * the app calls. It hands out a player that plays nothing and shows which video is cued.
 */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    DEVELOPER_KEY_INVALID
}
