/*
 * Covers ImageLoader's size rule and its loading. computeSampleRatio gives the per-side divisor
 * that brings a pixel count within a limit. load hands its decoded bitmaps to a callback that can
 * run after it returns, so the test polls for them.
 */
package com.pelratra.studio.collage.io;

import android.graphics.Bitmap;

import com.pelratra.studio.collage.TestSupport;
import com.pelratra.studio.collage.activity.BaseActivity;
import com.pelratra.studio.collage.picker.element.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    /** The side divisor keeps width x height within the pixel limit and never enlarges. */
    @Test
    public void sampleRatioDividesEachSideByTheRootOfTheExcess() {
        // 4000x3000 against 2^21: about 2.39, giving 1672x1254
        float ratio = ImageLoader.computeSampleRatio(4000 * 3000, 2097152);
        assertEquals(2.392f, ratio, 0.001f);
        assertEquals(1672, Math.round(4000 / ratio));
        // A count below or exactly at the limit gives 1, so a picture is never enlarged.
        assertEquals(1, ImageLoader.computeSampleRatio(1000 * 1000, 2097152), 0);
        assertEquals(1, ImageLoader.computeSampleRatio(2097152, 2097152), 0);
    }

    /** load on a new loader, with no limit set before it, decodes the picture. */
    @Test
    public void loadWithoutALimitDecodesThePicture() throws Exception {
        File file = TestSupport.picture(new File(TestSupport.folder("one"), "a.jpg"), 300, 200, 0xff3366cc);
        final List<Bitmap> loaded = new ArrayList<>();
        new ImageLoader(Robolectric.buildActivity(BaseActivity.class).setup().get())
                .load(new Image(1, "a.jpg", file.getPath(), false), new ImageLoader.LoadCallback() {
                    @Override
                    public void onLoaded(ArrayList<Bitmap> bitmaps) {
                        loaded.addAll(bitmaps);
                    }

                    @Override
                    public void onEmpty() {
                        fail("nothing decoded");
                    }
                });
        // The callback may arrive after load has returned, so the test waits until a bitmap is in.
        TestSupport.waitFor(() -> !loaded.isEmpty());
        assertEquals(1, loaded.size());
        // The picture comes back at its full 300 px width.
        assertEquals(300, loaded.get(0).getWidth());
    }
}
