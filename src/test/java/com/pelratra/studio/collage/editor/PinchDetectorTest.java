/*
 * Drives a PinchDetector with two-finger events built by fingers. A second finger down asks
 * onPinchStart whether to track. While tracking, moves report the change in finger distance
 * through onPinch. A second finger up ends tracking. The agree flag lets the same start be refused
 * first and accepted next.
 */
package com.pelratra.studio.collage.editor;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PinchDetectorTest {

    /** Tracking starts only when the listener agrees; changes of 2 px or less between moves are dropped; a lift ends it. */
    @Test
    public void pinchReportsChangesAboveTwoPixelsWhileTracking() {
        final ArrayList<Integer> changes = new ArrayList<>();
        final boolean[] agree = {false};
        PinchDetector pinch = new PinchDetector(new PinchDetector.PinchListener() {
            @Override
            public void onPinch(MotionEvent event, int change) {
                changes.add(change);
            }

            @Override
            public boolean onPinchStart(MotionEvent event) {
                return agree[0];
            }
        });
        // When the start is refused, the event is not consumed and tracking stays off.
        assertFalse(pinch.onTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN, 30, 40)));
        assertFalse(pinch.isTracking());
        agree[0] = true;
        assertTrue(pinch.onTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN, 30, 40)));
        // distances 50, then 52, 54 (steps of 2, dropped), 60, 50, 53
        int[][] moves = {{20, 48}, {32, 44}, {36, 48}, {30, 40}, {28, 45}};
        for (int[] m : moves) {
            pinch.onTouchEvent(fingers(MotionEvent.ACTION_MOVE, m[0], m[1]));
        }
        pinch.onTouchEvent(fingers(MotionEvent.ACTION_POINTER_UP, 28, 45));
        assertFalse(pinch.isTracking());
        // After the lift, moves are not consumed until a new start.
        assertFalse(pinch.onTouchEvent(fingers(MotionEvent.ACTION_MOVE, 60, 80)));
        assertEquals(Arrays.asList(6, -10, 3), changes);
    }

    /** Two fingers: one at (100,100), the other dx, dy from it. */
    private static MotionEvent fingers(int action, float dx, float dy) {
        MotionEvent.PointerProperties[] p = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] c = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        p[1].id = 1;
        c[0].x = c[0].y = 100;
        c[1].x = 100 + dx;
        c[1].y = 100 + dy;
        // The action carries pointer index 1, so down and up act on the second finger; the two 1s
        // are the x and y precision.
        return MotionEvent.obtain(0, 0, action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
