/*
 * Tracks the device location using the network and GPS providers. The constructor registers this
 * object for updates with each enabled provider, at most one a minute or after a 10 m move, and
 * seeds location from that provider's last known fix. onLocationChanged then replaces location
 * with each new fix, from whichever provider sends it. canGetLocation is true when any provider
 * was enabled, and showSettingsAlert offers the system location settings when it is not.
 */
package mivanex.actionscontentview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.Log;

/**
 * The device's location from the GPS and network providers: the last known one at start, then
 * each update.
 */
public class GPSTracker implements LocationListener {

	private static final long MIN_TIME_BW_UPDATES = 60000;
	private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;

	private final Context mContext;
	private boolean canGetLocation;
	private Location location;

	public GPSTracker(Context context) {
		mContext = context;
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// The network fix comes first, so a GPS fix, when there is one, replaces it.
		for (String provider : new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER }) {
			try {
				// A SecurityException, thrown when location permission is missing, is logged, and
				// the next provider is still tried.
				if (locationManager.isProviderEnabled(provider)) {
					// This is set even when no last fix is known, so canGetLocation can be true
					// while the coordinates still read 0.
					canGetLocation = true;
					locationManager.requestLocationUpdates(provider, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
					Location last = locationManager.getLastKnownLocation(provider);
					if (last != null) {
						location = last;
					}
				}
			} catch (SecurityException e) {
				Log.e("GPSTracker", provider + ": " + e);
			}
		}
	}

	public boolean canGetLocation() {
		return canGetLocation;
	}

	public double getLatitude() {
		// 0 is returned both when there is no fix yet and for a real fix at latitude 0, so callers
		// cannot tell the two apart from this value.
		return location == null ? 0 : location.getLatitude();
	}

	public double getLongitude() {
		return location == null ? 0 : location.getLongitude();
	}

	/**
	 * Asks the user to turn location on, with a button to the location settings.
	 */
	public void showSettingsAlert() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
		alertDialog.setTitle("Location settings");
		alertDialog.setMessage("Your location is not available. Do you want to go to the settings menu?");
		alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			}
		});
		alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();
	}

	@Override
	public void onLocationChanged(Location location) {
		this.location = location;
	}
}
