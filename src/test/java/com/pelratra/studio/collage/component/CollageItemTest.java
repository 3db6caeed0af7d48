/*
 * Tests a CollageItem holding a 100x100 image from an ItemController. angleBetween gives the
 * clockwise angle behind turning. hitTest picks a handle or the inside, and after the
 * rotate-corner hit, onMove turns the item and snaps it to right angles.
 */
package com.pelratra.studio.collage.component;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.pelratra.studio.collage.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** A 100x100 image in a 1000x1000 frame at density 1: bounds 400..600, handle slop 24. */
@RunWith(RobolectricTestRunner.class)
public class CollageItemTest {

    private static CollageItem item() {
        return new CollageItem(new ItemController(TestSupport.app()), Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888),
                new Rect(0, 0, 1000, 1000));
    }

    /** Angles run clockwise from straight up; the turn snaps to 0/90/180/270 within 8 degrees. */
    @Test
    public void anglesRunClockwiseAndSnapToRightAngles() {
        CollageItem item = item();
        PointF o = new PointF(0, 0), up = new PointF(0, -10);
        // Up is (0,-10) because screen y grows downward, so (10,-10) is 45 degrees clockwise, and
        // a zero-length ray gives 0.
        assertEquals(45, item.angleBetween(o, up, new PointF(10, -10)));
        assertEquals(180, item.angleBetween(o, up, new PointF(0, 10)));
        assertEquals(270, item.angleBetween(o, up, new PointF(-10, 0)));
        assertEquals(0, item.angleBetween(o, up, o));

        assertEquals(4, item.hitTest(600, 600));
        double[][] turns = {{85, 90}, {4, 0}, {355, 0}, {175, 180}, {265, 270}, {30.5, 30}};
        for (double[] turn : turns) {
            // the corner starts at 135 degrees; the finger goes round the centre by the turn (angles truncate)
            double a = Math.toRadians(135 + turn[0]);
            // The corner sits 141.42 px from the centre (500,500), 100 on each axis. Each expected
            // rotation equals its own turn, so each move is measured from the starting corner and
            // not from the previous move. 30.5 lies outside the snap window and just truncates to
            // 30.
            item.onMove((float) (500 + 141.42 * Math.sin(a)), (float) (500 - 141.42 * Math.cos(a)));
            assertEquals("turn " + turn[0], (int) turn[1], item.rotation);
        }
    }

    /** Corners: 2 remove, 3 top-right, 5 edit, 4 rotate (which wins where handles overlap); 1 inside; 0 elsewhere. */
    @Test
    public void hitTestFindsHandlesThenTheInside() {
        CollageItem item = item();
        assertEquals(2, item.hitTest(400, 400));
        assertEquals(3, item.hitTest(600, 400));
        assertEquals(5, item.hitTest(410, 590));
        assertEquals(4, item.hitTest(620, 580));
        assertEquals(1, item.hitTest(500, 500));
        // The middle of the top edge, away from both top corners, is neither a handle nor the
        // inside.
        assertEquals(0, item.hitTest(500, 400));
        assertEquals(0, item.hitTest(700, 700));
        item.setBounds(new RectF(490, 490, 510, 510));
        // With 20 px bounds every handle covers the centre, and rotate wins there.
        assertEquals(4, item.hitTest(500, 500));
    }
}
