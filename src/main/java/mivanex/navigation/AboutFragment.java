/*
 * Builds the about screen as a single centred TextView holding the app name and the link string on
 * two lines. It first clears the window's fullscreen flag, so the status bar shows again when this
 * screen is created.
 */
package mivanex.navigation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.nornerio.mivanex.R;

/**
 * About screen: the app's name and the maker's site.
 */
public class AboutFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		TextView about = new TextView(getActivity());
		about.setGravity(Gravity.CENTER);
		about.setText(getString(R.string.app_name) + "\n" + getString(R.string.nornerio_link));
		return about;
	}
}
