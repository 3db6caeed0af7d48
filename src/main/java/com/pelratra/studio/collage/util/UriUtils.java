/*
 * Turns an image Uri into a file path. A file Uri gives its own path, a content Uri is looked up
 * through the content resolver for the MediaStore data column, and any other scheme yields null.
 */
package com.pelratra.studio.collage.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * File paths for image Uris shared to the app.
 */
public class UriUtils {

    /**
     * A file Uri gives its path, a content Uri the MediaStore data column; null when there is none.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        if ("content".equals(uri.getScheme())) {
            String[] columns = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(uri, columns, null, null, null);
            if (cursor != null) {
                // Providers without a data column (e.g. a FileProvider) give no path.
                int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // Only the first row is read; an empty cursor or a missing column leaves path
                // null.
                if (column >= 0 && cursor.moveToFirst()) {
                    path = cursor.getString(column);
                }
                cursor.close();
            }
        }
        return path;
    }
}
