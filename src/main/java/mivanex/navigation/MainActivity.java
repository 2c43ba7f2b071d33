/*
 * Runs the app shell: a two-second fullscreen splash, then, if a connection is found, the main
 * layout with a sliding action list beside a content area. showFragment is the single route for
 * changing content. It empties the back stack, records the position in the App singleton, sets the
 * top title, and picks a fragment from the menu's URL entry ("Catalog", "Map", "Youtube") or, for
 * other entries, from the position. Catalog entries come from the shared XML document: one catalog
 * opens directly, several open a grid. showFragment and the menu button use the view and adapter
 * created in doMain, so they need doMain to have run first.
 */
package mivanex.navigation;

import mivanex.actionscontentview.App;
import mivanex.actionscontentview.ConnectionDetector;
import mivanex.actionscontentview.adapter.ActionsAdapter;
import mivanex.lazylist.ImageLoader;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.nornerio.mivanex.R;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import shared.ui.actionscontentview.ActionsContentView;

public class MainActivity extends FragmentActivity {

	private static final String TAG = ActionsContentView.class.getSimpleName();
	private ActionsContentView viewActionsContentView;
	private ActionsAdapter adapter;
	/**
	 * True while the splash is showing; it is cleared when the splash ends or by the first back
	 * press.
	 */
	private Boolean checkBackPressedStart	= true;
    /**
     * Set by a back press during the splash so the delayed runnable skips doMain and the main
     * layout is never shown.
     */
    private Boolean mIsBackButtonPressed 	= false;
    /**
     * Position of the home entry; showFragment(start) is the fallback for back presses.
     */
    private int start											= 0;
    private static final int SPLASH_DURATION = 2000; // 2 seconds
    /**
     * Kept in a field so onDestroy can remove the pending splash callback.
     */
    private Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		// requestWindowFeature must run before setContentView, which would otherwise throw.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splash_screen);
	    
