/*
 * Tests catalog browsing from start to end against the stub server: the grid of catalogs, the page
 * pager in portrait and the spreads in landscape, the circle indicator, double-tap zoom and the
 * products popup. They also check how ImageLoader scales images, drops stale results and handles
 * failures. Native graphics mode makes bitmaps really decoded and drawn, so their widths and
 * pixels can be checked. Helpers find the page the pager shows and wait until its image has
 * arrived.
 */
package mivanex.navigation;

import static mivanex.navigation.MainActivityTest.content;
import static mivanex.navigation.MainActivityTest.topTitle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nornerio.mivanex.R;

import mivanex.actionscontentview.App;
import mivanex.imageviewtouch.ImageViewTouch;
import mivanex.lazylist.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CatalogTest extends AppRun {

    /**
     * The prefix of the stub page images; a page number and .jpg are appended to it.
     */
    private static final String PAGES = "http://www.catalog-shop.example/catalog/cat_BR1/pages/BR1-";

    /** The page that the pager shows now. */
    static View shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // A child is the shown page when its left edge equals the pager's scroll offset; the
            // id check skips children that are not pages.
            if (page.getLeft() == pager.getScrollX() && page.findViewById(R.id.id_page_image) != null) {
                return page;
            }
        }
        throw new AssertionError("no page shown");
    }

    static Bitmap bitmap(ImageView view) {
        // Null while the view has no drawable or a non-bitmap one, which the waits read as not
        // loaded yet.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    /** Shows the pager's position and waits for its image. */
    static View show(ViewPager pager, int position) throws InterruptedException {
        // With false there is no smooth scroll, so the page is in place after a short idle.
        pager.setCurrentItem(position, false);
        idle(100);
        View page = shownPage(pager);
        waitUntil(() -> bitmap((ImageView) page.findViewById(R.id.id_page_image)) != null);
        return page;
    }

    static Bitmap image(View page) {
        return bitmap((ImageView) page.findViewById(R.id.id_page_image));
    }

    @Test
    public void gridShowsEachCatalogAndATapOpensIt() throws Exception {
        MainActivity activity = open(1);
        GridView grid = (GridView) activity.findViewById(R.id.dyn_custo_grid_view);
        assertEquals(3, grid.getAdapter().getCount());
        // Waits until all three cells are laid out and the last one has its image, by which time
        // its progress bar must be gone.
        waitUntil(() -> grid.getChildCount() == 3 && bitmap((ImageView) grid.getChildAt(2).findViewById(R.id.id_image)) != null);
        assertEquals(View.GONE, grid.getChildAt(2).findViewById(R.id.id_progress).getVisibility());

        // Tapping the second catalog opens its pager of seven pages, under the tag cataloglist;
        // back returns to the grid.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        idle(500);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("cataloglist"));
        assertEquals("Urban Loft", topTitle(activity).trim());
        assertEquals(7, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
        activity.onBackPressed();
        idle(500);
        assertTrue(content(activity) instanceof CatalogGridFragment);
    }

    @Test
    public void pagesInPortraitThenSpreadsInLandscapeKeepingThePage() throws Exception {
        MainActivity activity = open(2);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(7, pager.getAdapter().getCount());
        View first = show(pager, 0);
        // In portrait each pager item is a single page, here 600 pixels wide.
        assertEquals(600, image(first).getWidth());
        assertEquals(View.VISIBLE, first.findViewById(1).getVisibility());
        assertEquals(View.GONE, show(pager, 1).findViewById(R.id.id_button).getVisibility());

        show(pager, 3);
        // In landscape the cover stays alone and the pages after it pair up, so seven pages become
        // [0], [1,2], [3,4], [5,6]. Page 3 therefore maps to spread 2.
        rotate("+land");
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        assertEquals(600, image(show(pager, 0)).getWidth());
        View last = show(pager, 3);
        // The last spread joins pages 5 and 6, 600 pixels each.
        assertEquals(1200, image(last).getWidth());
        assertEquals(View.VISIBLE, last.findViewById(7).getVisibility());

        rotate("+port");
        // Back in portrait, spread 3 maps to its first page, 5.
        assertEquals(5, pager.getCurrentItem());
    }

    @Test
    public void evenCatalogEndsWithItsLastPageAloneInLandscape() throws Exception {
        MainActivity activity = open(1);
        GridView grid = (GridView) activity.findViewById(R.id.dyn_custo_grid_view);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        idle(500);
        // With an even page count the cover alone and the pairs after it leave the last page alone
        // as well; for example, six pages give [0], [1,2], [3,4], [5].
        rotate("+land");
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        View last = show(pager, 3);
        assertEquals(600, image(last).getWidth());
        assertEquals(View.VISIBLE, last.findViewById(6).getVisibility());
    }

    @Test
    public void indicatorShowsThePagesAndFollowsTheSwipe() throws Exception {
        MainActivity activity = open(2);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // The indicator receives onPageSelected from the pager and redraws with circle 2 filled.
        pager.setCurrentItem(2, false);
        View indicator = activity.findViewById(R.id.indicator);
        Bitmap drawn = Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888);
        indicator.draw(new Canvas(drawn));
        // The same geometry as CirclePageIndicator.onDraw: 12 dp steps in a centred row.
        float step = 12 * activity.getResources().getDisplayMetrics().density;
        float left = (indicator.getWidth() - step * 7) / 2 + step / 2;
        int y = indicator.getHeight() / 2;
        for (int i = 0; i < 7; i++) {
            // Only each circle's centre pixel is sampled: white for the filled circle, and
            // transparent inside a stroked one.
            assertEquals("circle " + i, i == 2 ? Color.WHITE : Color.TRANSPARENT, drawn.getPixel((int) (left + i * step), y));
        }
    }

    @Test
    public void doubleTapZoomsThePageAndAgainZoomsOut() throws Exception {
        MainActivity activity = open(2);
        ImageViewTouch image = (ImageViewTouch) show((ViewPager) activity.findViewById(R.id.pager), 0)
                .findViewById(R.id.id_page_image);
        doubleTap(image);
        assertEquals(2f, image.getScale(), 0.01f);
        doubleTap(image);
        assertEquals(1f, image.getScale(), 0.01f);
    }

    private static void doubleTap(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP };
        // Two short taps at the view's centre, the second starting 100 ms after the first ends,
        // within the double-tap window and too short to be long presses.
        long[] times = { t, t + 50, t + 150, t + 200 };
        for (int i = 0; i < actions.length; i++) {
            // Every event carries downTime t, the time the gesture began.
            MotionEvent event = MotionEvent.obtain(t, times[i], actions[i], x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        idle(500);
    }

    @Test
    public void productsPopupShowsThePageItemsAndTheirCards() throws Exception {
        MainActivity activity = open(2);
        // View 6 on page 5 opens the products popup, which App.pw then holds.
        show((ViewPager) activity.findViewById(R.id.pager), 5).findViewById(6).performClick();
        idle(500);
        App app = App.getInstance();
        assertTrue(app.pw.isShowing());
        View popup = app.pw.getContentView();
        ViewGroup thumbnails = (ViewGroup) popup.findViewById(R.id.image_element);
        assertEquals(2, thumbnails.getChildCount());
        WebView card = (WebView) popup.findViewById(R.id.webview);
        // The card starts on the first item; tapping the second thumbnail loads that item's card.
        assertEquals("http://www.catalog-shop.example/ipadcard.asp?item=B310", shadowOf(card).getLastLoadedUrl());
        ImageView second = (ImageView) thumbnails.getChildAt(1).findViewById(1);
        waitUntil(() -> bitmap(second) != null);
        second.performClick();
        assertEquals("http://www.catalog-shop.example/ipadcard.asp?item=B311", shadowOf(card).getLastLoadedUrl());

        // Kept in a local because back also sets App.pw to null.
        android.widget.PopupWindow pw = app.pw;
        activity.onBackPressed();
        assertFalse(pw.isShowing());
        assertNull(app.pw);
        assertTrue(content(activity) instanceof CatalogFragment);
    }

    @Test
    public void imageLoaderScalesKeepsTheLatestUrlAndSurvivesAFailure() throws Exception {
        MainActivity activity = start();
        ImageLoader loader = App.getInstance().imageLoader;
        ImageView view = new ImageView(activity);
        ProgressBar progress = new ProgressBar(activity);
        // Size 200 with power 2 is expected to give a bitmap 300 pixels wide, and the bar shows
        // while loading.
        loader.DisplayImage(PAGES + "1.jpg", view, progress, 200, 2, false);
        assertEquals(View.VISIBLE, progress.getVisibility());
        waitUntil(() -> progress.getVisibility() == View.GONE);
        assertEquals(300, bitmap(view).getWidth());

        // Two requests on the same view in a row: only the second key is kept, so the first result
        // is dropped whenever it arrives.
        loader.DisplayImage(PAGES + "2.jpg", view, progress, 600, 2, false);
        loader.DisplayImage("http://www.catalog-shop.example/android/cat_BR1/pages/BR1-1.jpg", view, progress, 100, 2, true);
        waitUntil(() -> progress.getVisibility() == View.GONE);
        // The real sleep and the idle let the dropped request finish and post, showing that it
        // does not replace the latest image.
        Thread.sleep(300);
        idle(100);
        assertEquals(120, bitmap(view).getWidth());

        ImageView cached = new ImageView(activity);
        loader.DisplayImage("http://www.catalog-shop.example/android/cat_BR1/pages/BR1-1.jpg", cached, null, 100, 2, true);
        // The same URL with the memory cache on is served at once from memoryCache, as the very
        // same Bitmap object.
        assertSame(bitmap(view), bitmap(cached));

        ImageView missing = new ImageView(activity);
        missing.setImageResource(R.drawable.fail);
        // A missing page fails: the view keeps its fail drawable, 32 pixels wide, and the bar is
        // still hidden.
        loader.DisplayImage(PAGES + "8.jpg", missing, progress, 200, 2, false);
        waitUntil(() -> progress.getVisibility() == View.GONE);
        assertEquals(32, bitmap(missing).getWidth());
    }
}
