/*
 * Robolectric tests for the dealer locator entry at menu position 4. locate fixes the device
 * position through the shadow LocationManager before the entry opens. The tests check which
 * dealers reach the layers spinner and how choosing a dealer, or tapping its marker, moves the
 * camera and fills the info window. They also cover the settings alert when location is off and
 * the exit dialog when the dealer list cannot be fetched. Markers are found as views by their
 * content description, which the map sets to the marker title.
 */
package mivanex.navigation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.nornerio.mivanex.R;

import java.net.ServerSocket;
import java.util.ArrayList;

import mivanex.actionscontentview.adapter.SpinnerEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MapTest extends AppRun {

    /**
     * Menu position of the "Dealer Locator" entry in the default menu.
     */
    private static final int DEALER_LOCATOR = 4;

    /** The phone's location; null: location is off. */
    static void locate(Double lat, Double lng) {
        // Both location permissions are granted so the app may read the position; the network
        // provider is always off, so GPS alone decides. lng must be non-null whenever lat is,
        // since it is unboxed only then.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // With lat null, GPS is disabled and no last location is stored, which the app treats as
        // location being off.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, lat != null);
        if (lat != null) {
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(lat);
            location.setLongitude(lng);
            shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        }
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void dealersNearTheLocationGetMarkersRowsAndInfoWindows() throws Exception {
        // Exactly three dealers qualify from this position; the first two are checked by name and
        // order.
        locate(41.8781, -87.6298);
        MainActivity activity = open(DEALER_LOCATOR);
        Spinner spinner = (Spinner) activity.findViewById(R.id.layers_spinner);
        assertEquals(3, spinner.getAdapter().getCount());
        assertEquals("Loop Home Furnishings", ((SpinnerEntry) spinner.getAdapter().getItem(0)).getName());
        assertEquals("North Shore Interiors", ((SpinnerEntry) spinner.getAdapter().getItem(1)).getName());

        // Choosing row 2 centres the camera on that dealer (latitude 41.85) and fills the title,
        // snippet2 and snippet3 views with its name, its "city , state zip" line and its phone
        // number.
        spinner.setSelection(2);
        idle(100);
        GoogleMap map = ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        assertEquals(41.85, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals("Oak Brook Furniture Gallery", text(activity, R.id.title));
        assertEquals("Oak Brook , IL 60523", text(activity, R.id.snippet2));
        assertEquals("(630) 555-0103", text(activity, R.id.snippet3));

        // FIND_VIEWS_WITH_CONTENT_DESCRIPTION matches marker icons by title, and the first match
        // is clicked like a tap on that marker.
        ArrayList<View> markers = new ArrayList<View>();
        activity.getWindow().getDecorView().findViewsWithText(markers, "North Shore Interiors",
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        markers.get(0).performClick();
        // The camera now targets the tapped dealer and the snippet view shows its street.
        assertEquals(42.047, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals("1600 Sherman Ave", text(activity, R.id.snippet));

        ((View) activity.findViewById(R.id.badge).getParent()).performClick();
        // Clicking the badge's parent must start a navigation intent whose URI carries the
        // dealer's latitude and longitude, here 42.047 and -87.684.
        Intent navigation = shadowOf(activity).getNextStartedActivity();
        assertEquals("google.navigation:q=42.047,-87.684", navigation.getDataString());
    }

    @Test
    public void farFromEveryDealerTheListIsEmpty() throws Exception {
        locate(29.95, -90.07);
        MainActivity activity = open(DEALER_LOCATOR);
        // An empty result raises no alert at all, unlike location being off.
        assertEquals(0, ((Spinner) activity.findViewById(R.id.layers_spinner)).getAdapter().getCount());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void withoutLocationTheSettingsAlertLeadsToTheSettings() throws Exception {
        locate(null, null);
        MainActivity activity = open(DEALER_LOCATOR);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Location settings", shadowOf(alert).getTitle());
        // The positive button of the "Location settings" alert must open the system
        // location-source settings screen.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void dealerListThatCannotLoadShowsTheExitDialog() throws Exception {
        locate(41.8781, -87.6298);
        // The app starts normally first, so only the later dealer fetch meets the broken network
        // setting.
        MainActivity activity = start();
        // Binding port 0 yields a free port, and try-with-resources closes it again, so
        // http.proxyPort then names a port with no listener; the test expects the fetch to fail
        // and the exit dialog's message to appear.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        activity.showFragment(DEALER_LOCATOR);
        idle(500);
        assertEquals("Could not load database from internet.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