	    handler = new Handler();
		handler.postDelayed(new Runnable() {
		    @Override
		    public void run() {
		    	if (!mIsBackButtonPressed) {
		    		// Cleared before doMain so later back presses skip the splash branch of
		    		// onBackPressed.
		    		checkBackPressedStart = false;
			         doMain();
		    	}
		    }
		}, SPLASH_DURATION);
		
	}
	
	@Override
	protected void onDestroy() {
		// A switch still pending would run doMain on the destroyed activity.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
   /**
    * Nothing is written to outState, so a recreated activity gets none of this activity's view or
    * fragment state back.
    */
   @Override
   protected void onSaveInstanceState(Bundle outState) {
       //No call for super().
   }
	
	private void doMain() {
		final Boolean isConnectionAvailable = false;
		
		ConnectionDetector cd = new ConnectionDetector(this);
			
		// isConnectionAvailable is the constant false, so the branch depends only on
		// cd.isConnectingToInternet().
		if (isConnectionAvailable || cd.isConnectingToInternet()) {
			
			MainActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

			
		setContentView(R.layout.main);
		viewActionsContentView = (ActionsContentView)findViewById(R.id.actionsContentView);
		
		View view = findViewById(R.id.MenuButton);
		// The view gets the menu button and the drawable ids of the two arrow icons; getIdentifier
		// returns 0 if no drawable has that name.
		viewActionsContentView.viewTop = view;
		viewActionsContentView.iconLeft = getResources().getIdentifier("left","drawable", getPackageName());
		viewActionsContentView.iconRight = getResources().getIdentifier("right", "drawable", getPackageName());
		
		final ListView viewActionsList = 
			(ListView)findViewById(R.id.actions);
		
		adapter = new ActionsAdapter(this);
		viewActionsList.setAdapter(adapter);
		// A tapped row's position goes straight to showFragment, so list rows and menu array
		// indices must line up.
		viewActionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
				showFragment(position);
			}
		}); 
		
		viewActionsContentView.adapter = adapter;
		
		App app = App.getInstance();
		
	    app.imageLoader=new ImageLoader(this);

		showFragment(start);
		}
		else
		{
			// Without a connection the splash layout stays up, and the dialog's OK button ends the
			// process.
			showAlertDialogExit(MainActivity.this, "No Internet Connection",
                    "You don't have internet connection.", false);
		}

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	/**
	 * Order matters: an open popup is closed first, then the splash case is handled. Catalog and
	 * YouTube fragments found by tag, and a screen that never got the main layout, use normal back
	 * handling. Otherwise back exits only from the start position when the last action was neither
	 * Map nor YouTube; every other case returns to the start fragment.
	 */
	@Override
	public void onBackPressed() {
		App app = App.getInstance();
		if (app != null) {
			PopupWindow pw = app.pw;
			if (pw != null) {
				// The reference is cleared before dismissing, so the next back press moves past
				// this branch.
				app.pw = null;
			    pw.dismiss();
			    return;
			}
		}
		
		// A back press during the splash is consumed here; setting mIsBackButtonPressed stops the
		// pending runnable from opening the main layout.
		if (checkBackPressedStart == true) {
			checkBackPressedStart = false;
			mIsBackButtonPressed = true;
			return;
		}
		CatalogFragment cf = (CatalogFragment)getSupportFragmentManager()
				.findFragmentByTag("cataloglist");
		YoutubeFragment2 uf = (YoutubeFragment2)getSupportFragmentManager()
				.findFragmentByTag("youtube");

		if (cf != null || uf != null || viewActionsContentView == null) {
		    super.onBackPressed();
		} else {
			FragmentManager fm = getSupportFragmentManager();
			for(int i = 0; i < fm.getBackStackEntryCount(); ++i) {
				fm.popBackStack();
			}

			try {
				app = App.getInstance();
				if (app != null) {
					// A failure in this check, for example lastAction still null, is caught below
					// and falls back to showing start.
					if (app.lastPosition == start &&
							app.lastAction.equals("Map") == false &&
							app.lastAction.equals("Youtube") == false) {
						super.onBackPressed();	
					} else {
						showFragment(start);
					}
				} else {
					showFragment(start);
				}
			} catch (Throwable ex) {
				Log.e("MainActivity", "go home exception");
				showFragment(start);
			}
		}
	}
	
	public void showFragment(int position) {
		FragmentManager fm = getSupportFragmentManager();
		for(int i = 0; i < fm.getBackStackEntryCount(); ++i) {
			fm.popBackStack();
		}
		
		App app = App.getInstance();
		// The previous position lets a second tap on Map or Youtube just close the action list
		// instead of rebuilding the fragment.
		int prePosition = app.menu_position;
		app.menu_position = position;
		// All whitespace is removed, not only the ends, so " Cat alog " becomes "Catalog".
		String actionUrl = app.actionMenu.mUrls[position].replaceAll("\\s","");
		String title = app.actionMenu.mTitles[position];
		
		// The home entry shows the link text rather than its title; onNornerioClick uses that text
		// to decide whether to open the link.
		if (title.equals("Home")) {
			String linkToNornerio = getResources().getString(R.string.link_to_nornerio);
			setTopTitle(linkToNornerio);
		} else {
			setTopTitle(title);
		}
		
		Fragment f;
		if (actionUrl.equals("Catalog")) {
		    ArrayList<String> mImageUrls = new ArrayList<String>();
		    ArrayList<String> mCodes = new ArrayList<String>();
		    ArrayList<String> mPages = new ArrayList<String>();
		    ArrayList<String> mTitles = new ArrayList<String>();
		    Document bdoc = null;
		    int cpos = -1;
		    
			bdoc = app.doc;
			// cpos is the position just stored, so it selects the cpos-th <menu> element; menu
			// entries and XML menus must be in the same order.
			cpos = app.menu_position;
			if (bdoc != null) {
				Element docEle = bdoc.getDocumentElement();
				if (docEle != null) {
					NodeList nodes = docEle.getElementsByTagName("menu");
					if (nodes != null) {
						for (int i = 0; i < nodes.getLength(); i++) {
							if (i == cpos ) {
								Node node = nodes.item(i);
								if (node.getNodeType() == Node.ELEMENT_NODE) {
									if (node != null) {
										Element e = (Element) node;
										NodeList nodelist = e.getElementsByTagName("catalog");
										if (nodelist != null) {
											// Each <catalog> needs code, pages and Title children
											// with a text node, or item(0) returns null and a
											// NullPointerException follows.
											for (int j=0; j<nodelist.getLength(); j++) {
												Node node2 = nodelist.item(j);
												Element e2 = (Element)node2;
												NodeList nodelist2 = e2.getElementsByTagName("code");
												String tmpStr = nodelist2.item(0).getChildNodes().item(0).getNodeValue();
												// Builds the address of the catalog's first page
												// image from its code.
												tmpStr = "http://www.catalog-host.example/android/cat_" + tmpStr + "/pages/" + tmpStr + "-1.jpg";
												mImageUrls.add(tmpStr);
												mCodes.add(nodelist2.item(0).getChildNodes().item(0).getNodeValue());
												
												nodelist2 = e2.getElementsByTagName("pages");
												mPages.add(nodelist2.item(0).getChildNodes().item(0).getNodeValue());
												
												nodelist2 = e2.getElementsByTagName("Title");
												mTitles.add(nodelist2.item(0).getChildNodes().item(0).getNodeValue());
											}
										}
									}
								}
							}
						}
					}
				}
			}

		    // Exactly one catalog opens it directly; zero or several fall through to the grid,
		    // which receives only the title.
		    if (mImageUrls.size() == 1) {
		    	String codeInfo = mCodes.get(0) + " " + mPages.get(0) + " " + mTitles.get(0);
		    	// The fields are joined with spaces and split again, so a multi-word title spreads
		    	// over several entries: code "A1", pages "12", Title "Spring Sale" gives
		    	// ["A1","12","Spring","Sale"].
		    	String[] separatedList	 = codeInfo.split(" ");
				Bundle bundle = new Bundle();
				bundle.putStringArray("catalog", separatedList);

				f = new CatalogFragment();
				f.setArguments(bundle);
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.setCustomAnimations(R.anim.grow_from_middle, R.anim.hyperspace_out, R.anim.hyperspace_in, R.anim.shrink_to_middle);
				ft.replace(R.id.content, f, "cataloglist direct");
				ft.commit();
				// Runs the commit now, so the isAdded check further down sees this fragment as
				// added.
				getSupportFragmentManager().executePendingTransactions();
		    } else {
				Bundle bundle = new Bundle();
				bundle.putString("title", title);
				f = new CatalogGridFragment();
				f.setArguments(bundle);
		    }
		} else if (actionUrl.equals("Map")) {
			// Selecting the current Map position again only closes the action list and keeps the
			// existing fragment.
			if (prePosition == position) {
				viewActionsContentView.showContent();
				return;
			}
			f = new mapFragment();
		} else if (actionUrl.equals("Youtube")) {
			if (prePosition == position) {
				viewActionsContentView.showContent();
				return;
			}
			f = new YoutubeFragment();
		} else {
			// Positions 0 to 3 map to fixed fragments. Higher positions return here after
			// menu_position and the title have already changed, with no transaction and no update
			// to lastPosition or lastAction.
			switch (position) {
			case 0:
				f = new HomeFragment();
				break;

			case 1:
				f = new AboutFragment();
				break;
				
			case 2:
				f = new mapFragment();
				break;

			case 3:
				f = new CatalogGridFragment();
				break;

			default:
				return;
			}
		}
				
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.anim.grow_from_middle, R.anim.flip_out, R.anim.fadein, R.anim.shrink_to_middle);
		// commitAllowingStateLoss lets the replace go through even after the activity's state has
		// been saved, where commit would throw.
		// A catalog opened directly above is already added; replacing it again would remove it.
		if (!f.isAdded()) {
			ft.replace(R.id.content, f).commitAllowingStateLoss();
		}
		// These two values drive onBackPressed's decision to exit or return to start.
		app.lastPosition = position;
		app.lastAction = actionUrl;
		
		
		viewActionsContentView.showContent();
		final ListView viewActionsList = 
			(ListView)findViewById(R.id.actions);
		// Highlights the selected row in the action list.
		viewActionsList.setItemChecked(position, true);
		View view = findViewById(R.id.MenuButton);
		// The icon is chosen after showContent, so it matches whatever state the view reports
		// afterwards.
		if ( viewActionsContentView.isActionsShown() )
			view.setBackgroundResource(R.drawable.left);
		else
			view.setBackgroundResource(R.drawable.right);
		// Redraws the list so rows reflect the new selection.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Toggles between content and the action list and swaps the arrow icon. Below Jelly Bean it
	 * opens the list with showActions2 and refreshes the adapter; newer versions call showActions.
	 */
	public void onActionsButtonClick(View view) {
		if (viewActionsContentView.isActionsShown() ) {
			view.setBackgroundResource(R.drawable.right);
			viewActionsContentView.showContent();
			adapter.notifyDataSetChanged();
		}
		else {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				view.setBackgroundResource(R.drawable.left);
				viewActionsContentView.showActions2();
				adapter.notifyDataSetChanged();
			} else {
				view.setBackgroundResource(R.drawable.left);
				viewActionsContentView.showActions();
			}
		}

	}
	
	/**
	 * Opens the link only while the top button shows the link text, which showFragment sets for
	 * the "Home" title; any other title just logs it.
	 */
	public void onNornerioClick(View view) {
		String linkToNornerio = getResources().getString(R.string.link_to_nornerio);
		
		Button actionButton = (Button)findViewById(R.id.MenuAction);
		if (actionButton != null) {
			if (linkToNornerio.equals(actionButton.getText().toString())) {
			    Intent i = new Intent(Intent.ACTION_VIEW);
			    i.setData(Uri.parse(getString(R.string.nornerio_link)));
			    startActivity(i);
			} else {
				Log.e("MainActivity", linkToNornerio);
			}

		}
	}
	
	/**
	 * Does nothing when the current layout has no MenuAction button.
	 */
	public void setTopTitle(String title) {
		Button actionButton = (Button)findViewById(R.id.MenuAction);
		if (actionButton != null) {
			actionButton.setText(title);
		}
	}
	
	 // Method for Show Alert Dialog
	public void showAlertDialog(Context context, String title, String message,
            Boolean status) {
        // status picks the success or fail icon; the OK button only closes the dialog.
        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
        builder1.setTitle(title);
        builder1.setMessage(message);
        // Setting alert dialog icon
        builder1.setIcon((status) ? R.drawable.success : R.drawable.fail);
        // Setting OK Button
        builder1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
               
            }
        });
 
        // Showing Alert message
        AlertDialog alert1 = builder1.create();
        alert1.show();
    }
	 // Method for Show Alert Dialog
	public void showAlertDialogExit(Context context, String title, String message,
            Boolean status) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
        builder1.setTitle(title);
        builder1.setMessage(message);
        // Setting alert dialog icon
        builder1.setIcon((status) ? R.drawable.success : R.drawable.fail);
        // Setting OK Button
        builder1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
            	// Ends the whole process at once instead of finishing the activity.
            	System.exit(0);
            }
        });
 
        // Showing Alert message
        final AlertDialog alert1 = builder1.create();
        alert1.show();
    }

}
