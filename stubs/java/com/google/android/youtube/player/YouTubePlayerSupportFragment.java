/*
 * Stand-in for the YouTube Android Player API, which can't be had here: only the members that
 * the app calls. It hands out a player that plays nothing and shows which video is cued.
 */
package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    private TextView screen;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        screen = new TextView(getActivity());
        screen.setGravity(Gravity.CENTER);
        screen.setBackgroundColor(Color.BLACK);
        screen.setTextColor(Color.WHITE);
        screen.setText("Player stand-in");
        return screen;
    }

    /** Without a key it fails; with one it hands the listener a new player. */
    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        // Any non-null key succeeds here, while the real player reports DEVELOPER_KEY_INVALID for
        // keys that the YouTube service rejects.
        if (developerKey == null) {
            listener.onInitializationFailure(this, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
            return;
        }
        listener.onInitializationSuccess(this, new YouTubePlayer() {
            @Override
            public void cueVideo(String videoId) {
                screen.setText("Player stand-in: cued video " + videoId);
            }
        }, false);
    }
}
