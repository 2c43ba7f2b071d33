package mivanex.navigation;

import static mivanex.navigation.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.nornerio.mivanex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static Fragment content(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    static String topTitle(MainActivity activity) {
        return ((Button) activity.findViewById(R.id.MenuAction)).getText().toString();
    }

    @Test
    public void splashThenMainScreenWithServerMenu() throws Exception {
        MainActivity activity = start();
        ListView actions = (ListView) activity.findViewById(R.id.actions);
        assertEquals(7, actions.getAdapter().getCount());
        assertEquals("Living Room Designs", actions.getAdapter().getItem(1));
        assertEquals("Dealer Locator", actions.getAdapter().getItem(4));
        assertTrue(content(activity) instanceof HomeFragment);
        assertEquals(activity.getString(R.string.link_to_nornerio), topTitle(activity));
    }
}
