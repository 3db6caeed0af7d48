// Stand-in for the device's media store (authority "media") on the Robolectric host: image rows
// for the picture files under the folder named by the system property collage.media.dir, one
// bucket per direct subfolder (files in the folder itself: the folder's own name), plus the rows
// inserted through it, kept in memory. Tests and the start register it.
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MediaProvider extends ContentProvider {
    private static final String[] COLUMNS = {"_id", "bucket_display_name", "_display_name", "_data", "date_added"};

    /** Ids of the files seen, so a file keeps its id from one query to the next. */
    private final Map<String, Long> fileIds = new HashMap<>();
    private final List<Map<String, Object>> inserted = new ArrayList<>();
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * All rows, or for an item uri (its last segment a number) the row of that _id alone, with the
     * projection's columns (the five above when null), sorted by the column sortOrder names.
     */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // selection and selectionArgs are ignored, so every row comes back, while the real media
        // store filters rows by them as SQL.
        List<Map<String, Object>> rows = new ArrayList<>();
        String dir = System.getProperty("collage.media.dir");
        if (dir != null) {
            File root = new File(dir);
            addPictures(rows, root, root.getName());
            File[] folders = root.listFiles();
            if (folders != null) {
                Arrays.sort(folders);
                for (File folder : folders) {
                    if (folder.isDirectory()) {
                        addPictures(rows, folder, folder.getName());
                    }
                }
            }
        }
        rows.addAll(inserted);
        String last = uri.getLastPathSegment();
        if (last != null && last.matches("\\d+")) {
            List<Map<String, Object>> item = new ArrayList<>();
            for (Map<String, Object> row : rows) {
                if (String.valueOf(row.get("_id")).equals(last)) {
                    item.add(row);
                }
            }
            rows = item;
        }
        if (sortOrder != null) {
            // Only the first word is used, so "date_added DESC" still sorts ascending, unlike the
            // real store, which follows the whole ORDER BY clause.
            final String column = sortOrder.trim().split("\\s+")[0];
            Collections.sort(rows, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> x, Map<String, Object> y) {
                    return compareValues(x.get(column), y.get(column));
                }
            });
        }
        String[] columns = projection != null ? projection : COLUMNS;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Map<String, Object> row : rows) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    /** Keeps the row with the keys given and a new _id, and tells the observers of the images' uri. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id;
        synchronized (this) {
            id = nextId++;
            Map<String, Object> row = new HashMap<>();
            for (String key : values.keySet()) {
                row.put(key, values.get(key));
            }
            row.put("_id", id);
            inserted.add(row);
        }
        getContext().getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public String getType(Uri uri) {
        // Every uri gets the same type here, while the real store gives a directory type for the
        // collection and the row's own MIME type for an item.
        return "image/*";
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Changes nothing and reports zero rows, while the real store updates the matching rows.
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deletes nothing, not even inserted rows, and reports zero.
        return 0;
    }

    /** One row per picture file directly in folder, in name order. */
    private void addPictures(List<Map<String, Object>> rows, File folder, String bucket) {
        File[] files = folder.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isFile() && file.getName().toLowerCase(Locale.ROOT).matches(".*\\.(jpe?g|png|webp)");
            }
        });
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            String path = file.getAbsolutePath();
            Long id = fileIds.get(path);
            if (id == null) {
                id = nextId++;
                fileIds.put(path, id);
            }
            Map<String, Object> row = new HashMap<>();
            row.put("_id", id);
            row.put("bucket_display_name", bucket);
            row.put("_display_name", file.getName());
            row.put("_data", path);
            row.put("date_added", file.lastModified() / 1000);
            rows.add(row);
        }
    }

    /** Nulls first, numbers by value, anything else by its text. */
    private static int compareValues(Object x, Object y) {
        if (x == null || y == null) {
            return x == null ? (y == null ? 0 : -1) : 1;
        }
        if (x instanceof Number && y instanceof Number) {
            return Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue());
        }
        return x.toString().compareTo(y.toString());
    }
}
