/*
 * Starts the app once and reports on it, reusing AppRun.start and MainActivityTest.topTitle
 * without extending AppRun. Native graphics mode is what makes drawing the decor view produce real
 * pixels for the saved image.
 */
package mivanex.navigation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.nornerio.mivanex.R;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: `mvn test -Dtest=Start`. Runs the app against the stubs/ content server, prints the
 * top title and the menu, and saves the screen to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        MainActivity activity = AppRun.start();
        System.out.println("Top title: " + MainActivityTest.topTitle(activity));
        ListAdapter menu = ((ListView) activity.findViewById(R.id.actions)).getAdapter();
        for (int i = 0; i < menu.getCount(); i++) {
            System.out.println("Menu " + i + ": " + menu.getItem(i));
        }
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a zero width or height would make
        // createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target folder must already exist, as it does after a Maven build. PNG is lossless,
        // so the quality argument 100 has no effect.
        try (OutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }
}
