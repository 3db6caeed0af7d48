/*
 * Drives the album picker over a media folder of real JPEG files. Each test writes the files,
 * registers the media provider over them, starts AlbumSelectActivity with a limit and a collage
 * mode, and waits until loading ends. Helpers read the grid's adapter and build fresh item views
 * to click items or read their pick numbers. The tests check album order, pick numbering, the
 * limit, the result or the next screen, reloads and the empty case. Private fields are read by
 * reflection where the loader's timing matters.
 */
package com.pelratra.studio.collage.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.pelratra.studio.collage.R;
import com.pelratra.studio.collage.TestSupport;
import com.pelratra.studio.collage.picker.element.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlbumSelectActivityTest {

    /**
     * Album "Beach" holds the newest pictures (2.jpg, then 1.jpg, then 3.jpg), "Alps" older ones
     * (x2.jpg, then x1.jpg): name order differs from date order.
     */
    private static void pictures(File root) throws Exception {
        String[] names = {"Alps/x1.jpg", "Alps/x2.jpg", "Beach/3.jpg", "Beach/1.jpg", "Beach/2.jpg"};
        for (int i = 0; i < names.length; i++) {
            // Each file gets a distinct colour, 0x331100 times 1 to 5 over opaque black, so no two
            // pictures are the same.
            File file = TestSupport.picture(new File(root, names[i]), 40, 30, 0xff000000 | (0x331100 * (i + 1)));
            // Times run from 1,000,000 to 5,000,000 ms in array order: x1.jpg 1e6, x2.jpg 2e6,
            // 3.jpg 3e6, 1.jpg 4e6, 2.jpg 5e6. That gives Beach's order 2.jpg, 1.jpg, 3.jpg and
            // puts Beach, which holds the newest, first.
            file.setLastModified((i + 1) * 1000000L);
        }
    }

    private static AlbumSelectActivity start(int limit, int mode) throws Exception {
        // "limit" caps the picks and "collage_mode" is passed on. The tests use 1003 to go on to
        // the collage and 0 to return a result.
        Intent intent = new Intent(TestSupport.app(), AlbumSelectActivity.class)
                .putExtra("limit", limit).putExtra("collage_mode", mode);
        final AlbumSelectActivity activity = Robolectric.buildActivity(AlbumSelectActivity.class, intent).setup().get();
        // Loading runs off the main thread, so the test waits until the grid has an adapter or the
        // not-found text shows; the empty case never gets an adapter.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid(activity).getAdapter() != null
                        || activity.findViewById(R.id.text_view_not_found).getVisibility() == View.VISIBLE;
            }
        });
        return activity;
    }

    private static GridView grid(Activity activity) {
        return (GridView) activity.findViewById(R.id.grid_view_album_select);
    }

    private static List<String> gridNames(Activity activity) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = grid(activity).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Items are read from the adapter, so the order checked is the adapter's, not whatever
            // happens to be on screen.
            names.add(((Image) adapter.getItem(i)).name);
        }
        return names;
    }

    /** Clicks the grid's item at pos, on the view the adapter makes for it. */
    private static void pick(Activity activity, int pos) {
        GridView grid = grid(activity);
        // The adapter builds a new view for the item rather than reusing one of the grid's, and
        // the click carries pos as its id.
        grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
    }

    /** The pick number a grid item shows, "" when none shows. */
    private static String number(Activity activity, int pos) {
        GridView grid = grid(activity);
        // A view built fresh each time reflects the adapter's current picks rather than a view
        // drawn before a change.
        TextView text = (TextView) grid.getAdapter().getView(pos, null, grid).findViewById(R.id.item_number_oder);
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : "";
    }

    private static Image image(Activity activity, int pos) {
        return (Image) grid(activity).getAdapter().getItem(pos);
    }

    private static View album(Activity activity, int pos) {
        return ((ViewGroup) activity.findViewById(R.id.list_album)).getChildAt(pos);
    }

    /** Albums and images newest first; switching album; picks numbered 1..n up to the limit; removal renumbers; Done opens the collage. */
    @Test
    public void picksFromAlbumsAndOpensTheCollage() throws Exception {
        File root = TestSupport.folder("media");
        pictures(root);
        TestSupport.mediaStore(root);
        AlbumSelectActivity activity = start(3, 1003);

        ViewGroup albums = (ViewGroup) activity.findViewById(R.id.list_album);
        assertEquals(2, albums.getChildCount());
        assertEquals("Beach", ((TextView) album(activity, 0).findViewById(R.id.text_view_album_name)).getText().toString());
        assertEquals("Alps", ((TextView) album(activity, 1).findViewById(R.id.text_view_album_name)).getText().toString());
        assertEquals(Arrays.asList("2.jpg", "1.jpg", "3.jpg"), gridNames(activity));

        // In Alps the grid lists x2.jpg before x1.jpg, newest first.
        album(activity, 1).performClick();
        assertEquals(Arrays.asList("x2.jpg", "x1.jpg"), gridNames(activity));
        // Picks across albums: x1.jpg becomes 1, then in Beach 3.jpg becomes 2 and 2.jpg becomes
        // 3, while 1.jpg stays unpicked.
        pick(activity, 1);
        album(activity, 0).performClick();
        pick(activity, 2);
        pick(activity, 0);
        assertEquals("2", number(activity, 2));
        assertEquals("3", number(activity, 0));
        assertEquals("", number(activity, 1));
        TextView done = (TextView) activity.findViewById(R.id.btn_done_select_activity);
        assertEquals("Next(3/3)", done.getText().toString());

        // A fourth pick, of 1.jpg, is refused at limit 3 with the toast and leaves the item
        // unselected.
        pick(activity, 1);
        assertEquals("Unable to add: the maximum of 3 items is reached", ShadowToast.getTextOfLatestToast());
        assertFalse(image(activity, 1).selected);

        // The strip holds x1.jpg, 3.jpg, 2.jpg; removing x1.jpg renumbers the others 1, 2.
        ViewGroup strip = (ViewGroup) activity.findViewById(R.id.list_select);
        assertEquals(3, strip.getChildCount());
        strip.getChildAt(0).findViewById(R.id.btn_remove_select_item).performClick();
        assertEquals(2, strip.getChildCount());
        assertEquals("1", number(activity, 2));
        assertEquals("2", number(activity, 0));
        assertEquals("Next(2/3)", done.getText().toString());

        // Done sends the picks in pick order, 3.jpg then 2.jpg, with mode 1003 to CollageActivity,
        // and in this mode the picker is not finished.
        done.performClick();
        Intent intent = TestSupport.started(activity, CollageActivity.class);
        assertEquals(1003, intent.getIntExtra("collage_mode", 0));
        ArrayList<Image> images = intent.getParcelableArrayListExtra("images");
        assertEquals(2, images.size());
        assertEquals(new File(root, "Beach/3.jpg").getAbsolutePath(), images.get(0).path);
        assertEquals(new File(root, "Beach/2.jpg").getAbsolutePath(), images.get(1).path);
        assertFalse(activity.isFinishing());
    }

    /** Limit 1 replaces the previous pick; mode 0 returns the pick as "images" and closes. */
    @Test
    public void singlePickForResultReplacesAndReturns() throws Exception {
        File root = TestSupport.folder("media");
        pictures(root);
        TestSupport.mediaStore(root);
        AlbumSelectActivity activity = start(1, 0);

        // With limit 1, picking 3.jpg at position 2 after 2.jpg drops the first pick instead of
        // showing the limit toast.
        pick(activity, 0);
        pick(activity, 2);
        assertFalse(image(activity, 0).selected);
        assertTrue(image(activity, 2).selected);
        assertEquals("", number(activity, 0));
        assertEquals("1", number(activity, 2));
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.list_select)).getChildCount());

        // Mode 0 hands the pick back as the activity's result and finishes.
        activity.findViewById(R.id.btn_done_select_activity).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<Image> images = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("images");
        assertEquals(1, images.size());
        assertEquals("3.jpg", images.get(0).name);
        assertTrue(activity.isFinishing());
    }

    /** A change in the media store reloads it; the new album reaches the lists on the main thread, not the loader's. */
    @Test
    public void aReloadRefillsTheListsOnTheMainThread() throws Exception {
        File root = TestSupport.folder("media");
        pictures(root);
        TestSupport.mediaStore(root);
        AlbumSelectActivity activity = start(9, 1003);
        // Written after the first load, so only a reload can show the Zoo album.
        TestSupport.picture(new File(root, "Zoo/z.jpg"), 40, 30, 0xff00ff00);

        Thread firstLoader = TestSupport.field(activity, "loaderThread");
        // The change on the images Uri starts a new loader thread; the loaderThread field is
        // compared by identity to see it replaced.
        activity.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        // Only up to the change's own task: the main looper must not yet run what the new loader posts.
        while (TestSupport.field(activity, "loaderThread") == firstLoader) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Once the new loader has ended, the list still holds two albums: the loader does not
        // touch albumList itself, and only idling the main looper delivers the third.
        TestSupport.<Thread>field(activity, "loaderThread").join();
        assertEquals(2, TestSupport.<List<?>>field(activity, "albumList").size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, TestSupport.<List<?>>field(activity, "albumList").size());
        // The album strip is rebuilt too, with one child per album.
        assertEquals(3, ((ViewGroup) activity.findViewById(R.id.list_album)).getChildCount());
    }

    /** An empty media store shows the not-found text and no grid. */
    @Test
    public void noPicturesShowsNotFound() throws Exception {
        TestSupport.mediaStore(TestSupport.folder("empty"));
        AlbumSelectActivity activity = start(9, 1003);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_view_not_found).getVisibility());
        // The content is INVISIBLE rather than GONE, and the grid never gets an adapter.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.album_select_content).getVisibility());
        assertNull(grid(activity).getAdapter());
    }
}
