/*
 * Static helpers shared by the Robolectric tests. They make folders and picture files under the
 * app's cache, set up the media provider, grant permissions, and drive the main looper until a
 * condition holds. They also read private fields by reflection and check and start the activity
 * another one launched. close goes with tests that keep their controllers and tears those screens
 * down after each test.
 */
package com.pelratra.studio.collage;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import host.MediaProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the host does for the tests: files, the media store, permissions, starting screens. */
public final class TestSupport {

    private TestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A new empty folder under the app's cache. */
    public static File folder(String name) {
        // The nanoTime suffix makes each call's folder new, so tests never see each other's files;
        // the mkdirs result is not checked.
        File dir = new File(app().getCacheDir(), name + "-" + System.nanoTime());
        dir.mkdirs();
        return dir;
    }

    /** Writes a real w x h picture of one colour: PNG when the name ends in .png, else JPEG. */
    public static File picture(File file, int w, int h, int color) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG ignores the quality 90. JPEG is lossy, so its pixels may differ slightly from
            // color.
            bitmap.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Registers the media-store stand-in over dir. */
    public static MediaProvider mediaStore(File dir) {
        // Set before the provider is created, because the provider works over the folder this
        // property names; a later call points it at a new folder.
        System.setProperty("collage.media.dir", dir.getPath());
        return Robolectric.buildContentProvider(MediaProvider.class).create("media").get();
    }

    public static void grant(String... permissions) {
        shadowOf(app()).grantPermissions(permissions);
    }

    /** Runs the main looper until the condition holds, letting background threads work; fails after 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Each pass first runs everything queued on the main looper and then checks. The 20 ms
            // sleep gives background threads time to post more work.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The deadline is checked after the condition, so a condition that turns true on the
            // last pass still passes. fail throws, which ends the loop.
            if (System.currentTimeMillis() > end) {
                fail("condition not reached");
            }
            Thread.sleep(20);
        }
    }

    /** The value of owner's own field name, private or not. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField sees only fields declared on the owner's own class, not inherited ones.
        // The cast is unchecked, so a wrong T shows up as a ClassCastException at the caller.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    /** The intent `from` started last, checked to open `cls`. */
    public static Intent started(Activity from, Class<? extends Activity> cls) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each call checks the
        // next one started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Starts the screen that `from` opened last, as the system would, with its intent. */
    public static <T extends Activity> T open(Activity from, Class<T> cls) {
        return Robolectric.buildActivity(cls, started(from, cls)).setup().get();
    }

    /** Destroys the screens not yet destroyed, so the static EventHub drops their listeners. */
    public static void close(List<? extends ActivityController<?>> screens) {
        for (ActivityController<?> screen : screens) {
            // Screens already destroyed, for example by the test itself, are skipped.
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
    }
}
