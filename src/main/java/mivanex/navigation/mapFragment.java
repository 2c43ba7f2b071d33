/*
 * Shows a map of dealers near the device's current location and lets the user move between them.
 * When the view is created or the fragment resumes, setUpMapIfNeeded obtains the map once, and
 * setUpMap reads the GPS fix, calls getDealer to download and parse an XML dealer list into
 * parallel arrays, then builds one marker and one spinner entry per index, so marker i and spinner
 * entry i always describe the same dealer. Picking a spinner entry or tapping a marker centers the
 * camera there and opens the custom info window, and tapping that window hands the marker's
 * coordinates to a navigation intent. fixActionMenu is called after most of these UI changes to
 * refresh the side menu on older platforms.
 */
package mivanex.navigation;

import mivanex.actionscontentview.App;
import mivanex.actionscontentview.GPSTracker;
import mivanex.actionscontentview.adapter.MapSpinnerAdapater;
import mivanex.actionscontentview.adapter.SpinnerEntry;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.nornerio.mivanex.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import shared.ui.actionscontentview.ActionsContentView;

public class mapFragment extends Fragment implements GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {

    /**
     * Set to true on the first marker tap and never reset in this class.
     */
    boolean markerClicked;

    private Spinner spinner;

    /**
     * One marker per dealer, built in the same loop and order as the spinner entries, so a spinner
     * position can be used directly as an index here.
     */
    private Marker[] markers;

    /**
     * Backs the spinner adapter; setUpMap appends one entry per dealer in the same order as the
     * markers.
     */
    private final List<SpinnerEntry> spinnerContent = new LinkedList<SpinnerEntry>();
    private MapSpinnerAdapater adapter;

    /**
     * Stays null until the map fragment supplies a map; setUpMapIfNeeded treats null as "not set
     * up yet".
     */
    private GoogleMap mMap;
    
    private GPSTracker gps;
    /**
     * Parallel arrays: index i in each of the eight describes the same dealer. They are assigned
     * at the end of getDealer, even when loading failed, so after it runs they are never null,
     * only possibly empty.
     */
    public String[] mListNo;
    public String[] mListName;
    public String[] mListAddress;
    public String[] mListCityStateZip;
    public String[] mListPhone;
    public String[] mListDistance;
    public String[] mListLat;
    public String[] mListLng;
    /**
     * Per-field accumulators that getDealer appends to once per dealer element before copying them
     * into the arrays above. They are fields and are never cleared, so another getDealer call
     * would append after the earlier results.
     */
    private ArrayList<String> ListNo = new ArrayList<String>();
    private ArrayList<String> ListName = new ArrayList<String>();
    private ArrayList<String> ListAddress = new ArrayList<String>();
    private ArrayList<String> ListCityStateZip = new ArrayList<String>();
    private ArrayList<String> ListPhone = new ArrayList<String>();
    private ArrayList<String> ListDistance = new ArrayList<String>();
    private ArrayList<String> ListLat = new ArrayList<String>();
    private ArrayList<String> ListLng = new ArrayList<String>();
    
    private GridView mGridView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       
        View v = inflater.inflate(R.layout.map, container, false);
       
        spinner = (Spinner) v.findViewById(R.id.layers_spinner);
        
        // Resets the shared lastPosition on the App singleton each time this view is created.
        App app = App.getInstance();
    	app.lastPosition = 0;
       
        ((MainActivity) getActivity()).setTopTitle("Dealer Locator");
        
