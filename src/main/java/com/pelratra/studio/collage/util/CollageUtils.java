/*
 * Static helpers used across the app. They set up the folder collages are saved to, register a
 * saved file with the media store, build the permission dialog, and drop drawable callbacks from
 * grid views. They also load and recycle bitmaps, keep one-time flags in the "collagemaker"
 * preferences file, and check runtime permissions. The only state is saveFolder, which
 * initSaveFolder may replace.
 */
package com.pelratra.studio.collage.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.pelratra.studio.collage.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

public class CollageUtils {

    public static String saveFolder = Environment.getExternalStorageDirectory() + File.separator + "PhotoCollage";

    public static int getDrawableId(Context c, String name) {
        return c.getResources().getIdentifier(name, "drawable", c.getPackageName());
    }

    /**
     * Back presses and outside taps cannot dismiss the dialog, so the user must pick a button.
     * When isFinishActivity is true, both buttons cast context to Activity, so an Activity must be
     * passed in that case.
     */
    public static Dialog createPermissionDialog(final Context context,
                                                final boolean isFinishActivity) {
        // 提示对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setMessage(R.string.no_permission);
        builder.setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Navigator.openAppSettings(context);
                if(isFinishActivity)
                    ((Activity) context).finish();
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(isFinishActivity)
                    ((Activity) context).finish();
            }
        });

        return builder.create();
    }


    /**
     * FileProvider throws unless this authority matches a declared provider and the file lies
     * within one of its configured paths.
     */
    public static Uri getFileUri(Context context, File file) {
        return FileProvider.getUriForFile(context, "com.pelratra.studio.collage.provider", file);
    }


    /**
     * Tries the PhotoCollage folder under the external storage root first. Only when that folder
     * is missing and mkdir fails is the path rebuilt from findExternalStorage. mkdir creates a
     * single level, so the parent must already exist.
     */
    public static void initSaveFolder() {
        // save path
        saveFolder = Environment.getExternalStorageDirectory() + File.separator + "PhotoCollage";

        File saveDir = new File(saveFolder);
        if (!saveDir.exists()) {
            if (!saveDir.mkdir()) {
                saveFolder = CollageUtils.findExternalStorage() + File.separator + "PhotoCollage";
                saveDir = new File(saveFolder);
                saveDir.mkdir();
            }
        }
        Logger.log("SAVE_FOLDER = " + saveFolder);
    }

    public static void addImageToGallery(Context context, ContentResolver resolver, String filePath) {
        addImageToGallery(context, resolver, filePath, "Collage Maker", "Example Apps");
    }


    // add image to gallery
    public static void addImageToGallery(Context context, ContentResolver resolver, String filePath,
                                         String title, String description) {
        final ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, title);
        values.put(MediaStore.Images.ImageColumns.DESCRIPTION, description);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        final File file = new File(filePath);
        File parent = file.getParentFile();
        // For a file in /sdcard/PhotoCollage, the bucket id is the hash of "/sdcard/photocollage"
        // and the bucket name is "photocollage". The media store groups images into albums by
        // these fields.
        String path = parent.toString().toLowerCase();
        String name = parent.getName().toLowerCase();
        values.put(MediaStore.Images.ImageColumns.BUCKET_ID, path.hashCode());
        values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, name);
        values.put("_data", filePath);
        try {

            // If the insert throws, the catch sends the scan broadcast with a FileProvider uri for
            // the file, so a scan request goes out either way.
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } catch (Exception e) {
            e.printStackTrace();
            Uri uri = getFileUri(context, file);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        }
    }

    // Remove reference Bitmap not being used in View
    public static void recycleViewImage(View view) {
        if (view != null) {
            ImageView imageView = (ImageView) view.findViewById(R.id.grid_item_imageview);
            clearImageCallback(imageView);
        }
    }

    public static void recycleGridViewImages(GridView gridView) {
        if (gridView != null) {
            // count is the adapter's item count, but getChildAt only reaches attached views and
            // returns null past them; recycleViewImage skips those nulls.
            int count = gridView.getCount();
            for (int i = 0; i < count; i++) {
                View view = gridView.getChildAt(i);
                recycleViewImage(view);
            }
        }
    }

    // remove ImageView reference
    public static void clearImageCallback(ImageView imageView) {
        if (imageView != null) {
            if (imageView.getDrawable() != null) {
                imageView.getDrawable().setCallback(null);
            }
        }
    }

    /**
     * The first call stores the key and returns false, and every later call returns true. commit
     * writes synchronously, so the key is saved before the method returns.
     */
    public static boolean checkStorageFlag(Context context) {
        SharedPreferences sharedPref = context.getApplicationContext().getSharedPreferences("collagemaker",
                Context.MODE_PRIVATE);
        if (sharedPref.contains("storage")) {
            return true;
        } else {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean("storage", true);
            editor.commit();
        }
        return false;
    }

    public static boolean isBitmapValid(Bitmap bitmap) {
        return (bitmap != null && !bitmap.isRecycled());
    }

    /**
     * Returns null when the asset can't be opened or its bytes don't decode.
     */
    public static Bitmap loadAssetBitmap(Context context, String assetName) {
        Bitmap bitmap = null;
        AssetManager assetManager = context.getAssets();
        try {
            InputStream is = assetManager.open(assetName);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Always returns null, so a caller can write bmp = recycleBitmap(bmp) and drop its reference
     * in the same statement.
     */
    public static Bitmap recycleBitmap(Bitmap bitmap) {
        if (isBitmapValid(bitmap)) {
            bitmap.recycle();
        }

        return null;
    }

    /**
     * Runs mount, waits for it to exit and reads its whole output. Lines mentioning asec are
     * skipped. Of the rest, only read-write vold lines with a listed file system count, and each
     * token on them that starts with a slash and lacks vold is kept. Brackets are stripped from
     * the set's text, so one path comes back alone and two come back joined by ", " in no fixed
     * order. A failed command gives an empty string.
     */
    public static String findExternalStorage() {
        HashSet<String> paths = new HashSet<String>();
        String mount = "";
        try {
            Process process = new ProcessBuilder().command("mount")
                    .redirectErrorStream(true).start();
            process.waitFor();
            InputStream is = process.getInputStream();
            byte[] buffer = new byte[1024];
            int read;
            while ((read = is.read(buffer)) != -1) {
                mount = mount + new String(buffer, 0, read);
            }
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String[] lines = mount.split("\n");
        for (String line : lines) {
            if (!line.toLowerCase(Locale.US).contains("asec")) {
                if (line.matches("(?i).*vold.*(vfat|ntfs|exfat|fat32|ext3|ext4).*rw.*")) {
                    String[] pars = line.split(" ");
                    for (String p : pars) {
                        if (p.startsWith("/")) {
                            if (!p.toLowerCase(Locale.US).contains("vold")) {
                                paths.add(p);
                            }
                        }
                    }
                }
            }
        }
        return paths.toString().replace("[", "").replace("]", "");
    }

    /**
     * Uses the same one-time pattern as checkStorageFlag, in the same preferences file but under
     * the camera key.
     */
    public static boolean checkCameraFlag(Context context) {
        SharedPreferences sharedPref = context.getApplicationContext().getSharedPreferences("collagemaker",
                Context.MODE_PRIVATE);
        if (sharedPref.contains("camera")) {
            return true;
        } else {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean("camera", true);
            editor.commit();
        }
        return false;
    }

    /**
     * True on API level 23 and up, and also whenever the release string starts with M.
     */
    public static boolean requiresRuntimePermission() {
        return(Build.VERSION.RELEASE.startsWith("M") || Build.VERSION.SDK_INT >=Build.VERSION_CODES.M);
    }

    /**
     * Below that level permissions are granted at install time, so the method returns true without
     * asking.
     */
    public static boolean hasCameraPermission(Context context) {
        if (requiresRuntimePermission()) {
            return context.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    /**
     * Formats the current time as year.month.day_hour.minute.second with 24-hour hours, in the
     * default time zone.
     */
    public static String getTimestampName(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd_HH.mm.ss");
        return sdf.format(new Date(System.currentTimeMillis())).trim();
    }

    /**
     * Returns true only when both write and read storage permissions are granted.
     */
    public static boolean hasStoragePermission(Context context) {
        if (requiresRuntimePermission()) {
            return context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }
}
