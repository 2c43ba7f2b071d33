/*
 * Robolectric tests that start MainActivity through AppRun and check its navigation. They cover
 * the menu list, the home screen and its top title, the slide-out list behind the menu button, the
 * home buttons and the back key, the title link and the options menu. Two edge cases are covered
 * as well: no network connection, and a custom menu served by a ContentServer. Each test starts
 * its own activity, and content and topTitle are package-level helpers that TheatreTest and Start
 * reuse.
 */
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
import android.widget.PopupMenu;

import mivanex.actionscontentview.App;

import com.nornerio.mivanex.R;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppRun {

    /**
     * Gives whatever fragment sits in the R.id.content container, or null when it holds none;
     * every navigation assertion reads the screen through this.
     */
    static Fragment content(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /**
     * The top title is the text of the MenuAction button, so it changes whenever another entry
     * opens.
     */
    static String topTitle(MainActivity activity) {
        return ((Button) activity.findViewById(R.id.MenuAction)).getText().toString();
    }

    @Test
    public void splashThenMainScreenWithServerMenu() throws Exception {
        MainActivity activity = start();
        ListView actions = (ListView) activity.findViewById(R.id.actions);
        // The default menu has seven entries; entry 4 is the one MapTest opens as DEALER_LOCATOR.
        assertEquals(7, actions.getAdapter().getCount());
        assertEquals("Living Room Designs", actions.getAdapter().getItem(1));
        assertEquals("Dealer Locator", actions.getAdapter().getItem(4));
        // On Home the top title is a string resource rather than an entry title, and clicking it
        // opens a link (see topTitleOnHomeOpensTheMakersSite).
        assertTrue(content(activity) instanceof HomeFragment);
        assertEquals(activity.getString(R.string.link_to_nornerio), topTitle(activity));
    }

    @Test
    public void withoutConnectionTheExitDialogShows() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the app sees no connection: the main layout is never
        // inflated and the latest dialog is the no-connection alert instead.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity activity = start();
        assertNull(activity.findViewById(R.id.actionsContentView));
        assertEquals("No Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void backDuringTheSplashKeepsTheSplash() throws Exception {
        // Builds the activity with setup() alone rather than through AppRun.start, so the test
        // begins before the main layout exists.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first back press is absorbed: even after idle(3000) the main layout has not appeared
        // and the activity keeps running, and only the second press finishes it.
        activity.onBackPressed();
        idle(3000);
        assertNull(activity.findViewById(R.id.actionsContentView));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuButtonShowsAndHidesTheListAndAnEntryOpens() throws Exception {
        MainActivity activity = start();
        View button = activity.findViewById(R.id.MenuButton);
        ListView actions = (ListView) activity.findViewById(R.id.actions);
        button.performClick();
        idle(500);
        assertEquals(View.VISIBLE, actions.getVisibility());
        // While the list is open, the button's grandparent is shifted right by exactly the list's
        // width (delta 0), which uncovers the list beside it.
        assertEquals(actions.getWidth(), ((View) button.getParent().getParent()).getTranslationX(), 0);
        button.performClick();
        idle(500);
        assertEquals(View.INVISIBLE, actions.getVisibility());

        button.performClick();
        idle(500);
        // Picks position 3 through the list itself: the content becomes a CatalogGridFragment, the
        // title takes that entry's name, the row stays checked and the list closes again.
        actions.performItemClick(actions.getChildAt(3), 3, 3);
        idle(500);
        assertTrue(content(activity) instanceof CatalogGridFragment);
        assertEquals("Dining Designs", topTitle(activity));
        assertEquals(3, actions.getCheckedItemPosition());
        assertEquals(View.INVISIBLE, actions.getVisibility());
    }

    @Test
    public void homeButtonsOpenTheirEntriesAndBackReturnsHome() throws Exception {
        MainActivity activity = start();
        // opened[i] is the fragment that btn_i must bring up with the default menu, and
        // menu_position must then be i + 1, so btn_0 opens entry 1 and Home (entry 0) has no
        // button; for example btn_2 gives entry 3, the same CatalogGridFragment the list test
        // opens.
        Class<?>[] opened = { CatalogGridFragment.class, CatalogFragment.class, CatalogGridFragment.class,
                mapFragment.class, YoutubeFragment.class, CatalogFragment.class };
        int[] buttons = { R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5 };
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            idle(500);
            // Guards getClass so that a button that opens nothing fails with its index in the
            // message instead of a NullPointerException.
            assertEquals("button " + i, opened[i], content(activity) == null ? null : content(activity).getClass());
            assertEquals(i + 1, App.getInstance().menu_position);
            // Back from any entry must land on HomeFragment, and a back press on Home itself
            // finishes the activity.
            activity.onBackPressed();
            idle(500);
            assertTrue(content(activity) instanceof HomeFragment);
        }
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void topTitleOnHomeOpensTheMakersSite() throws Exception {
        MainActivity activity = start();
        activity.findViewById(R.id.MenuAction).performClick();
        // The click must fire a VIEW intent whose data is the nornerio_link string.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(activity.getString(R.string.nornerio_link), browser.getDataString());
    }

    @Test
    public void optionsMenuInflates() throws Exception {
        MainActivity activity = start();
        // A PopupMenu supplies a blank Menu for onCreateOptionsMenu to fill; it must return true
        // and put Settings first.
        Menu menu = new PopupMenu(activity, null).getMenu();
        assertTrue(activity.onCreateOptionsMenu(menu));
        assertEquals("Settings", menu.getItem(0).getTitle());
    }

    @Test
    public void aboutOpensAtPositionOneWhenItsActionIsNoneOfTheOthers() throws Exception {
        // Seven entries whose titles equal their actions: entry 1 is About, so btn_0 (menu
        // position 1) must open an AboutFragment titled About, and back must return Home.
        StringBuilder menu = new StringBuilder("<menus>");
        for (String action : new String[] { "Home", "About", "Map", "Youtube", "Map", "Map", "Map" }) {
            menu.append("<menu><title>").append(action).append("</title><action>").append(action).append("</action></menu>");
        }
        ContentServer server = serve(menu.append("</menus>").toString());
        useServer(server);
        try {
            MainActivity activity = startOnCurrentServer();
            activity.findViewById(R.id.btn_0).performClick();
            idle(500);
            assertTrue(content(activity) instanceof AboutFragment);
            assertEquals("About", topTitle(activity));
            activity.onBackPressed();
            idle(500);
            assertTrue(content(activity) instanceof HomeFragment);
        } finally {
            // Runs even when an assertion fails, so the server never outlives the test.
            server.stop();
        }
    }
}
