package com.evroza.pdfmj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import server.ComicApiServer;

/**
 * The app's start: Robolectric hosts it as Android starts it (the application object, then the
 * manifest's LAUNCHER activity), with the comic API stand-in running. The host starts each activity
 * the app asks for until the app rests, saves a screenshot of that screen under target/ and prints
 * its path. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        idleUntil(() -> false, 3000);
        View root = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File file = new File("target/start-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(activity.getClass().getSimpleName() + " screenshot: " + file);
    }

    /** Starts the launcher activity, then every activity the app starts, and returns the last. */
    public static Activity launch() throws Exception {
        ComicApiServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        while (intent != null) {
            activity = start(intent);
            intent = nextStarted(3000);
        }
        return activity;
    }

    /** Creates and shows the activity an intent names, as the system would. */
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * The next intent for one of the app's own activities started within the time, or null. Others
     * (the system's permission screen, the wallpaper chooser) are the system's to show.
     */
    public static Intent nextStarted(long millis) {
        Intent[] next = new Intent[1];
        idleUntil(() -> {
            next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next[0] != null && next[0].getComponent() != null;
        }, millis);
        return next[0] != null && next[0].getComponent() != null ? next[0] : null;
    }

    /** Runs the main looper, letting background work (network, images) post back, until done or time is up. */
    public static boolean idleUntil(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }
}
