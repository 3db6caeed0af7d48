/*
 * Builds and starts intents for the app's screens; the extra keys used here must match the ones
 * the screens read.
 */
package com.pelratra.studio.collage.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.pelratra.studio.collage.activity.AlbumSelectActivity;
import com.pelratra.studio.collage.activity.CameraActivity;
import com.pelratra.studio.collage.activity.CollageActivity;
import com.pelratra.studio.collage.activity.ShareActivity;
import com.pelratra.studio.collage.picker.element.Image;

import java.util.ArrayList;

/**
 * Opens the app's screens with the extras they read.
 */
public class Navigator {

    /**
     * The picker hands its pick on to the collage screen in collageMode (1003 grid, 1004 free).
     */
    public static void openAlbumSelect(Activity activity, int limit, int collageMode) {
        Intent intent = new Intent(activity, AlbumSelectActivity.class);
        // These key strings are shared with AlbumSelectActivity, so a key renamed here no longer
        // matches what that screen reads.
        intent.putExtra("limit", limit);
        intent.putExtra("collage_mode", collageMode);
        activity.startActivity(intent);
    }

    /**
     * Mode 0: the picked images come back under "images" to the activity that context is.
     */
    public static void openAlbumSelectForResult(Context context, int limit, int requestCode) {
        // context must be an Activity, because it is cast to one to start for a result; any other
        // Context throws ClassCastException.
        Intent intent = new Intent(context, AlbumSelectActivity.class);
        intent.putExtra("limit", limit);
        // Mode 0 marks a pick that is returned to the caller instead of opening the collage
        // screen.
        intent.putExtra("collage_mode", 0);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    public static void openCollage(Context context, ArrayList<Image> images, int collageMode) {
        Intent intent = new Intent(context, CollageActivity.class);
        // Images travel in their Parcelable form, so each keeps its id, name, path, selection flag
        // and pick number.
        intent.putParcelableArrayListExtra("images", images);
        intent.putExtra("collage_mode", collageMode);
        context.startActivity(intent);
    }

    public static void openCamera(Context context) {
        context.startActivity(new Intent(context, CameraActivity.class));
    }

    public static void openShare(Context context, String path) {
        Intent intent = new Intent(context, ShareActivity.class);
        // The share screen gets a path string, not a URI; ShareTarget turns it into one when
        // sharing.
        intent.putExtra("image", path);
        context.startActivity(intent);
    }

    /**
     * This app's page in the system settings.
     */
    public static void openAppSettings(Context context) {
        // The package: URI names this app, so the settings screen opens on this app's own details
        // page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }
}
