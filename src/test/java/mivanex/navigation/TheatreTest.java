/*
 * Robolectric tests for the video entry. With the default menu at position 5, a CoverFlow shows
 * three reflected covers, and the status text follows the selected cover. Clicking a cover swaps
 * the content for YoutubeFragment2, whose player fragment is cued to that video; back restores
 * YoutubeFragment and removes the player. A second test serves eleven videos to check that a cover
 * far down the list still gets its image and title.
 */
package mivanex.navigation;

import static mivanex.navigation.CatalogTest.bitmap;
import static mivanex.navigation.MainActivityTest.content;
import static org.junit.Assert.*;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornerio.mivanex.R;

import contentserver.ContentServer;

import mivanex.actionscontentview.CoverFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TheatreTest extends AppRun {

    @Test
    public void coversWithReflectionsThenThePlayerCuesTheChosenVideo() throws Exception {
        MainActivity activity = open(5);
        CoverFlow covers = (CoverFlow) activity.findViewById(R.id.coverflowReflect);
        TextView title = (TextView) activity.findViewById(R.id.statusText);
        assertEquals(3, covers.getAdapter().getCount());
        assertEquals("Craftsmanship", title.getText().toString());
        // The cover bitmap may still be null at first, so the test polls for it; 240 + 4 + 120
        // gives the expected height of 364.
        ImageView first = (ImageView) covers.getSelectedView();
        // 320 x 240 with a 4 pixel gap and half of it mirrored under it.
        waitUntil(() -> bitmap(first) != null && bitmap(first).getHeight() == 364);

        covers.setSelection(1);
        idle(100);
        assertEquals("Showroom", title.getText().toString());

        // The position argument decides which video is cued, not the child view passed: position 2
        // is the third cover.
        covers.performItemClick(covers.getChildAt(0), 2, 2);
        idle(500);
        assertTrue(content(activity) instanceof YoutubeFragment2);
        assertEquals("Player stand-in: cued video coll03",
                ((TextView) ((ViewGroup) activity.getSupportFragmentManager().findFragmentById(R.id.youtube_fragment)
                        .getView()).getChildAt(0)).getText().toString());

        // Back pops the player: content returns to YoutubeFragment and the youtube_fragment
        // container is empty.
        activity.onBackPressed();
        idle(500);
        assertTrue(content(activity) instanceof YoutubeFragment);
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.youtube_fragment));
    }

    @Test
    public void anEleventhVideoGetsACoverAndItsTitle() throws Exception {
        // Entry 0 is Home and entry 1 is Theatre with eleven videos coded vN and titled "Video N".
        // The loop then adds five Map entries for positions 2 to 6, seven entries in all, as in
        // the default menu.
        StringBuilder menu = new StringBuilder("<menus><menu><title>Home</title><action>Home</action></menu>"
                + "<menu><title>Theatre</title><action>Youtube</action>");
        for (int i = 1; i <= 11; i++) {
            menu.append("<youtube><youtubecode>v").append(i).append("</youtubecode><youtubetitle>Video ").append(i)
                    .append("</youtubetitle></youtube>");
        }
        menu.append("</menu>");
        for (int i = 2; i < 7; i++) {
            menu.append("<menu><title>Map</title><action>Map</action></menu>");
        }
        ContentServer server = serve(menu.append("</menus>").toString());
        useServer(server);
        try {
            MainActivity activity = startOnCurrentServer();
            // Opens entry 1 directly rather than through a home button.
            activity.showFragment(1);
            idle(500);
            CoverFlow covers = (CoverFlow) activity.findViewById(R.id.coverflowReflect);
            // Index 10 is the eleventh video, so its title must read "Video 11" and its cover must
            // hold a bitmap.
            covers.setSelection(10);
            idle(100);
            assertEquals("Video 11", ((TextView) activity.findViewById(R.id.statusText)).getText().toString());
            assertNotNull(bitmap((ImageView) covers.getSelectedView()));
        } finally {
            // Stops the server even when an assertion fails.
            server.stop();
        }
    }
}