        // The fullscreen flag is cleared only around the map setup and added back right after, so
        // the window ends up fullscreen whichever branch setUpMap takes.
        getActivity().getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setUpMapIfNeeded();
        getActivity().getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        return v;
    }
    
	@Override
	public void onResume(){
		super.onResume();
		 // Retries the map setup when the map was not yet available during onCreateView; it does
		 // nothing once mMap is set.
		 setUpMapIfNeeded();
		 fixActionMenu();
	}
    
	@Override 
	public void onDestroyView() { 
	    // Removes the map fragment from the activity's fragment manager when this view goes away.
	    // commitAllowingStateLoss lets the removal proceed even after the activity has saved its
	    // state, and any exception is printed and swallowed so the teardown continues.
	    super.onDestroyView(); 
	    try { 
	         Fragment fragment = (getFragmentManager().findFragmentById(R.id.map));     
	         FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();                   
	         ft.remove(fragment);          
	         ft.commitAllowingStateLoss();
	    } catch (Exception e) {
	          e.printStackTrace();
	    }                  
	}  

    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		fixActionMenu();
	}

	/**
	 * Runs setUpMap only once, on the first call that gets a non-null map; if getMap returns null,
	 * mMap stays null and the next call tries again.
	 */
	private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap == null) {
            // Try to obtain the map from the SupportMapFragment.
            // Check if we were successful in obtaining the map.
            mMap = ((SupportMapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
            if (mMap != null) {
                setUpMap();
            }
        }
    }

    /**
     * Loads the dealers near the current location, adds a marker and a spinner entry for each
     * and moves the camera to the current location.
     * <p>
     * This should only be called when we are sure that {@link #mMap} is not null.
     */
    private void setUpMap() {
    	
    	gps = new GPSTracker(getActivity());
    	
    	// A latitude or longitude of exactly 0 is treated the same as having no location, so the
    	// settings alert is shown and no dealers are loaded.
    	if(gps.canGetLocation() && gps.getLatitude() != 0 && gps.getLongitude() != 0){
    		
    		double latitude = gps.getLatitude(); // returns latitude
        	double longitude = gps.getLongitude(); // returns longitude
        	 LatLng here = new LatLng(latitude, longitude);
    	
        	 // Blocks until the dealer download finishes or times out. When called from
        	 // onCreateView or onResume this runs on the main thread, so map setup waits for it.
        	 getDealer(latitude,longitude);
    	
    	 // Sized from mListName, which relies on getDealer having appended to every list the same
    	 // number of times.
    	 markers = new Marker[mListName.length];
    	
    	 for(int i=0; i < mListName.length; i++) {
    		 LatLng dealerLocation = new LatLng(Double.parseDouble(mListLat[i]), Double.parseDouble(mListLng[i]));
    		 markers[i] = mMap.addMarker(new MarkerOptions()
             .position(dealerLocation)
             .title(mListName[i])
             .snippet(mListAddress[i]+ "~" +mListCityStateZip[i]+ "~" + mListPhone[i])
             .icon(BitmapDescriptorFactory
     				.fromResource(R.drawable.store)));
    		
    	 // Added in the same iteration as markers[i], which keeps spinner position and marker
    	 // index aligned.
    	 SpinnerEntry s = new SpinnerEntry(mListNo[i],mListName[i],mListAddress[i],mListCityStateZip[i],mListPhone[i],mListDistance[i]);
		 spinnerContent.add(s);
    	 }
    	 
    	 adapter = new MapSpinnerAdapater(spinnerContent, getActivity());
         spinner.setAdapter(adapter);
         // The touch listener sets the adapter's selected flag before a pick, and the item
         // listener clears it afterwards.
         spinner.setOnItemSelectedListener(typeSelectedListener);
         spinner.setOnTouchListener(typeSpinnerTouchListener);
         // Zoom in, animating the camera.
  
         mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(here, 15));
         mMap.animateCamera(CameraUpdateFactory.zoomTo(10), 2000, null);
        
         // The custom adapter supplies the whole info window frame rather than just its contents.
         mMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());
         mMap.setMyLocationEnabled(true);
         mMap.setOnMarkerClickListener(this);
         mMap.setOnInfoWindowClickListener(this);
         
    	} else {
    		 gps.showSettingsAlert();
    	}
    	// Runs whether or not a location fix was found.
    	fixActionMenu();
    	
    }
    
    /**
     * Does nothing on Jelly Bean and later. On older versions it refreshes the actions list,
     * briefly shows the actions pane, refreshes the spinner adapter, and after 1000 ms switches
     * back to the content. The Handler uses the calling thread's looper, so this must be called
     * from a thread that has one, such as the main thread.
     */
    public void fixActionMenu(){
    	
    	// Before Jelly Bean, briefly show the actions and then the content again to refresh the menu
    		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
    	        final ActionsContentView viewActionsContentView = (ActionsContentView) getActivity().findViewById(R.id.actionsContentView);
    	        
    	        viewActionsContentView.adapter.notifyDataSetChanged();
    	        viewActionsContentView.showActions2();
    	        // The spinner adapter is null until setUpMap has run with a location fix.
    	        if (adapter != null) {
    	            adapter.notifyDataSetChanged();
    	        }
    		   
    		    Handler handler = new Handler();
    		    
    		    handler.postDelayed(new Runnable() {
    		         public void run() 
    		              {
    		        	 	 viewActionsContentView.showContent();
    		              }
    		    }, 1000);
    		}

    }

    /**
     * Uses adapter without a null check because this listener is only attached in setUpMap after
     * the adapter exists. Returning false leaves the touch to the spinner, so its dropdown still
     * opens.
     */
    private View.OnTouchListener typeSpinnerTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			adapter.selected = true;
			adapter.notifyDataSetChanged();
			return false;
		}
    };

    private AdapterView.OnItemSelectedListener typeSelectedListener =
            new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                	
                	// The spinner position doubles as the marker index because both were built in
                	// the same loop.
                	Marker marker = markers[position];
                	marker.showInfoWindow();
                	mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 15));
                	mMap.animateCamera(CameraUpdateFactory.zoomTo(10), 2000, null);
                	// Clears the selected flag set on touch, so the adapter redraws in its
                	// unselected state.
                	adapter.selected = false;
                	adapter.notifyDataSetChanged();
                	
                	fixActionMenu();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                	// Also clears the selected flag when the selection goes empty.
                	adapter.selected = false;
                	adapter.notifyDataSetChanged();
                    Toast.makeText(getActivity(),"Nothing selected", Toast.LENGTH_SHORT).show();
                }
               
            };
    
    @Override
   	public void onInfoWindowClick(Marker marker) {
   		Toast.makeText(getActivity(),"Click Info Window", Toast.LENGTH_SHORT).show();
   			
   		// Builds a navigation URI from the marker's coordinates; a marker at 40.5, -74.2 gives
   		// "google.navigation:q=40.5,-74.2".
   		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("google.navigation:q="+marker.getPosition().latitude+","+marker.getPosition().longitude+""));
		// Starts the navigation app in its own task rather than on top of this activity's task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
   			
   	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		marker.showInfoWindow();
		mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 15));
     	mMap.animateCamera(CameraUpdateFactory.zoomTo(10), 2000, null);
     	
     	if(!markerClicked) markerClicked = true;
     	
		// Returning true consumes the click, so the map skips its default marker handling; the
		// info window and camera move above replace it.
		return true;
	}
	
	 /**
	  * Reuses one inflated view for every marker. Because getInfoWindow returns a non-null view,
	  * the map uses it as the full window and does not call getInfoContents. The constructor needs
	  * getActivity to be non-null, which holds when setUpMap creates it.
	  */
	 class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
		    private final View mWindow;

		    CustomInfoWindowAdapter() {
		        mWindow = getActivity().getLayoutInflater().inflate(R.layout.custom_info_window, null);
		    }

		    @Override
		    public View getInfoWindow(Marker marker) {
		        // Overwrites the shared view's fields for this marker each time before returning
		        // it.
		        render(marker, mWindow);
		        return mWindow;
		    }

		    @Override
		    public View getInfoContents(Marker marker) {
		        return null;
		    }

			private void render(Marker marker, View view) {
			      
				 int badge = R.drawable.navigate;
			     ((ImageView) view.findViewById(R.id.badge)).setImageResource(badge);

			     String title = marker.getTitle();
			     TextView titleUi = ((TextView) view.findViewById(R.id.title));
			     if (title != null) {
			         SpannableString titleText = new SpannableString(title);
			         // Colours the whole title red, from index 0 to its full length.
			         titleText.setSpan(new ForegroundColorSpan(Color.RED), 0, titleText.length(), 0);
			         titleUi.setText(titleText);
			     } else {
			         titleUi.setText("");
			     }

			     // The snippet holds address, city/state/zip and phone separated by "~"
			     String snippet = marker.getSnippet();
			     TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));
			     TextView snippetUi2 = ((TextView) view.findViewById(R.id.snippet2));
			     TextView snippetUi3 = ((TextView) view.findViewById(R.id.snippet3));
			     // String.split drops trailing empty parts, so "A~B~" yields two elements; the
			     // length checks below only fill as many lines as there are parts.
			     String[] separatedList = snippet.split("~");
			     if(separatedList.length >=1) snippetUi.setText(separatedList[0]);
			     if(separatedList.length >=2) snippetUi2.setText(separatedList[1]);
			     if(separatedList.length >=3) snippetUi3.setText(separatedList[2]);
			     
			 }

		}
	 
	// Loads the dealers near lat/lng from the dealer server into the mList arrays
    private void getDealer(double lat, double lng){
    	
		// Declared outside the try so the finally block can disconnect it on both success and
		// failure.
		HttpURLConnection conn = null;
		try{
			String urldealer = "http://www.dealers.example/xml/appxml/Androiddealerxml.asp?lat="+String.valueOf(lat)+"&long="+String.valueOf(lng);	
			Log.e("getDealer",urldealer);
			URL url = new URL(urldealer);

		    conn = (HttpURLConnection) url.openConnection();
		    // 30-second connect and read timeouts; a timeout throws, and the catch below shows the
		    // exit dialog.
		    conn.setConnectTimeout(30000 ); 
		    conn.setReadTimeout(30000 );
		    conn.setInstanceFollowRedirects(true);
		
			// Use a DocumentBuilder to write the incoming XML to a Document
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Do not resolve entities or DTDs from the downloaded XML
			factory.setExpandEntityReferences(false);
			try {
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException ignored) {
				// Feature not supported by this parser
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			
			// Reading the input stream sends the request. An HTTP error status or a parse failure
			// throws and is handled by the catch below.
			Document doc = builder.parse(conn.getInputStream());
		    Log.e("mapFragment","doc");
			
			if(doc != null ){
				
		 	   Element docEle = doc.getDocumentElement();
		 	   if (docEle != null ) {
			  	// Get the dealer elements
			     NodeList nodes = docEle.getElementsByTagName("dealer");
			     
			     if(nodes != null){
				     for (int i = 0; i < nodes.getLength(); i++) {
	
				       Node node = nodes.item(i);
				       if (node.getNodeType() == Node.ELEMENT_NODE && node != null) {
	
				         Element dealer = (Element)node;
	
				         String str = "";
				         
				         NodeList nodelist = dealer.getElementsByTagName("No");
			    		 // Takes the first "No" element at any depth under this dealer and reads
			    		 // the value of its first child node. A missing tag or an empty element
			    		 // yields " ", so every list still gets exactly one entry for this dealer.
			    		 String value = (nodelist.getLength() == 0 || nodelist.item(0).getChildNodes().item(0) == null)?" ":nodelist.item(0).getChildNodes().item(0).getNodeValue();
				    	 ListNo.add(value);
				    	 
				    	 nodelist = dealer.getElementsByTagName("Name");
			    		 value = (nodelist.getLength() == 0 || nodelist.item(0).getChildNodes().item(0) == null)?" ":nodelist.item(0).getChildNodes().item(0).getNodeValue();
				    	 ListName.add(value);
				    	 
				    	 nodelist = dealer.getElementsByTagName("Address");
			    		 value = (nodelist.getLength() == 0 || nodelist.item(0).getChildNodes().item(0) == null)?" ":nodelist.item(0).getChildNodes().item(0).getNodeValue();
				    	 ListAddress.add(value);
				    	 
				    	 nodelist = dealer.getElementsByTagName("City");
			    		 value = (nodelist.getLength() == 0 || nodelist.item(0).getChildNodes().item(0) == null)?" ":nodelist.item(0).getChildNodes().item(0).getNodeValue();
				    	 // Builds the city line as City, " , ", State, " ", Zip; for example
				    	 // Springfield, IL and 62701 become "Springfield , IL 62701".
				    	 str += value;
				    	 nodelist = dealer.getElementsByTagName("State");
			    		 value = (nodelist.getLength() == 0 || nodelist.item(0).getChildNodes().item(0) == null)?" ":nodelist.item(0).getChildNodes().item(0).getNodeValue();
				    	 str += " , " + value;
				    	 nodelist = dealer.getElementsByTagName("Zip");
			    		 value = (nodelist.getLength() == 0 || nodelist.item(0).getChildNodes().item(0) == null)?" ":nodelist.item(0).getChildNodes().item(0).getNodeValue();
				    	 str += " " + value;
				    	 ListCityStateZip.add(str);
				    	 
				    	 nodelist = dealer.getElementsByTagName("Phone");
			    		 value = (nodelist.getLength() == 0 || nodelist.item(0).getChildNodes().item(0) == null)?" ":nodelist.item(0).getChildNodes().item(0).getNodeValue();
				    	 ListPhone.add(value);
				    	 
				    	 nodelist = dealer.getElementsByTagName("Distance");
			    		 value = (nodelist.getLength() == 0 || nodelist.item(0).getChildNodes().item(0) == null)?" ":nodelist.item(0).getChildNodes().item(0).getNodeValue();
				    	 ListDistance.add(value);
				    	 
				    	 nodelist = dealer.getElementsByTagName("Lat");
			    		 value = (nodelist.getLength() == 0 || nodelist.item(0).getChildNodes().item(0) == null)?" ":nodelist.item(0).getChildNodes().item(0).getNodeValue();
				    	 ListLat.add(value);
				    	 
				    	 nodelist = dealer.getElementsByTagName("Lng");
			    		 value = (nodelist.getLength() == 0 || nodelist.item(0).getChildNodes().item(0) == null)?" ":nodelist.item(0).getChildNodes().item(0).getNodeValue();
				    	 ListLng.add(value);
	
				       }
				     }
			     }
		 	   }
			} else {
				// The dialog's OK button ends the whole process, so a failed load leads to exiting
				// the app.
				showAlertDialogExit(getActivity(), "Example Furniture Co.", "Could not load database from internet.", false);
			}
		}catch (Exception e) {
			e.printStackTrace();
			// After this dialog is shown, execution still falls through to the array copies below,
			// using whatever was appended before the failure.
			showAlertDialogExit(getActivity(), "Example Furniture Co.", "Could not load database from internet.", false);
		} finally {
			// Releases the connection and its response stream, whether the list loaded or not.
			if (conn != null) {
				conn.disconnect();
			}
		}
		// Copies each list into its array after loading, whether or not the download worked, so
		// setUpMap always finds non-null arrays.
		Log.e("mapFragment", "List size "+ListNo.size());
		mListNo = ListNo.toArray(new String[ListNo.size()]);
		mListName = ListName.toArray(new String[ListName.size()]); 
		mListAddress = ListAddress.toArray(new String[ListAddress.size()]);
		mListCityStateZip = ListCityStateZip.toArray(new String[ListCityStateZip.size()]); 
		mListPhone = ListPhone.toArray(new String[ListPhone.size()]);
		mListDistance = ListDistance.toArray(new String[ListDistance.size()]);
		mListLat = ListLat.toArray(new String[ListLat.size()]);
		mListLng = ListLng.toArray(new String[ListLng.size()]);
   
    }
    
    /**
     * The status flag only picks the success or fail icon, and the OK button just dismisses the
     * dialog.
     */
    public void showAlertDialog(Context context, String title, String message, Boolean status) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle(title);
		builder.setMessage(message);
		builder.setIcon((status) ? R.drawable.success : R.drawable.fail);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Same as showAlertDialog, except OK calls System.exit(0) and ends the process. The builder
	 * leaves the dialog cancelable, so dismissing it with back closes it without exiting.
	 */
	public void showAlertDialogExit(Context context, String title, String message, Boolean status) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
	
			builder.setTitle(title);
			builder.setMessage(message);
			builder.setIcon((status) ? R.drawable.success : R.drawable.fail);
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	
				@Override
				public void onClick(DialogInterface dialog, int which) {
					System.exit(0);					
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
	}

}
