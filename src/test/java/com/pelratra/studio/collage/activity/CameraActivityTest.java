/*
 * Tests the camera screen using a folder of nine one-colour 8x8 PNG shots, named by the system
 * property collage.camera.dir, with the camera feature switched on or off. Clicking the Shutter
 * button adds shots to the preview strip up to eight. The test removes one, presses Next and
 * chooses the second style in the dialog. It then reads back the colour of each image handed to
 * CollageActivity to check their order and content. find looks up the Shutter button by its label.
 */
package com.pelratra.studio.collage.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pelratra.studio.collage.R;
import com.pelratra.studio.collage.TestSupport;
import com.pelratra.studio.collage.picker.element.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    /**
     * One colour per file, so a decoded pixel tells which shot an image is.
     */
    private static final int[] COLORS = {0xffff0000, 0xff00ff00, 0xff0000ff, 0xffffff00, 0xff00ffff,
            0xffff00ff, 0xffffffff, 0xff000000, 0xff808080};

    /** Shots join the strip up to 8, then the toast; one is removed; Next and a style open the collage with the rest. */
    @Test
    public void shotsJoinTheStripAndOpenTheCollage() throws Exception {
        File camera = TestSupport.folder("camera");
        for (int i = 0; i < COLORS.length; i++) {
            TestSupport.picture(new File(camera, "shot" + i + ".png"), 8, 8, COLORS[i]);
        }
        System.setProperty("collage.camera.dir", camera.getPath());
        // Set to true here so the screen builds its capture layout; false leads to the alert in
        // the other test.
        shadowOf(TestSupport.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();

        Button shutter = find((ViewGroup) activity.findViewById(R.id.capture_layout), "Shutter");
        // Nine clicks against a maximum of eight: the ninth is refused with the toast, so shot8
        // never reaches the strip.
        for (int i = 0; i < 9; i++) {
            shutter.performClick();
        }
        ViewGroup strip = (ViewGroup) activity.findViewById(R.id.list_preview);
        assertEquals(8, strip.getChildCount());
        assertEquals("Unable to add: the maximum of 8 items is reached", ShadowToast.getTextOfLatestToast());
        TextView next = (TextView) activity.findViewById(R.id.camera_next_button);
        assertEquals("Next(8/8)", next.getText().toString());

        // Child 2 is the third shot, COLORS[2]; its removal is why the expected list skips it.
        strip.getChildAt(2).findViewById(R.id.btn_remove_select_item).performClick();
        assertEquals(7, strip.getChildCount());
        assertEquals("Next(7/8)", next.getText().toString());

        activity.findViewById(R.id.btn_camera_next).performClick();
        // Item 1 of the dialog's list gives mode 1004.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent intent = TestSupport.started(activity, CollageActivity.class);
        assertEquals(1004, intent.getIntExtra("collage_mode", 0));
        ArrayList<Image> images = intent.getParcelableArrayListExtra("images");
        List<Integer> colors = new ArrayList<>();
        for (Image image : images) {
            // Pixel (0, 0) of a one-colour PNG is exactly its colour, so equality holds.
            colors.add(BitmapFactory.decodeFile(image.path).getPixel(0, 0));
        }
        // The expected list is the first eight shots minus the removed third, in shutter order.
        assertEquals(Arrays.asList(COLORS[0], COLORS[1], COLORS[3], COLORS[4], COLORS[5], COLORS[6], COLORS[7]), colors);
    }

    /** A host without a camera gets the alert and no camera fragment. */
    @Test
    public void noCameraShowsTheAlertOnly() {
        shadowOf(TestSupport.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, false);
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        // Without the feature the capture layout stays empty and no fragment is added.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.capture_layout)).getChildCount());
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
    }

    /** The button labelled text under group. */
    private static Button find(ViewGroup group, String text) {
        // Depth-first in child order: the first match wins, and null comes back when nothing
        // matches, which makes the caller's performClick throw.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button && text.equals(((Button) child).getText().toString())) {
                return (Button) child;
            }
            // A Button is not a ViewGroup, so only containers are searched deeper.
            if (child instanceof ViewGroup) {
                Button found = find((ViewGroup) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
