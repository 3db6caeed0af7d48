/*
 * Pins down cell geometry with Robolectric. The first test covers how a CellImage's roi pans and
 * zooms inside its bitmap. The second covers how a CollageCell turns a unit rect into a spaced
 * draw rect with hit areas. The third covers how DragController swaps images only when a drop
 * lands inside another cell. The cell tests share a 900x900 GridCollageView built by grid.
 */
package com.pelratra.studio.collage.cell;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.pelratra.studio.collage.R;
import com.pelratra.studio.collage.drag.DragController;
import com.pelratra.studio.collage.view.CollageConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CellRulesTest {

    /** A 200x100 bitmap in a square cell: the roi pans inside the bitmap and zooms only between 1x and 4x. */
    @Test
    public void cellImagePansAndZoomsWithinTheBitmapAndItsLimits() {
        CellImage image = new CellImage(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        // A 100x100 display over a 200x100 bitmap shows the centre square, x 50..150, at 1x.
        image.setDisplayRect(new RectF(0, 0, 100, 100));
        assertEquals(new Rect(50, 0, 150, 100), image.getRoi());
        // A one-pixel move leaves the roi where it is. The 80 px move that follows would put it at
        // -30..70, so it is clamped to 0..100.
        image.move(1, 1);
        assertEquals(new Rect(50, 0, 150, 100), image.getRoi());
        image.move(80, 0);
        assertEquals(new Rect(0, 0, 100, 100), image.getRoi());
        // Moving 300 px the other way would pass the right edge, so the roi stops at 100..200.
        image.move(-300, 0);
        assertEquals(new Rect(100, 0, 200, 100), image.getRoi());

        // At 1x, zooming out changes nothing, while one step in trims a pixel from every side.
        image.zoom(-1);
        assertEquals(new Rect(100, 0, 200, 100), image.getRoi());
        image.zoom(1);
        assertEquals(new Rect(101, 1, 199, 99), image.getRoi());
        // pinch steps of 10: in until 4x is passed, then no further; out until 1x, then no further
        for (int i = 0; i < 200; i++) {
            image.zoom(10);
        }
        // The roi ends 21 px wide, about 4.8x, which is the first step past 4x. The way back stops
        // at 101x100, about 1x.
        assertEquals(new Rect(133, 33, 154, 54), image.getRoi());
        for (int i = 0; i < 200; i++) {
            image.zoom(-10);
        }
        assertEquals(new Rect(85, 0, 186, 100), image.getRoi());
    }

    /** Bounds 900, spacing 10: tiling cells share one gap; cells of an overlapping layout shrink by it on every side. */
    @Test
    public void cellSpacingTilesOrShrinksByLayout() {
        GridCollageView grid = grid();
        assertFalse(CollageConfig.isCircular(CollageConfig.getLayoutRects(0)));
        assertTrue(CollageConfig.isCircular(CollageConfig.getLayoutRects(5)));
        CollageCell left = new CollageCell(new RectF(0, 0, .5f, 1), grid, null, false);
        // The left half's slot is 0..450. Its outer edges move in by the full 10 and the shared
        // edge by half, giving 445, so the neighbour starts at 455 and the two share one 10 px
        // gap.
        assertEquals(new RectF(10, 10, 445, 890), left.getDrawRect());
        assertEquals(new RectF(455, 10, 890, 890), new CollageCell(new RectF(.5f, 0, 1, 1), grid, null, false).getDrawRect());
        // In the circular layout, the slot 225..675 shrinks by the full 10 on all four sides.
        assertEquals(new RectF(235, 235, 665, 665), new CollageCell(new RectF(.25f, .25f, .75f, .75f), grid, null, true).getDrawRect());
        assertEquals(GridCollageView.HitArea.INSIDE, left.hitTest(100, 450));
        // x = 5 lies inside the slot but in the spacing outside the draw rect, which gives IGNORE
        // rather than NONE.
        assertEquals(GridCollageView.HitArea.IGNORE, left.hitTest(5, 450));
        assertEquals(GridCollageView.HitArea.NONE, left.hitTest(460, 450));
    }

    /**
     * Layout 5 at 900: A (10..440) and B (460..890) under C (235..665, slot 225..675). A drop on C's gap, on the cell
     * being dragged, or outside swaps nothing; only a drop inside another cell swaps.
     */
    @Test
    public void dragDropsOnlyInsideAnotherCell() {
        GridCollageView grid = grid();
        ArrayList<CollageCell> cells = new ArrayList<>();
        CellImage[] images = new CellImage[3];
        RectF[] rects = CollageConfig.getLayoutRects(5);
        for (int i = 0; i < 3; i++) {
            images[i] = new CellImage(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
            cells.add(new CollageCell(rects[i], grid, images[i], true));
        }
        DragController drag = new DragController(grid, cells);
        // C is dragged from its centre to 300, which lands on C itself. B then goes to 230, which
        // is inside A but in the gap of C lying over it. The third drag leaves the grid.
        drag(drag, cells.get(2), 300);
        drag(drag, cells.get(1), 230);
        drag(drag, cells.get(1), 1000);
        for (int i = 0; i < 3; i++) {
            assertSame(images[i], cells.get(i).getImage());
            assertFalse(cells.get(i).isEditing());
        }
        // Only this drop, at 100 and inside A alone, swaps anything: A and B trade images while C
        // keeps its own.
        drag(drag, cells.get(1), 100);
        assertSame(images[1], cells.get(0).getImage());
        assertSame(images[0], cells.get(1).getImage());
    }

    private static void drag(DragController drag, CollageCell cell, float toX) {
        // Each drag starts at the cell's draw-rect centre on the middle row. The cell must stay in
        // editing until the lift, which the controller reports as handled.
        drag.startDrag(cell, cell.getDrawRect().centerX(), 450);
        assertTrue(cell.isEditing());
        drag.onTouch(MotionEvent.ACTION_MOVE, toX, 450);
        assertTrue(drag.onTouch(MotionEvent.ACTION_UP, toX, 450));
    }

    /** A 900x900 grid on a screen holding the collage layout (its cell menu). */
    private static GridCollageView grid() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        host.setContentView(R.layout.activity_collage);
        GridCollageView grid = new GridCollageView(host);
        grid.setSize(900, 900);
        return grid;
    }
}
