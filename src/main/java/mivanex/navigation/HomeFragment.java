/*
 * Builds the home screen: six image buttons that each open a menu position through the hosting
 * MainActivity. Button i is tagged with menu title i+1 and opens position i+1. Its touch listener
 * tints it grey while pressed, and its click listener tints it again and asks the activity to
 * switch content. Creating the view also resets the shared lastPosition to 0, puts the link text
 * in the top title and leaves fullscreen mode. A configuration change asks the activity for
 * position 0 again.
 */
package mivanex.navigation;

import mivanex.actionscontentview.App;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.nornerio.mivanex.R;

/**
 * Holds no fields; all state lives in the inflated views and in the App singleton shared with
 * MainActivity.
 */
public class HomeFragment extends Fragment  {


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_layout, container, false);
		// The title array is read at indices 1 to 6, so actionMenu.mTitles must hold at least
		// seven entries or this throws ArrayIndexOutOfBoundsException.
		App app = App.getInstance();
		
		final ImageButton btn_0 = ((ImageButton)v.findViewById(R.id.btn_0));
		// Only the first "Designs" gets a line break before it, so a title such as "Men Designs"
		// is stored as "Men \nDesigns"; a title without that word is stored unchanged.
		btn_0.setTag(app.actionMenu.mTitles[1].replaceFirst("Designs", "\nDesigns"));
		// Returning false leaves the event unconsumed, so the button's own press handling and its
		// click listener still run.
		btn_0.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View arg0, MotionEvent me) {
		        
		    	// Logs the numeric action code of every touch event on this button.
		    	Log.e("HomeFragment", me.getAction() + "");
		    	if (me.getAction() == me.ACTION_DOWN) {
		    		// Alpha 150 of 255 lays a half-opaque grey over the image while the finger is
		    		// down; alpha 0 makes the same grey invisible.
		    		btn_0.setColorFilter(Color.argb(150, 155, 155, 155));
		        } else if (me.getAction() == me.ACTION_UP || me.getAction() == me.ACTION_CANCEL) {
		        	btn_0.setColorFilter(Color.argb(0, 155, 155, 155));
		        } else {
		        	// ACTION_MOVE and any other action also clear the tint, so it disappears as
		        	// soon as the finger moves.
		        	btn_0.setColorFilter(Color.argb(0, 155, 155, 155));
		        }

		            return false;
		    }
		});
		
		final ImageButton btn_1 = ((ImageButton)v.findViewById(R.id.btn_1));
		btn_1.setTag(app.actionMenu.mTitles[2].replaceFirst("Designs", "\nDesigns"));
		btn_1.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View arg0, MotionEvent me) {

		    	if (me.getAction() == me.ACTION_DOWN) {
		    		btn_1.setColorFilter(Color.argb(150, 155, 155, 155));
		        
		        } else if (me.getAction() == me.ACTION_UP || me.getAction() == me.ACTION_CANCEL) {
		        	btn_1.setColorFilter(Color.argb(0, 155, 155, 155));
		        } else {
		        	btn_1.setColorFilter(Color.argb(0, 155, 155, 155));
		        }
		            return false;
		    }
		});
				
		final ImageButton btn_2 = ((ImageButton)v.findViewById(R.id.btn_2));
		btn_2.setTag(app.actionMenu.mTitles[3].replaceFirst("Designs", "\nDesigns"));
		btn_2.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View arg0, MotionEvent me) {

		    	if (me.getAction() == me.ACTION_DOWN) {
		    		btn_2.setColorFilter(Color.argb(150, 155, 155, 155));
		        
		        } else if (me.getAction() == me.ACTION_UP || me.getAction() == me.ACTION_CANCEL) {
		        	btn_2.setColorFilter(Color.argb(0, 155, 155, 155));
		        } else {
		        	btn_2.setColorFilter(Color.argb(0, 155, 155, 155));
		        }
		            return false;
		    }
		});

		final ImageButton btn_3 = ((ImageButton)v.findViewById(R.id.btn_3));
		// Titles 4 to 6 are stored without the line break added to the first three.
		btn_3.setTag(app.actionMenu.mTitles[4]);
		btn_3.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View arg0, MotionEvent me) {

		    	if (me.getAction() == me.ACTION_DOWN) {
		    		btn_3.setColorFilter(Color.argb(150, 155, 155, 155));
		        
		        } else if (me.getAction() == me.ACTION_UP || me.getAction() == me.ACTION_CANCEL) {
		        	btn_3.setColorFilter(Color.argb(0, 155, 155, 155));
		        } else {
		        	btn_3.setColorFilter(Color.argb(0, 155, 155, 155));
		        }
		            return false;
		    }
		});
		
		final ImageButton btn_4 = ((ImageButton)v.findViewById(R.id.btn_4));
		btn_4.setTag(app.actionMenu.mTitles[5]);
		btn_4.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View arg0, MotionEvent me) {
		        
		    	if (me.getAction() == me.ACTION_DOWN) {
		    		btn_4.setColorFilter(Color.argb(150, 155, 155, 155));
		        
		        } else if (me.getAction() == me.ACTION_UP || me.getAction() == me.ACTION_CANCEL) {
		        	btn_4.setColorFilter(Color.argb(0, 155, 155, 155));
		        } else {
		        	btn_4.setColorFilter(Color.argb(0, 155, 155, 155));
		        }
		            return false;
		    }
		});
		
		final ImageButton btn_5 = ((ImageButton)v.findViewById(R.id.btn_5));
		btn_5.setTag(app.actionMenu.mTitles[6]);
		btn_5.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View arg0, MotionEvent me) {
		        
		    	if (me.getAction() == me.ACTION_DOWN) {
		    		btn_5.setColorFilter(Color.argb(150, 155, 155, 155));
		        
		        } else if (me.getAction() == me.ACTION_UP || me.getAction() == me.ACTION_CANCEL) {
		        	btn_5.setColorFilter(Color.argb(0, 155, 155, 155));
		        } else {
		        	btn_5.setColorFilter(Color.argb(0, 155, 155, 155));
		        }
		            return false;
		    }
		});
		
		// The touch listener has already cleared the tint on ACTION_UP, so the click re-applies it
		// and the button stays grey while the content switches.
		btn_0.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View view) {

		            btn_0.setColorFilter(Color.argb(150, 155, 155, 155));
		            // Button n opens position n+1, the same index its tag title came from.
		            menuSelection(1);
		        }
		});
				
		btn_1.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View view) {
		        	btn_1.setColorFilter(Color.argb(150, 155, 155, 155));
		            menuSelection(2);
		        }
		});
				
		btn_2.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View view) {
		        	btn_2.setColorFilter(Color.argb(150, 155, 155, 155));
		        	
		            menuSelection(3);
		        }
		});
				
		btn_3.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View view) {
		        	btn_3.setColorFilter(Color.argb(150, 155, 155, 155));
		            menuSelection(4);
		        }
		});
				
		btn_4.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View view) {
		        	btn_4.setColorFilter(Color.argb(150, 155, 155, 155));
		            menuSelection(5);
		        }
		});
		
		btn_5.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View view) {
	        	btn_5.setColorFilter(Color.argb(150, 155, 155, 155));
	            menuSelection(6);
	        }
		});
		
		// MainActivity.onBackPressed exits only when lastPosition equals its start position of 0,
		// so resetting it here marks home as the current screen.
		app.lastPosition = 0;
		// Casts without a check, so a host activity other than MainActivity throws
		// ClassCastException.
		MainActivity mact = ((MainActivity)getActivity());
		String linkToNornerio = getResources().getString(R.string.link_to_nornerio);
		mact.setTopTitle(linkToNornerio);
		// The splash screen sets FLAG_FULLSCREEN; clearing it here shows the status bar again on
		// the home screen.
		getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		return v;
	}
	
	/**
	 * Delegates to MainActivity.showFragment, which empties the back stack, records the position
	 * and replaces the content fragment.
	 */
	private void menuSelection(int position) {
		MainActivity main = (MainActivity)getActivity();
		main.showFragment(position);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    // Asks the activity for position 0, so after a configuration change the content is rebuilt
	    // through showFragment.
	    menuSelection(0);
	}


}
