/*
 * Drives the collage screen under Robolectric through its bottom panels and checks the outcome in
 * model objects, in drawn pixels and in saved files. Each test builds its screen with collage(),
 * which writes three pictures, starts the activity with a mode extra and waits for the loading
 * dialog to close. Every controller goes into screens, so closeScreens tears it down after the
 * test. Helpers then act as a user would: open clicks a bottom button and idles the main looper so
 * the pager builds its page, item scrolls a list before fetching a row, and touch and slide feed
 * MotionEvents to views. Mode 1003 is the grid screen and 1004 the free one.
 */
package com.pelratra.studio.collage.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelratra.studio.collage.R;
import com.pelratra.studio.collage.TestSupport;
import com.pelratra.studio.collage.menu.adapter.ColorPicker;
import com.pelratra.studio.collage.panel.FrameFragment;
import com.pelratra.studio.collage.panel.ResizeFragment;
import com.pelratra.studio.collage.picker.element.Image;
import com.pelratra.studio.collage.sticker.StickerItem;
import com.pelratra.studio.collage.ui.DoubleSeerBar;
import com.pelratra.studio.collage.util.CollageUtils;
import com.pelratra.studio.collage.util.EventHub;
import com.pelratra.studio.collage.view.BackgroundController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static com.pelratra.studio.collage.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The grid collage's panels (background, frame, stickers, size) and Save, on a 1080x1920 screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class CollagePanelsTest {
    /**
     * Holds every screen collage() builds, so each one is closed after the test even when an
     * assertion fails partway through.
     */
    private final ArrayList<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void closeScreens() {
        TestSupport.close(screens);
    }

    @Test
    public void backgroundFromAlbumBlurSwatchCustomColourAndTexture() throws Exception {
        CollageActivity a = collage(1003);
        final BackgroundController bg = a.getGridController().getBackground();
        open(a, R.id.btn_collage_background);

        // Row 0 of the background list starts the album picker for a single picture, and the
        // request code 1002 is the one the result must come back under.
        item(a, R.id.background_list, 0).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(AlbumSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(1002, pick.requestCode);
        assertEquals(1, pick.intent.getIntExtra("limit", 0));
        // the picked picture: black left half, white right half
        Bitmap halves = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        halves.eraseColor(Color.WHITE);
        new Canvas(halves).drawRect(0, 0, 60, 80, new Paint());
        File file = new File(TestSupport.folder("album"), "halves.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            halves.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<Image> picked = new ArrayList<>();
        picked.add(new Image(7, file.getName(), file.getPath(), true));
        // The result goes through the shadow with the same intent, so it reaches the activity
        // under 1002. The background is not updated by the time this call returns, hence the
        // waitFor on the index.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("images", picked));
        waitFor(() -> bg.getBgIndex() == 0);
        // A picture background carries colour 0, the same as the texture at the end.
        assertEquals(0, bg.getColor());

        // blur 25 at the edge: 26 white of 51 pixels
        final Bitmap sharp = cached(bg);
        // Before blurring, x 60 is the first white column, because the default Paint fills x 0 to
        // 59 black.
        assertEquals(Color.WHITE, sharp.getPixel(60, 40));
        // f = 1 drags to the right end of the blur bar, which sets a sample size of 25.
        slide((DoubleSeerBar) a.findViewById(R.id.seek_bar_blur), 1f);
        // Compares references: a finished blur replaces the cached bitmap with a new object, so a
        // changed reference means the blur is done.
        waitFor(() -> cached(bg) != sharp);
        assertEquals(25, bg.getSampleSize());
        // Worked: radius 25 around x 60 spans x 35 to 85, which is 51 columns. Of these, 35..59
        // are black and 60..85 are white, so each channel is 26 × 255 / 51 = 130 = 0x82.
        assertEquals(0xff828282, cached(bg).getPixel(60, 40));

        // Row 1 switches to plain colours, shows the swatch strip and starts at the first swatch.
        item(a, R.id.background_list, 1).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.color_picker_layout).getVisibility());
        assertEquals(ColorPicker.colors[0], bg.getColor());
        assertEquals(1, bg.getBgIndex());
        // color_picker_03 maps to index 2 of ColorPicker.colors.
        a.findViewById(R.id.color_picker_03).performClick();
        assertEquals(ColorPicker.colors[2], bg.getColor());

        // the custom swatch opens the dialog at the current colour; OK sets the bars' colour
        a.findViewById(R.id.color_picker_manual).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup bars = (ViewGroup) shadowOf(dialog).getView();
        // Children 1 and 3 of the dialog's view are SeekBars; child 1 already reads 255 from the
        // current colour, and only child 3 is moved.
        assertEquals(255, ((SeekBar) bars.getChildAt(1)).getProgress());
        ((SeekBar) bars.getChildAt(3)).setProgress(0x80);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The OK handler's effect is read only after the main looper has run its queued work.
        idle();
        assertEquals(0xffff0080, bg.getColor());

        // Row 3 picks a texture, which, like an album picture, resets the colour to 0.
        item(a, R.id.background_list, 3).performClick();
        assertEquals(3, bg.getBgIndex());
        assertEquals(0, bg.getColor());
    }

    @Test
    public void frameDrawsOverTheCollageAndFrameZeroRemovesIt() throws Exception {
        CollageActivity a = collage(1003);
        open(a, R.id.btn_collage_frame);
        View view = a.findViewById(R.id.collage_view);
        Rect bounds = a.getGridController().getBounds();
        // frame/1.png is 200 px with a 16 px gold (0xffd4af37) border: 8% of the content rect
        int x = bounds.left + bounds.width() * 4 / 100;
        // This pixel is kept from before any frame, so removing the frame can be checked to
        // restore it exactly.
        int before = pixel(view, x, bounds.centerY());
        assertNotEquals(0xffd4af37, before);

        // Row 1 selects frame 1, whose border colour is checked, while row 0 means no frame.
        item(a, R.id.frame_list, 1).performClick();
        assertEquals(1, a.getGridController().getRenderer().getFrame());
        assertEquals(0xffd4af37, pixel(view, x, bounds.centerY()));

        item(a, R.id.frame_list, 0).performClick();
        assertEquals(0, a.getGridController().getRenderer().getFrame());
        assertEquals(before, pixel(view, x, bounds.centerY()));
    }

    @Test
    public void faceTabListsFaceStickersAndAnAddedStickerDrags() throws Exception {
        CollageActivity a = collage(1003);
        open(a, R.id.btn_collage_decoration);
        View face = a.findViewById(R.id.sticker_face_group);
        // Tapping the face tab gives its label 0xffed920f, while the other tabs keep 0xfffafafa,
        // and it fills the list with 49 face stickers.
        face.performClick();
        assertEquals(0xffed920f, ((TextView) face.findViewById(R.id.text)).getCurrentTextColor());
        assertEquals(0xfffafafa, ((TextView) a.findViewById(R.id.sticker_love_group).findViewById(R.id.text))
                .getCurrentTextColor());
        assertEquals(49, ((RecyclerView) a.findViewById(R.id.sticker_list)).getAdapter().getItemCount());

        View preview = item(a, R.id.sticker_list, 0).findViewById(R.id.sticker_preview);
        // Each preview is tagged with its sticker's name; clicking it adds one sticker to the
        // renderer, which also holds the stickers.
        assertEquals("face_1", preview.getTag());
        preview.performClick();
        StickerItem stickers = a.getGridController().getRenderer();
        assertEquals(1, stickers.getItemCount());

        // a new sticker sits in the middle of the collage; a finger drags it by (100, 50)
        View view = a.findViewById(R.id.collage_view);
        Rect bounds = a.getGridController().getBounds();
        // A DOWN at the collage centre lands on the new sticker and selects it. Its bounds are
        // copied first because getSelected().bounds is the rect the drag then changes.
        touch(view, MotionEvent.ACTION_DOWN, bounds.centerX(), bounds.centerY());
        RectF start = new RectF(stickers.getSelected().bounds);
        touch(view, MotionEvent.ACTION_MOVE, bounds.centerX() + 100, bounds.centerY() + 50);
        touch(view, MotionEvent.ACTION_UP, bounds.centerX() + 100, bounds.centerY() + 50);
        // The 0.01 tolerance allows for float rounding in the move.
        assertEquals(start.left + 100, stickers.getSelected().bounds.left, 0.01f);
        assertEquals(start.top + 50, stickers.getSelected().bounds.top, 0.01f);
    }

    @Test
    public void saveWritesA2048JpegInTheSizeBarsRatioAndOpensShare() throws Exception {
        // Sets up the media store over a test folder, so the row Save inserts can be queried at
        // the end.
        TestSupport.mediaStore(TestSupport.folder("media"));
        final CollageActivity a = collage(1003);
        open(a, R.id.btn_collage_size);
        // about -50.3 on the -100..100 bar: 1.50 : 1.00
        slide((DoubleSeerBar) a.findViewById(R.id.seek_bar_resize), 0.2485f);
        // As in the resize test, the fraction is dropped: 100 + 50.3 gives 150, so the scale is
        // exactly 1.5.
        assertEquals(1.5f, a.getScale(), 0f);

        a.findViewById(R.id.action_bar_save).performClick();
        // Save completes later; the share screen starting is the signal that the file is written.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        String path = TestSupport.started(a, ShareActivity.class).getStringExtra("image");
        assertEquals(new File(CollageUtils.saveFolder), new File(path).getParentFile());
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, size);
        assertEquals("image/jpeg", size.outMimeType);
        assertEquals(2048, size.outWidth);
        // Worked: the long side is 2048 and the ratio is 1.5, so the height is 2048 / 1.5 =
        // 1365.33, truncated to 1365.
        assertEquals(1365, size.outHeight);
        try (Cursor rows = a.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_data"}, null, null, null)) {
            // Exactly one media-store row, and it points at the saved file.
            assertEquals(1, rows.getCount());
            rows.moveToFirst();
            assertEquals(path, rows.getString(0));
        }
    }

    @Test
    public void resizeTextAndRangeEventFollowTheBarsSign() throws Exception {
        CollageActivity a = collage(1003);
        open(a, R.id.btn_collage_size);
        ResizeFragment resize = fragment(a, ResizeFragment.class);
        TextView text = a.findViewById(R.id.resize_view_tv);
        // At progress 0 both sides read 1.00.
        assertEquals("1.00 : 1.00", text.getText().toString());
        // event 4098 carries 125 / 100: the host's scale
        resize.onProgressChanged(null, -25);
        assertEquals("1.25 : 1.00", text.getText().toString());
        assertEquals(1.25f, a.getScale(), 0f);
        // Positive progress grows the second number: 12.7 gives 112 after the fraction is dropped,
        // so the text is 1.00 : 1.12 and the scale is 100 / 112, about 0.893.
        resize.onProgressChanged(null, 12.7);
        assertEquals("1.00 : 1.12", text.getText().toString());
        assertEquals(100f / 112, a.getScale(), 1e-6f);
        resize.onProgressChanged(null, 0);
        assertEquals(1f, a.getScale(), 0f);

        DoubleSeerBar bar = a.findViewById(R.id.seek_bar_resize);
        // setScaleFactor works the other way, from scale to text and bar: 0.8 is 1 / 1.25, so the
        // second side reads 1.25 and the bar sits at +25.
        resize.setScaleFactor(0.8f);
        assertEquals("1.00 : 1.25", text.getText().toString());
        assertEquals(25, bar.getProgress(), 0);
        // A factor above 1 grows the first side instead, and the bar moves to the negative value
        // -50.
        resize.setScaleFactor(1.5f);
        assertEquals("1.50 : 1.00", text.getText().toString());
        assertEquals(-50, bar.getProgress(), 0);
    }

    /** A grid screen kept behind a free one keeps its own six panels. */
    @Test
    public void theFreeScreenHasNoLayoutPanelAndIgnoresGridEvents() throws Exception {
        // Both screens are open at once, with the grid one kept behind while the events go out.
        CollageActivity grid = collage(1003);
        CollageActivity free = collage(1004);
        // The free screen hides the layout button's container but keeps the size button's, and its
        // pager has 5 pages with ResizeFragment first.
        assertEquals(View.GONE, ((View) free.findViewById(R.id.btn_collage_layout).getParent()).getVisibility());
        assertEquals(View.VISIBLE, ((View) free.findViewById(R.id.btn_collage_size).getParent()).getVisibility());
        ViewPager pager = free.findViewById(R.id.button_collage_viewpager);
        assertEquals(5, pager.getAdapter().getCount());
        assertTrue(((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0) instanceof ResizeFragment);
        // layout and spacing events are for a grid host only
        EventHub.getInstance().dispatchWithValue(4097, 5);
        EventHub.getInstance().dispatchWithValue(4099, 20);
        assertFalse(free.isFinishing());

        // The grid screen behind still answers its own buttons: frame is its page 4 of 6, and a
        // FrameFragment is made.
        open(grid, R.id.btn_collage_frame);
        pager = grid.findViewById(R.id.button_collage_viewpager);
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals(4, pager.getCurrentItem());
        fragment(grid, FrameFragment.class);
    }

    /** A collage screen in the mode over three real pictures, once they are decoded. */
    private CollageActivity collage(int mode) throws Exception {
        File dir = TestSupport.folder("pictures");
        ArrayList<Image> images = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Three 300x200 JPEGs whose colours are 0x300000 apart, so each picture differs.
            File file = TestSupport.picture(new File(dir, i + ".jpg"), 300, 200, 0xff2040c0 + i * 0x300000);
            images.add(new Image(i, file.getName(), file.getPath(), true));
        }
        Intent intent = new Intent(TestSupport.app(), CollageActivity.class)
                .putParcelableArrayListExtra("images", images).putExtra("collage_mode", mode);
        // setup() takes the activity through create, start, resume and visible before the wait
        // below.
        ActivityController<CollageActivity> screen = Robolectric.buildActivity(CollageActivity.class, intent).setup();
        screens.add(screen);
        // the loading dialog closes when the decoded pictures are handed to the collage
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        return screen.get();
    }

    private static void idle() {
        // Runs every task queued on the main looper, so posted layout and click work finishes
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a bottom button; the pager makes its page. */
    private static void open(Activity a, int button) {
        a.findViewById(button).performClick();
        idle();
    }

    private static View item(Activity a, int list, int position) {
        RecyclerView view = a.findViewById(list);
        // The list is scrolled and idled so the row is laid out; findViewHolderForAdapterPosition
        // returns null for a row that is not bound, and this line would then throw.
        view.scrollToPosition(position);
        idle();
        return view.findViewHolderForAdapterPosition(position).itemView;
    }

    private static <T> T fragment(CollageActivity a, Class<T> cls) {
        // Returns the first current fragment of the class. A missing panel fails with an
        // AssertionError that names the class.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError(cls.getSimpleName() + " not made");
    }

    private static void touch(View view, int action, float x, float y) {
        // Uses down time 0 and meta state 0; the pooled event is recycled once it has been
        // dispatched.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A finger on the bar's inner SeekBar, from its middle to the fraction f of its track. */
    private static void slide(DoubleSeerBar bar, float f) {
        // Idles first so the bar has been laid out and has a nonzero width.
        idle();
        SeekBar seekBar = (SeekBar) bar.getChildAt(0);
        // Maps f onto the track inside the padding: f = 0 is the left padding edge and f = 1 is
        // the right one.
        float x = seekBar.getPaddingLeft() + f * (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight());
        float y = seekBar.getHeight() / 2f;
        // Pressing at the middle and then moving makes the change a drag, so the final value comes
        // from the MOVE position.
        touch(seekBar, MotionEvent.ACTION_DOWN, seekBar.getWidth() / 2f, y);
        touch(seekBar, MotionEvent.ACTION_MOVE, x, y);
        touch(seekBar, MotionEvent.ACTION_UP, x, y);
    }

    private static int pixel(View view, int x, int y) {
        // Takes a full-size snapshot on every call, so each pixel reflects the current drawing.
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot.getPixel(x, y);
    }

    /** The background bitmap as drawn: the blurred copy once the blur is done. */
    private static Bitmap cached(BackgroundController bg) throws Exception {
        return TestSupport.field(bg, "cachedBitmap");
    }
}
