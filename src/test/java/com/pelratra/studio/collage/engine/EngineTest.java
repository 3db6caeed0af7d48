/*
 * Opens the launcher screen under Robolectric and checks the process's memory map in
 * /proc/self/maps, which needs a Linux host, to show that the native library libtium.so has been
 * loaded.
 */
package com.pelratra.studio.collage.engine;

import com.pelratra.studio.collage.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {

    /** The launcher screen starts the engine: its native library tium is loaded and init returns. */
    @Test
    public void launcherStartLoadsTheNativeEngine() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(new String(Files.readAllBytes(Paths.get("/proc/self/maps"))).contains("libtium.so"));
    }
}
