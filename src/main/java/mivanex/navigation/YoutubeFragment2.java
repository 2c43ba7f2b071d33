/*
 * Plays the video whose code arrives in the "code" argument, using a YouTubePlayerSupportFragment
 * looked up by R.id.youtube_fragment in the activity's fragment manager. onCreateView reads the
 * code and an API key from application meta-data, then starts asynchronous player initialization
 * with this fragment as listener; onInitializationSuccess later cues the video. The window
 * switches to fullscreen here, and onDestroyView restores sensor-driven orientation and removes
 * the player fragment.
 */
package mivanex.navigation;

import mivanex.actionscontentview.App;

import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.nornerio.mivanex.R;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

public class YoutubeFragment2 extends Fragment implements YouTubePlayer.OnFullscreenListener, YouTubePlayer.OnInitializedListener {

    private View view;
    private String code;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //define the code
        code = getArguments().getString("code");

        view = inflater.inflate(R.layout.youtube_fragment, container, false);

        YouTubePlayerSupportFragment youTubePlayerFragment = (YouTubePlayerSupportFragment) getActivity()
                .getSupportFragmentManager().findFragmentById(R.id.youtube_fragment);

        String api_v2_key = null;

        try {

            ApplicationInfo ai = getActivity().getPackageManager().
                    getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);

            // If the package lookup fails, the key stays null; if the manifest has no meta-data,
            // metaData is null and this line throws.
            api_v2_key = ai.metaData.getString("com.google.android.maps.v2.API_KEY");

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Initialization completes asynchronously and reports to this fragment's
        // onInitializationSuccess or onInitializationFailure.
        youTubePlayerFragment.initialize(api_v2_key, this);

        App app = App.getInstance();

        //reset the last position
        app.lastPosition = 0;

        ((MainActivity) getActivity()).setTopTitle("Theatre");

        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        return view;
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult error) {
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {

        // A restored player keeps its own state, so the video is cued only on a fresh start;
        // cueVideo loads it without playing.
        if (!wasRestored) {

            player.cueVideo(code);
        }
    }

    @Override
    public void onFullscreen(boolean isFullscreen) {
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

        try {

            // The player fragment is removed so it is not left in the activity's manager;
            // commitAllowingStateLoss lets this run after state is saved, and any exception is
            // printed and ignored.
            Fragment fragment = getFragmentManager().findFragmentById(R.id.youtube_fragment);

            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

            ft.remove(fragment);
            ft.commitAllowingStateLoss();

        } catch (Exception e) {

            e.printStackTrace();
        }
    }
}
