/*
 * Drives CollageActivity in both modes on a 360x640 dp screen at xxhdpi, which is 1080x1920 px.
 * Each test opens a screen with an intent of small two-tone PNGs and waits through waitFor for the
 * background decoding. It then uses clicks, key presses and synthetic touches on the collage view
 * and checks the cells' or items' state, read by reflection, and pixels of the drawn window. When
 * the screen asks for more images, pick answers the request it started for result, as
 * AlbumSelectActivity would. Every opened controller is kept in screens so the After method can
 * destroy it.
 */
package com.pelratra.studio.collage.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.pelratra.studio.collage.R;
import com.pelratra.studio.collage.TestSupport;
import com.pelratra.studio.collage.cell.CellImage;
import com.pelratra.studio.collage.cell.CollageCell;
import com.pelratra.studio.collage.cell.GridCollageView;
import com.pelratra.studio.collage.component.CollageItem;
import com.pelratra.studio.collage.component.ItemController;
import com.pelratra.studio.collage.menu.adapter.ColorPicker;
import com.pelratra.studio.collage.panel.ShapeFragment;
import com.pelratra.studio.collage.picker.element.Image;
import com.pelratra.studio.collage.view.CollageConfig;
import com.pelratra.studio.collage.view.CollageView2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import static com.pelratra.studio.collage.TestSupport.field;
import static com.pelratra.studio.collage.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The grid (1003) and free (1004) collage screens on a 1080x1920 device. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class CollageActivityTest {
    /**
     * The colours are opaque and PNG keeps them exact, so pixel reads compare with equality.
     */
    private static final int RED = Color.RED, GREEN = Color.GREEN, BLUE = Color.BLUE, YELLOW = Color.YELLOW;
    private final ArrayList<ActivityController<CollageActivity>> screens = new ArrayList<>();

    /** Images fill row 2's layout; the margin, border and layout panels reshape the cells; an empty cell takes a pick. */
    @Test
    public void gridImagesFillALayoutOfTheirCountAndThePanelsReshapeIt() throws Exception {
        File dir = TestSupport.folder("grid");
        CollageActivity a = open(1003, pic(dir, "r.png", RED, RED), pic(dir, "g.png", GREEN, GREEN));
        GridCollageView grid = a.getGridController();
        final ArrayList<CollageCell> cells = field(grid, "cells");
        // Cells appear once decoding finishes off the main thread, so the count is polled.
        waitFor(() -> cells.size() == 2);
        // Two images give the first two-cell layout, id 0: two side-by-side halves.
        assertEquals(CollageConfig.LAYOUTS_BY_COUNT[2][0], grid.getLayout());
        assertEquals(RED, color(cells.get(0), 0));
        assertEquals(GREEN, color(cells.get(1), 0));
        // the whole window drawn shows the second cell down to its bottom
        int[] at = new int[2];
        a.findViewById(R.id.collage_view).getLocationInWindow(at);
        RectF second = cells.get(1).getDrawRect();
        // A window position is the view's offset in the window plus the grid's bounds offset plus
        // the cell's own coordinates. The point 10 px above the cell's bottom must still be green,
        // so the cell is drawn down to its end.
        assertEquals(GREEN, window(a).getPixel(at[0] + grid.getBoundsLeft() + (int) second.centerX(),
                at[1] + grid.getBoundsTop() + (int) second.bottom - 10));

        // the grid opens on its layout panel, the first page
        assertEquals(View.VISIBLE, a.findViewById(R.id.sub_button_collage_layout).getVisibility());
        assertTrue(a.findViewById(R.id.btn_collage_layout).isSelected());
        click(a, R.id.btn_collage_border);
        // width 1080: spacing 10 % of a ninth, 12 px; one key step adds 5 to either bar
        RectF first = cells.get(0).getDrawRect();
        assertEquals(12, first.left, 0.01);
        // A point 2 px inside the cell counts as inside before the border grows.
        assertEquals(GridCollageView.HitArea.INSIDE, cells.get(0).hitTest(first.left + 2, first.top + 2));
        press(a, R.id.seek_bar_margin);
        // The bar steps from 10 to 15, and 15 % of the 120 px ninth gives 18 px for the first
        // cell's left edge.
        assertEquals(15, grid.getSpacing());
        assertEquals(18, cells.get(0).getDrawRect().left, 0.01);
        press(a, R.id.seek_bar_border);
        first = cells.get(0).getDrawRect();
        // After one border step the same point 2 px in is IGNORE.
        assertEquals(GridCollageView.HitArea.IGNORE, cells.get(0).hitTest(first.left + 2, first.top + 2));

        click(a, R.id.btn_collage_layout);
        RecyclerView shapes = null;
        // The layout panel's fragment is found by type; its view is the RecyclerView of layout
        // choices.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShapeFragment) {
                shapes = (RecyclerView) f.getView();
            }
        }
        // Position 2 is layout id 2, three columns of a third each, so the two images keep the
        // first two cells and the third stays empty.
        shapes.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(2, grid.getLayout());
        assertEquals(3, cells.size());
        assertEquals(RED, color(cells.get(0), 0));
        assertEquals(GREEN, color(cells.get(1), 0));
        assertTrue(cells.get(2).isEmptyImage());

        // A down on the empty cell is not consumed, and the screen has started the picker with
        // request code 1001 and limit 1, which pick answers with a blue file.
        assertFalse(touch(a, grid, MotionEvent.ACTION_DOWN, cells.get(2).getDrawRect().centerX(), cells.get(2).getDrawRect().centerY()));
        pick(a, 1001, 1, pic(dir, "b.png", BLUE, BLUE));
        waitFor(() -> !cells.get(2).isEmptyImage());
        assertEquals(BLUE, color(cells.get(2), 0));
    }

    /** Long-press and drag swaps two cells' images; the cell menu's Edit mirrors one, Replace puts a pick in. */
    @Test
    public void gridCellsSwapByDragAndTakeEditsAndReplacements() throws Exception {
        File dir = TestSupport.folder("swap");
        // rg.png is red on its left half and green on its right, so mirroring shows at its edges.
        CollageActivity a = open(1003, pic(dir, "rg.png", RED, GREEN), pic(dir, "b.png", BLUE, BLUE));
        GridCollageView grid = a.getGridController();
        final ArrayList<CollageCell> cells = field(grid, "cells");
        waitFor(() -> cells.size() == 2);
        // The image objects are kept so the check can show the swap moves them rather than making
        // new ones.
        CellImage left = cells.get(0).getImage(), right = cells.get(1).getImage();

        RectF from = cells.get(0).getDrawRect(), to = cells.get(1).getDrawRect();
        assertTrue(touch(a, grid, MotionEvent.ACTION_DOWN, from.centerX(), from.centerY()));
        // Looper time is moved past the long-press timeout so the long press fires before the
        // move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        touch(a, grid, MotionEvent.ACTION_MOVE, to.centerX(), to.centerY());
        touch(a, grid, MotionEvent.ACTION_UP, to.centerX(), to.centerY());
        // After the drop from cell 0 onto cell 1, the two CellImage objects have traded places.
        assertSame(right, cells.get(0).getImage());
        assertSame(left, cells.get(1).getImage());

        View menu = a.findViewById(R.id.collage_menu_layout);
        // Cell 1 now holds rg.png; a tap on it opens the cell menu.
        tap(a, grid, cells.get(1));
        assertEquals(View.VISIBLE, menu.getVisibility());
        a.findViewById(R.id.collage_menu_edit).performClick();
        // Edit mirrors it: x 0 turns green and x 59 red.
        assertEquals(GREEN, color(cells.get(1), 0));
        assertEquals(RED, color(cells.get(1), 59));

        tap(a, grid, cells.get(0));
        a.findViewById(R.id.collage_menu_replace).performClick();
        // Replace starts the same one-image picker with code 1001. The yellow file arrives through
        // decoding, so its colour is polled.
        pick(a, 1001, 1, pic(dir, "y.png", YELLOW, YELLOW));
        waitFor(() -> color(cells.get(0), 0) == YELLOW);
    }

    /** One unreadable file of three: the counts toast, two cells. Nothing readable: the screen closes with its toast. */
    @Test
    public void failedLoadsToastTheirCountsOrCloseTheScreen() throws Exception {
        File dir = TestSupport.folder("bad");
        File bad = new File(dir, "bad.jpg");
        try (FileOutputStream out = new FileOutputStream(bad)) {
            // Text bytes under a .jpg name: the file exists but does not decode.
            out.write("not a picture".getBytes());
        }
        final CollageActivity a = open(1003, pic(dir, "r.png", RED, RED), bad, pic(dir, "g.png", GREEN, GREEN));
        final ArrayList<CollageCell> cells = field(a.getGridController(), "cells");
        waitFor(() -> cells.size() == 2);
        // The toast is the string formatted with 2, 3 and 1 for this run of two good files and one
        // bad one out of three.
        assertEquals(a.getString(R.string.decoding_failed_case_message, 2, 3, 1), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        final CollageActivity b = open(1003, bad);
        // With nothing readable the screen finishes itself after its toast.
        waitFor(b::isFinishing);
        assertEquals(b.getString(R.string.unable_to_open_file), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The window shows the white background, then a swatch's, in the empty collage. Items: a drag moves one, and at the
     * top edge leaves the action bar unpainted; its corner handle turns and sizes it, its remove handle deletes it; Add
     * fills up to 8 and hides.
     */
    @Test
    public void freeItemsMoveTurnResizeGoAndAddUpToEight() throws Exception {
        File dir = TestSupport.folder("free");
        CollageActivity a = open(1004, pic(dir, "r.png", RED, RED), pic(dir, "g.png", GREEN, GREEN));
        // controller and layoutManager are private fields read by reflection; the free mode works
        // through CollageView2 and its ItemController.
        CollageView2 free = field(a, "controller");
        final ItemController items = field(free, "layoutManager");
        waitFor(() -> items.getItemCount() == 2);
        View add = a.findViewById(R.id.action_bar_add);
        assertEquals(View.VISIBLE, add.getVisibility());

        Rect b = free.getBounds();
        int[] at = new int[2];
        a.findViewById(R.id.collage_view).getLocationInWindow(at);
        // A point 2 px inside the collage's bounds, in window coordinates, used to read the
        // background colour.
        int cx = at[0] + b.left + 2, cy = at[1] + b.top + 2;
        assertEquals(Color.WHITE, window(a).getPixel(cx, cy));
        click(a, R.id.btn_collage_background);
        ((RecyclerView) a.findViewById(R.id.background_list)).findViewHolderForAdapterPosition(1).itemView.performClick();
        // Background list position 1 is the colour entry, as in CollageConfig.backgrounds; the
        // third swatch sets ColorPicker.colors[2].
        a.findViewById(R.id.color_picker_03).performClick();
        assertEquals(ColorPicker.colors[2], window(a).getPixel(cx, cy));

        // dragged 40 px above the collage's top: the bar just above it is as it was
        Bitmap before = window(a);
        // With a null grid the coordinates go to the collage view unchanged; the down at the
        // bounds' centre selects the item under it.
        touch(a, null, MotionEvent.ACTION_DOWN, b.centerX(), b.centerY());
        CollageItem item = items.getSelected();
        RectF was = new RectF(item.bounds);
        // Moving up by 40 plus the item's top puts its top at -40: for a top of 100 the move is
        // 140 and the new top is 100 - 140 = -40.
        float up = 40 + was.top;
        touch(a, null, MotionEvent.ACTION_MOVE, b.centerX() + 100, b.centerY() - up);
        touch(a, null, MotionEvent.ACTION_UP, b.centerX() + 100, b.centerY() - up);
        assertEquals(was.left + 100, item.bounds.left, 0.01);
        assertEquals(-40, item.bounds.top, 0.01);
        int ix = at[0] + (int) item.bounds.centerX();
        // The pixel 20 px above the collage view is compared before and after the drag, so the
        // item drawn past the top must not paint there.
        assertEquals(before.getPixel(ix, at[1] - 20), window(a).getPixel(ix, at[1] - 20));

        // the bottom-right handle turned a quarter clockwise and drawn out to 1.2 times the distance
        float mx = item.bounds.centerX(), my = item.bounds.centerY(), w = item.bounds.width(), h = item.bounds.height();
        touch(a, null, MotionEvent.ACTION_DOWN, item.bounds.right, item.bounds.bottom);
        // A down on the bottom-right corner puts the item in mode 4, the one that turns and sizes
        // it.
        assertEquals(4, item.mode);
        // The corner's offset from the centre is (w/2, h/2). Turned a quarter clockwise with y
        // pointing down it becomes (-h/2, w/2), and 1.2 times that is the target. For w 200 and h
        // 300 the target is 180 px left of the centre and 120 px below it.
        float x = mx - 1.2f * h / 2, y = my + 1.2f * w / 2;
        touch(a, null, MotionEvent.ACTION_MOVE, x, y);
        touch(a, null, MotionEvent.ACTION_UP, x, y);
        assertEquals(90, item.rotation);
        // After the turn the unrotated width and height are both scaled by 1.2, within 1 px.
        assertEquals(1.2f * w, item.bounds.width(), 1);
        assertEquals(1.2f * h, item.bounds.height(), 1);

        // The remove handle sits at the top-left corner; rotatePoint gives that corner's place on
        // screen after the 90-degree turn about the centre.
        PointF remove = item.rotatePoint(item.bounds.left, item.bounds.top, item.rotation, mx, my);
        touch(a, null, MotionEvent.ACTION_DOWN, remove.x, remove.y);
        touch(a, null, MotionEvent.ACTION_UP, remove.x, remove.y);
        assertEquals(1, items.getItemCount());

        // Add starts the picker with code 1005 and limit 7, the room left under eight with one
        // item.
        add.performClick();
        File more = pic(dir, "b.png", BLUE, BLUE);
        pick(a, 1005, 7, more, more, more, more, more, more, more);
        waitFor(() -> items.getItemCount() == 8);
        assertEquals(View.GONE, add.getVisibility());
    }

    /** EventHub is static: the screens are destroyed so that they drop their listeners. */
    @After
    public void closeScreens() {
        TestSupport.close(screens);
    }

    private CollageActivity open(int mode, File... files) {
        // Extras as the picker passes them: the mode and the images list.
        Intent intent = new Intent(TestSupport.app(), CollageActivity.class)
                .putExtra("collage_mode", mode).putParcelableArrayListExtra("images", images(files));
        screens.add(Robolectric.buildActivity(CollageActivity.class, intent).setup());
        // The controller is kept so closeScreens can destroy the screen.
        return screens.get(screens.size() - 1).get();
    }

    private static ArrayList<Image> images(File... files) {
        ArrayList<Image> images = new ArrayList<>();
        for (File f : files) {
            // Ids follow list order from 0; the name and path come from the file.
            images.add(new Image(images.size(), f.getName(), f.getPath(), true));
        }
        return images;
    }

    /** A 60x80 PNG, its left half one colour and its right half another. */
    private static File pic(File dir, String name, int leftColor, int rightColor) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(leftColor);
        Paint paint = new Paint();
        paint.setColor(rightColor);
        // The right half is painted over, so x 0 to 29 is leftColor and x 30 to 59 is rightColor.
        new Canvas(bitmap).drawRect(30, 0, 60, 80, paint);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The whole window drawn, as the start's screenshot is. */
    private static Bitmap window(Activity a) {
        View root = a.getWindow().getDecorView();
        // Uses the window's current laid-out size; it must already be laid out, since a zero width
        // or height makes createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        return shot;
    }

    private static int color(CollageCell cell, int x) {
        // Row 40 is mid height in the 80 px pictures; x chooses the half.
        return cell.getImage().getBitmap().getPixel(x, 40);
    }

    /** The picker the screen started for result, answered with the files as the picker would. */
    private static void pick(Activity a, int requestCode, int limit, File... files) {
        // Takes the next request off the shadow's queue and checks its target, code and limit
        // before answering.
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(AlbumSelectActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(requestCode, request.requestCode);
        assertEquals(limit, request.intent.getIntExtra("limit", 0));
        // The answer arrives through onActivityResult with RESULT_OK, in the form the picker's
        // mode-0 return has.
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("images", images(files)));
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Runs 100 ms of main-looper time so what the click posted, such as a panel change, is
        // done before the next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** One step right on a DoubleSeerBar, by the arrow key as a user would. */
    private static void press(Activity a, int id) {
        ((ViewGroup) a.findViewById(id)).getChildAt(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
    }

    /** A quick tap on a cell, after a pause. */
    private static void tap(Activity a, GridCollageView grid, CollageCell cell) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        touch(a, grid, MotionEvent.ACTION_DOWN, cell.getDrawRect().centerX(), cell.getDrawRect().centerY());
        touch(a, grid, MotionEvent.ACTION_UP, cell.getDrawRect().centerX(), cell.getDrawRect().centerY());
    }

    /** A touch on the collage view; with a grid, x and y are bounds-relative like its cells. */
    private static boolean touch(Activity a, GridCollageView grid, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        if (grid != null) {
            // Cell rectangles are relative to the grid's bounds, so the bounds' offset is added to
            // reach view coordinates.
            x += grid.getBoundsLeft();
            y += grid.getBoundsTop();
        }
        // Each event has zero meta state and equal down and event times; the return value is
        // whether the view consumed it.
        return a.findViewById(R.id.collage_view).dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
