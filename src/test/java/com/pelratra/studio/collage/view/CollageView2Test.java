/*
 * Checks under Robolectric that CollageView2's bounds keep its width-to-height ratio and sit
 * centred, for a wide size, a tall size and after setScale(0.75f).
 */
package com.pelratra.studio.collage.view;

import android.graphics.Rect;

import com.pelratra.studio.collage.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CollageView2Test {

    /** The bounds take the ratio (width / height), centred: the height kept in a wide view, the width in a tall one. */
    @Test
    public void boundsFitTheRatioCentred() {
        CollageView2 view = new CollageView2(TestSupport.app());
        view.setSize(1000, 500);
        assertEquals(new Rect(250, 0, 750, 500), view.getBounds());
        view.setSize(500, 1000);
        assertEquals(new Rect(0, 250, 500, 750), view.getBounds());
        view.setScale(0.75f);
        // At ratio 0.75, a width of 500 gives a height of 500 / 0.75 ≈ 666.7, leaving (1000 −
        // 666.7) / 2 ≈ 166.7 at the top, so the expected Rect has edges 167 and 833.
        assertEquals(new Rect(0, 167, 500, 833), view.getBounds());
    }
}
