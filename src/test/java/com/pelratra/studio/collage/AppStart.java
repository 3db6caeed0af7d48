/*
 * Runs MainActivity once under Robolectric and writes what its window draws to a PNG, either as a
 * JUnit test or from main. The test creates the media provider under the authority "media" and
 * builds the activity through its full start. It then drains the main looper and lays out and
 * draws the decor view at a fixed 1080x1920 size.
 */
package com.pelratra.studio.collage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.pelratra.studio.collage.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import host.MediaProvider;

/**
 * Starts the app on its host, Robolectric: registers the media-store stand-in over the folder that
 * collage.media.dir names, launches MainActivity as the launcher would and saves a screenshot PNG
 * to collage.screenshot (default target/screenshot.png), whose path it prints.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Robolectric.buildContentProvider(MediaProvider.class).create("media");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the tasks posted during start, so their effects are in the drawing.
        ShadowLooper.idleMainLooper();

        View root = activity.getWindow().getDecorView();
        // The decor view is measured and laid out at exactly the bitmap's size, so the whole
        // 1080x1920 frame is drawn onto it.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap shot = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File file = new File(System.getProperty("collage.screenshot", "target/screenshot.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("MainActivity started; screenshot: " + file);
    }

    public static void main(String[] args) {
        // Set before JUnitCore starts the runner, so it is in place when Robolectric sets up. The
        // exit status is 0 only when every test passed.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(AppStart.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
