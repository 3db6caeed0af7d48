/*
 * Checks the start screen under Robolectric: its buttons and banner, the runtime-permission flow
 * behind each button, opening a collage from images another app shares, and a rate prompt counted
 * over starts. The permission tests first check a request's code and exact permission list, then
 * answer it by calling onRequestPermissionsResult with every result granted. The grid button asks
 * under 101, the free button under 102 and the camera under 103. After a grant, started() fetches
 * the next launched activity: the album picker with a limit of 8, the camera, or the collage in
 * mode 1003 for grid and 1004 for free.
 */
package com.pelratra.studio.collage.activity;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.pelratra.studio.collage.R;
import com.pelratra.studio.collage.picker.element.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.pelratra.studio.collage.TestSupport.app;
import static com.pelratra.studio.collage.TestSupport.folder;
import static com.pelratra.studio.collage.TestSupport.grant;
import static com.pelratra.studio.collage.TestSupport.mediaStore;
import static com.pelratra.studio.collage.TestSupport.picture;
import static com.pelratra.studio.collage.TestSupport.started;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The three buttons show; the banner joins its container after the first layout, sized to it. */
    @Test
    public void launchShowsButtonsAndBanner() {
        // setup() creates, starts, resumes and shows the activity, so the first layout is already
        // queued.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int id : new int[]{R.id.btn_grid_style, R.id.btn_free_style, R.id.btn_camera}) {
            assertTrue(a.findViewById(id).isShown());
        }
        FrameLayout container = a.findViewById(R.id.native_ads_container);
        // The banner is added by posted work, so the looper must run before the container's
        // children are counted.
        ShadowLooper.idleMainLooper();
        assertEquals(1, container.getChildCount());
        AdView ad = (AdView) container.getChildAt(0);
        assertEquals("Ad", ad.getText().toString());
        assertTrue(container.getHeight() > 0);
        // The ad's layout params copy the container's measured size exactly.
        assertEquals(container.getWidth(), ad.getLayoutParams().width);
        assertEquals(container.getHeight(), ad.getLayoutParams().height);
    }

    /** First asks use 101/102/103; a grant opens the picker or the camera; held permissions go straight there. */
    @Test
    public void missingPermissionAsksAndGrantGoesOn() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first grid click asks for the storage pair, in this order, under 101; the grant
        // leads to the picker in mode 1003.
        askAndGrant(a, R.id.btn_grid_style, 101, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        assertPicker(a, 1003);
        // The camera asks for three permissions, camera first, under 103.
        askAndGrant(a, R.id.btn_camera, 103, CAMERA, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        started(a, CameraActivity.class);
        // asked before, but the system now offers a rationale: asked again
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, true);
        // Without the rationale flag, a second storage ask would show the app's dialog instead, as
        // the next test shows; with the flag, free asks again under 102.
        askAndGrant(a, R.id.btn_free_style, 102, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        assertPicker(a, 1004);

        // grant() marks the permissions as held, so the clicks below skip the request entirely.
        grant(CAMERA, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        a.findViewById(R.id.btn_grid_style).performClick();
        assertPicker(a, 1003);
        a.findViewById(R.id.btn_camera).performClick();
        started(a, CameraActivity.class);
        // The last two clicks made no new request, so the last recorded one is still the 102 from
        // the free button.
        assertEquals(102, shadowOf(a).getLastRequestedPermission().requestCode);
    }

    /** A second ask without rationale shows the app's dialog instead (storage and camera flags apart). */
    @Test
    public void refusalAfterFirstAskShowsSettingsDialog() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.btn_grid_style).performClick();
        assertEquals(101, shadowOf(a).getLastRequestedPermission().requestCode);
        // Free asks for storage again without a rationale: no new request is made, so the code
        // stays 101, and the app's dialog shows instead.
        a.findViewById(R.id.btn_free_style).performClick();
        assertEquals(101, shadowOf(a).getLastRequestedPermission().requestCode);
        AlertDialog storageDialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(storageDialog.isShowing());

        // Positive opens the settings page for the app's own package, and the screen stays open.
        storageDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:com.pelratra.studio.collage"), settings.getData());
        assertFalse(a.isFinishing());

        // The camera has its own flag, so its first click still requests under 103 and makes no
        // dialog.
        a.findViewById(R.id.btn_camera).performClick();
        assertEquals(103, shadowOf(a).getLastRequestedPermission().requestCode);
        assertSame(storageDialog, ShadowAlertDialog.getLatestAlertDialog());
        // The second camera click repeats the storage case: no new request, and a new dialog.
        a.findViewById(R.id.btn_camera).performClick();
        assertEquals(103, shadowOf(a).getLastRequestedPermission().requestCode);
        assertNotSame(storageDialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Shared media-store pictures open the style dialog, then the collage; without permission, after the 101 grant. */
    @Test
    public void sharedImagesOpenTheCollage() throws Exception {
        File dir = folder("shared");
        // The media store is set over the shared folder before two 40x30 pictures are written
        // there.
        mediaStore(dir);
        String[] paths = {picture(new File(dir, "blue.jpg"), 40, 30, Color.BLUE).getPath(),
                picture(new File(dir, "green.jpg"), 40, 30, Color.GREEN).getPath()};
        ArrayList<Uri> uris = new ArrayList<>();
        // Sorting by _data puts the uris in path order, blue then green, matching paths.
        try (Cursor rows = app().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id"}, null, null, "_data")) {
            while (rows.moveToNext()) {
                uris.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, rows.getLong(0)));
            }
        }
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

        MainActivity a = Robolectric.buildActivity(MainActivity.class, send).setup().get();
        // Without storage permission, the start itself asks under 101, so there is no click (id
        // 0). After the grant, the collage opens in grid mode 1003 over both pictures in order.
        askAndGrant(a, 0, 101, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        assertCollage(a, 1003, paths);

        grant(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        // With permission held, a new launch shows a list dialog offering grid and free; item 1
        // gives mode 1004.
        a = Robolectric.buildActivity(MainActivity.class, send).setup().get();
        AlertDialog style = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Arrays.asList(app().getString(R.string.collage_style_grid), app().getString(R.string.collage_style_free)),
                Arrays.asList(shadowOf(style).getItems()));
        shadowOf(style).clickOnItem(1);
        assertCollage(a, 1004, paths);
    }

    /** The prompt shows on the 5th start; Later brings it back on the 5th start after, Rate now ends it. */
    @Test
    public void ratePromptReturnsAfterLaterAndEndsAfterRateNow() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // made is 1 because setup() was already start 1.
        AlertDialog first = promptOnFifthStart(c, null, 1);
        // Negative is Later: it closes the prompt, and the prompt returns only after another five
        // starts.
        first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(first.isShowing());

        // made is 0 because no start has happened since Later.
        AlertDialog second = promptOnFifthStart(c, first, 0);
        // Positive is Rate now, which opens the store page for the package.
        second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Uri.parse("market://details?id=com.pelratra.studio.collage"),
                shadowOf(c.get()).getNextStartedActivity().getData());
        // Six more restarts and even a fresh instance show no further prompt, so the latest dialog
        // is still the second one.
        for (int start = 0; start < 6; start++) {
            c.stop().start();
        }
        Robolectric.buildActivity(MainActivity.class).setup();
        assertSame(second, ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Restarts the screen, `made` starts already counted, up to the 5th: the prompt, new since `before`, shows then only. */
    private static AlertDialog promptOnFifthStart(ActivityController<MainActivity> c, AlertDialog before, int made) {
        // Worked: with made 1, the loop restarts for starts 2, 3 and 4, each leaving the latest
        // dialog as before. The fifth restart must then show a new, visible prompt titled
        // rate_prompt_title.
        for (int start = made + 1; start < 5; start++) {
            c.stop().start();
            assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        }
        c.stop().start();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(before, prompt);
        assertTrue(prompt.isShowing());
        assertEquals(app().getString(R.string.rate_prompt_title), shadowOf(prompt).getTitle().toString());
        return prompt;
    }

    /** Clicks the view (id 0: none) and answers the request it makes with code with a grant. */
    private static void askAndGrant(MainActivity a, int id, int code, String... permissions) {
        // id 0 skips the click, for requests the activity makes by itself when it starts.
        if (id != 0) {
            a.findViewById(id).performClick();
        }
        PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertEquals(code, request.requestCode);
        // The array is compared in order, so the order of the permission list is part of the
        // check.
        assertArrayEquals(permissions, request.requestedPermissions);
        int[] results = new int[permissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        // Calls the activity's callback directly with every permission granted, as the system
        // would answer it.
        a.onRequestPermissionsResult(code, permissions, results);
    }

    private static void assertPicker(MainActivity a, int mode) {
        Intent intent = started(a, AlbumSelectActivity.class);
        // The picker allows up to 8 pictures and passes the mode through unchanged.
        assertEquals(8, intent.getIntExtra("limit", 0));
        assertEquals(mode, intent.getIntExtra("collage_mode", 0));
    }

    private static void assertCollage(MainActivity a, int mode, String[] paths) {
        Intent intent = started(a, CollageActivity.class);
        assertEquals(mode, intent.getIntExtra("collage_mode", 0));
        ArrayList<Image> images = intent.getParcelableArrayListExtra("images");
        assertEquals(paths.length, images.size());
        for (int i = 0; i < paths.length; i++) {
            // The images arrive in the same order as paths.
            assertEquals(paths[i], images.get(i).path);
        }
    }
}
