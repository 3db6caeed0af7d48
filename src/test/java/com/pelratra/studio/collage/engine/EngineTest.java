package com.pelratra.studio.collage.engine;

import com.pelratra.studio.collage.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {

    /** The class loads the native library tium; init links to it and returns. */
    @Test
    public void initLoadsTheNativeLibraryAndReturns() {
        Engine.init(TestSupport.app());
    }
}
