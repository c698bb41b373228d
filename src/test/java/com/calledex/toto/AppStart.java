/*
 * Launches the splash activity, saves a picture of it, waits until it starts its next activity,
 * then builds that activity from the captured intent and saves it too. Each run leaves two
 * numbered PNGs. A re-run overwrites them because the names depend only on the step number and the
 * class.
 */
package com.calledex.toto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start under Robolectric (README): launches SplashScreen against the server stand-in,
 * follows it to the screen it opens and writes a PNG of each screen to target/screens/.
 * Run with: mvn -q -B test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        save(splash, 1);
        // Polls the main looper until the splash has queued a start; peek leaves the intent in the
        // queue, so the next line can take it.
        idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The intent names its target only as a class-name string; asSubclass turns it into an
        // Activity class for buildActivity, or throws ClassCastException if it is not one.
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, next).setup().get();
        // The condition holds at once, so this runs only the final looper idle, letting posted
        // work settle before the capture.
        idleUntil(() -> true);
        save(screen, 2);
    }

    private static void save(Activity activity, int n) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The result is ignored; it is false when the directory already exists, and creating it
        // keeps the stream below from failing on a first run.
        dir.mkdirs();
        // For example, step 1 on SplashScreen writes 1-SplashScreen.png.
        try (FileOutputStream out = new FileOutputStream(new File(dir, n + "-" + activity.getClass().getSimpleName() + ".png"))) {
            // PNG is lossless, so the quality value of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + n + ": " + activity.getClass().getName() + " -> target/screens");
    }
}
