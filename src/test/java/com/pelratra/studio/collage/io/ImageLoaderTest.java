package com.pelratra.studio.collage.io;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ImageLoaderTest {

    /** The side divisor keeps width x height within the pixel limit and never enlarges. */
    @Test
    public void sampleRatioDividesEachSideByTheRootOfTheExcess() {
        // 4000x3000 against 2^21: about 2.39, giving 1672x1254
        float ratio = ImageLoader.computeSampleRatio(4000 * 3000, 2097152);
        assertEquals(2.392f, ratio, 0.001f);
        assertEquals(1672, Math.round(4000 / ratio));
        assertEquals(1, ImageLoader.computeSampleRatio(1000 * 1000, 2097152), 0);
        assertEquals(1, ImageLoader.computeSampleRatio(2097152, 2097152), 0);
    }
}
