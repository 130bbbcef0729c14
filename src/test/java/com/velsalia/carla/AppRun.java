/*
 * Drives the app from its splash into the main screen with native graphics, so the drawn screens
 * are real pixels. run names the splash image by the resource it came from, then finds which
 * bottom-bar tab the main screen has selected. show idles the looper, draws the window's decor
 * view into a bitmap and writes it as a PNG. The finally block stops the app even when a screen
 * fails.
 */
package com.velsalia.carla;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would, with the publisher stand-in on port 8765 where the app's
 * settings point: the splash runs its course into the main screen. Prints each screen it reaches
 * with what it shows and saves a screenshot of each in target/. Not one of the tests; run it with
 * <pre>mvn -q test -Dtest=AppRun</pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    /**
     * Bottom-bar ids, checked in order; the last selected one is the one reported.
     */
    private static final int[] BAR = { R.id.bar_index, R.id.bar_library_bt, R.id.bar_store_bt,
            R.id.bar_bookmark_bt, R.id.bar_setting_bt };

    @Test
    public void run() throws Exception {
        RunningApp app = RunningApp.launch(8765);
        try {
            Activity splash = app.splash.get();
            ImageView image = (ImageView) splash.findViewById(R.id.image);
            // Names the drawable by the resource it was created from.
            show(splash, "splash", "image " + name(shadowOf(image.getDrawable()).getCreatedFromResId()));

            CarlaChrome main = app.toMainScreen();
            // Stays none if no tab is selected.
            String selected = "none";
            for (int id : BAR) {
                if (main.findViewById(id).isSelected()) {
                    selected = name(id);
                }
            }
            show(main, "main", "web view " + CarlaChrome.homeLayout.getMainWebView().getUrl() + ", selected tab " + selected);
        } finally {
            app.stop();
        }
    }

    private static String name(int id) {
        // The entry name alone, without package or type.
        return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
    }

    /** Prints the screen and what it shows, and saves its screenshot as target/screen-NAME.png. */
    private static void show(Activity activity, String name, String shows) throws Exception {
        // Idles first so layout and pending work are done before the capture.
        RunningApp.idle();
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Relative to the working directory; the target folder must already exist, or the stream
        // cannot be opened.
        File file = new File("target", "screen-" + name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + activity.getClass().getSimpleName() + ": " + shows + " (screenshot " + file + ")");
    }
}
