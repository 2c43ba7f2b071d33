/*
 * Base for Robolectric tests that run MainActivity against a local content server. start makes one
 * server from the stub menu the first time and keeps it for later tests in the same JVM. It points
 * the JVM HTTP proxy at that server, so the app's plain HTTP requests reach it. serve builds
 * servers for other menu documents. Tests drive the paused main looper by virtual time with idle
 * and waitUntil, and finish ends the activity after each test.
 */
package mivanex.navigation;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import contentserver.ContentServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as a launcher would, against the stubs/ content server reached through the JVM's
 * HTTP proxy setting.
 */
abstract class AppRun {

    private static ContentServer server;

    static void useServer(ContentServer contentServer) {
        // These properties route HTTP URL connections through the server whatever host they name,
        // and they stay set for the rest of the JVM.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(contentServer.port()));
    }

    static ContentServer serve(File menu) throws Exception {
        // Only the menu varies between servers; the dealers document is always the stub one.
        return ContentServer.start(menu, new File("stubs/data/dealers.xml"));
    }

    /** A server whose menu document is this text. */
    static ContentServer serve(String menu) throws Exception {
        // The menu text goes into a new temporary file in the default temp directory.
        File file = File.createTempFile("menu", ".xml");
        Files.write(file.toPath(), menu.getBytes(StandardCharsets.UTF_8));
        return serve(file);
    }

    private static ActivityController<MainActivity> controller;

    /** Ends the activity of the last run, so that nothing of it runs in the next test. */
    @After
    public void finish() {
        if (controller != null) {
            // Takes the activity through pause, stop and destroy in that order, as the system
            // would.
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    /** Starts MainActivity and lets the 2 s splash pass. */
    static MainActivity start() throws Exception {
        if (server == null) {
            server = serve(new File("stubs/data/menu.xml"));
        }
        useServer(server);
        return startOnCurrentServer();
    }

    /** Starts the app and opens the menu entry at that position. */
    static MainActivity open(int position) throws Exception {
        MainActivity activity = start();
        activity.showFragment(position);
        idle(500);
        return activity;
    }

    static MainActivity startOnCurrentServer() {
        // Native graphics are set up on first use; two threads doing that at once can abort the JVM.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup takes the activity through create, start and resume and makes it visible.
        controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        MainActivity activity = controller.get();
        // 2000 ms lets the splash delay pass, and a further 500 ms runs what it posts.
        idle(2000);
        idle(500);
        return activity;
    }

    /** Turns the phone: qualifiers "+land" or "+port". */
    static void rotate(String qualifiers) {
        RuntimeEnvironment.setQualifiers(qualifiers);
        // Gives the activity the new configuration as a rotation would; the 500 ms after it lets
        // the new layout settle.
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        idle(500);
    }

    /** Runs what the main thread has due in the next ms milliseconds. */
    static void idle(long ms) {
        // Moves the paused main looper's clock on and runs the tasks that fall due; background
        // threads are not waited for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main thread until the condition holds, for 10 s at most. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 20 ms looper time plus a 20 ms real sleep. The sleep gives pool
        // threads real time to finish and post, and the next idle runs what they posted.
        for (int i = 0; i < 500; i++) {
            idle(20);
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        // Reached only when the condition stayed false through every round.
        fail("condition not met in time");
    }
}
